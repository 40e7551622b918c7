/*
 * Shows a non-cancelable alert whose message and button label are read from MainActivity's static
 * fields when it runs. Only the button, handled by DialogOkListener, can close it.
 */
package com.miveza.android010;

class DialogRunnable implements Runnable { 
	public void run() {
	      android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(MainActivity.myClass);  
	      
	         b.setMessage(MainActivity.sDialogStr);
	         b.setCancelable(false);
	         b.setPositiveButton(
	        		 MainActivity.sDialogButtonStr, 
	             new DialogOkListener(this)
	         );
	         	
	         b.create().show();
	} 
}
