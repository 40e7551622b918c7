/*
 * Chooses an action from the message code and works only on MainActivity's static fields. Code 0
 * swaps in the movie view and plays the movie, 1 stops it and gives focus back to mView, and 2
 * asks whether to exit. Other codes are ignored. movieState records the result: 3 while playing, 5
 * once finished.
 */
package com.miveza.android010;

import android.view.View;

class MovieMessageHandler extends android.os.Handler { 
public void handleMessage(android.os.Message msg) {
	
	MainActivity.DBGPRINTF("LOG", "MOVIE_STATE_PLAY---------------------");
	switch (msg.what) {
	// movieView is added here and removed only in case 1, so a second code 0 without a 1 in
	// between would fail when it adds a view that already has a parent.
	case 0:
		MainActivity.layout.addView(MainActivity.movieView);
		MainActivity.movieView.setVisibility(View.VISIBLE);
		MainActivity.movieView.setFocusable(true); 
		MainActivity.movieView.setFocusableInTouchMode(true);
		MainActivity.movieView.setFile(MainActivity.sMovieFileName);
		MainActivity.movieView.start();
		// movie playing
		MainActivity.movieState = 3;
		MainActivity.DBGPRINTF("LOG", "MOVIE_STATE_PLAY---------------------");
		break;
	// Undoes case 0 and detaches the movie view, so a later code 0 can add it again.
	case 1:
		MainActivity.DBGPRINTF("LOG", "MOVIE_STATE_FINISH---------------------");
		MainActivity.mView.setVisibility(View.VISIBLE);
		MainActivity.movieView.setVisibility(View.GONE);
		MainActivity.movieView.stop();
		MainActivity.layout.removeView(MainActivity.movieView);
		MainActivity.mView.setFocusable(true);
		MainActivity.mView.setFocusableInTouchMode(true);
		// movie finished
		MainActivity.movieState = 5;
		break;
	case 2:
		// The language index picks entries from all three exit string arrays, so each array needs
		// an entry at that index.
		int languageFlag = MainActivity.getLanguageSetting();
		new android.app.AlertDialog.Builder(MainActivity.myClass).setMessage(
				MainActivity.strAppExitWhich[languageFlag])
				.setCancelable(true).setPositiveButton(
						MainActivity.strAppExitYes[languageFlag],
						new ExitDialogYesListener(this))
				.setNegativeButton(
						MainActivity.strAppExitNo[languageFlag],
						new ExitDialogNoListener(this)).show();
		break;
	default:
		break; } } }
