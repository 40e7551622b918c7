/*
 * Handles the OK button of the dialog from DialogRunnable by writing 1 to
 * MainActivity.iDialogReturnVal and false to bDialogVisible.
 */
package com.miveza.android010;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
	final DialogRunnable handler; 
	
	DialogOkListener(DialogRunnable handler){ 
	this.handler = handler; 
	} 
	
	public void onClick(DialogInterface dialog, int which) {
	         MainActivity.iDialogReturnVal = 1;
	         MainActivity.bDialogVisible = false;
	}
}
