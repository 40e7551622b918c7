/*
 * Handles the No button of the exit dialog from MovieMessageHandler by calling suspendOff on
 * MainActivity.mView, so the activity keeps running.
 */
package com.miveza.android010;

import android.content.DialogInterface;

class ExitDialogNoListener implements DialogInterface.OnClickListener {
	final MovieMessageHandler handler; 
	
	ExitDialogNoListener(MovieMessageHandler handler){ 
	this.handler = handler; 
	} 
	
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.mView.suspendOff();
	}
}
