/*
 * Handles the Yes button of the exit dialog from MovieMessageHandler by finishing the activity
 * held in MainActivity.myClass.
 */
package com.miveza.android010;

import android.content.DialogInterface;

class ExitDialogYesListener implements DialogInterface.OnClickListener {
	final MovieMessageHandler handler; 
	
	ExitDialogYesListener(MovieMessageHandler handler){ 
	this.handler = handler; 
	} 
	
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.myClass.finish();
	}
}
