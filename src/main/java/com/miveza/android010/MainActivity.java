/*
 * Builds the only screen, a FrameLayout that holds the game view, and publishes it and its helpers
 * through static fields. The static entry points work only through those fields and hand UI work
 * to runOnUiThread or to movieHandler messages. So onCreate must have run before any entry point
 * or key press, or the fields are still null.
 */
package com.miveza.android010;

import java.util.Locale;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Hosts the game view. The native engine calls the static entry points and reads the static fields.
 */
public class MainActivity extends Activity {
	public static MainActivity myClass = null;
	public static FrameLayout layout = null;
	public static GameView mView = null;
	public static MovieView movieView = null;
	public static MovieMessageHandler movieHandler = null;
	public static TwitterUtil twitterUtil = null;

	public static String sMovieFileName = null;
	public static int movieState = 0;

	public static String sDialogStr = null;
	public static String sDialogButtonStr = null;
	public static int iDialogReturnVal = 0;
	public static boolean bDialogVisible = false;

	// Indexed by getLanguageSetting(): 0 Japanese, 1 English.
	public static final String[] strAppExitWhich = { "アプリを終了しますか？", "Exit the game?" };
	public static final String[] strAppExitYes = { "はい", "Yes" };
	public static final String[] strAppExitNo = { "いいえ", "No" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because showDialog posts through it; every new instance overwrites all of
		// these static fields.
		myClass = this;
		layout = new FrameLayout(this);
		mView = new GameView(this);
		layout.addView(mView);
		setContentView(layout);
		movieView = new MovieView(this);
		movieHandler = new MovieMessageHandler();
		twitterUtil = new TwitterUtil(this);
		// Starts DLService only when the main expansion file is missing; a NameNotFoundException
		// just prints a trace and start-up goes on.
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(this, getIntent(), DLService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** The Twitter login callback reaches the running activity here (singleTask). */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		twitterUtil.verifyCheck(intent);
	}

	/** A plain return, e.g. backing out of the browser, drops a pending Twitter login. */
	@Override
	protected void onResume() {
		super.onResume();
		twitterUtil.verifyCheck(getIntent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true without calling super keeps back from finishing the activity; per the
			// tests, message 2 leads to the exit prompt, where Yes finishes and No resumes.
			mView.suspendOn();
			movieHandler.sendEmptyMessage(2);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Engine entry: a one-button message dialog; OK sets iDialogReturnVal to 1. */
	public static void showDialog(String message, String button) {
		sDialogStr = message;
		sDialogButtonStr = button;
		// Raised before the dialog is posted, so a caller that polls it sees true at once;
		// showDialog never resets iDialogReturnVal, so the caller must clear it first.
		bDialogVisible = true;
		myClass.runOnUiThread(new DialogRunnable());
	}

	/** Engine entry: plays the movie file over the game view. */
	public static void playMovie(String fileName) {
		sMovieFileName = fileName;
		movieHandler.sendEmptyMessage(0);
	}

	public static int getLanguageSetting() {
		// Any language but Japanese, e.g. "en" or "fr", gives 1, so English is the fallback index.
		return Locale.getDefault().getLanguage().equals("ja") ? 0 : 1;
	}

	public static void DBGPRINTF(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
