/*
 * Robolectric tests that launch MainActivity and drive its download start-up, engine dialog, movie
 * playback and back key. Posted work runs only when idle() drains the main looper, so every action
 * is followed by idle() before its assertions. The assertions read MainActivity's static fields,
 * which point at the activity launched last.
 */
package com.miveza.android010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static MainActivity launch() {
		// setup() runs the lifecycle through resume, so onCreate has filled the static fields
		// before any test reads them.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertStartedDownload(Intent started) {
		assertEquals(DLService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void launchShowsGameViewAndStartsDownloadWhenExpansionFileMissing() {
		MainActivity activity = launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity, MainActivity.myClass);
		assertSame(MainActivity.layout, content.getChildAt(0));
		assertSame(MainActivity.mView, MainActivity.layout.getChildAt(0));
		assertStartedDownload(shadowOf(activity).getNextStartedService());
	}

	private static File expansionFile() {
		// Registering an external dir gives getObbDir() a folder; the 1 in the name must match the
		// app's versionCode for the start-up check to find the file.
		ShadowEnvironment.addExternalDir("sdcard");
		return new File(RuntimeEnvironment.getApplication().getObbDir(), "main.1.com.miveza.android010.obb");
	}

	@Test
	public void launchStartsNothingWhenExpansionFilePresent() throws Exception {
		assertTrue(expansionFile().createNewFile());
		launch();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void alarmRestartsDownloadAndLicenceRefusalStopsService() {
		// Only the folder is prepared; the file is never created, so it must still be missing at
		// the end.
		File expansionFile = expansionFile();
		new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		assertStartedDownload(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// startCommand(0, 1) runs onStartCommand, which the DownloaderService stub answers by
		// refusing and stopping itself.
		DLService service = Robolectric.buildService(DLService.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(expansionFile.exists());
	}

	@Test
	public void engineDialogCannotBeCancelledAndOkSetsReturnValue() {
		launch();
		// Cleared so that the later check for 1 can only come from this OK press.
		MainActivity.iDialogReturnVal = 0;
		MainActivity.showDialog("Data saved.", "OK");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(MainActivity.bDialogVisible);
		assertEquals("Data saved.", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertFalse(shadowOf(dialog).isCancelable());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, MainActivity.iDialogReturnVal);
		assertFalse(MainActivity.bDialogVisible);
	}

	@Test
	public void moviePlaysOverGameViewAndIsRemovedOnCompletion() {
		launch();
		MainActivity.playMovie("/sdcard/opening.mp4");
		idle();
		assertEquals(1, MainActivity.layout.indexOfChild(MainActivity.movieView));
		assertEquals("/sdcard/opening.mp4", shadowOf(MainActivity.movieView).getVideoPath());
		assertTrue(MainActivity.movieView.isPlaying());
		// Pins the raw movieState values, 3 while playing and 5 after completion, so renumbering
		// them means changing these checks.
		assertEquals(3, MainActivity.movieState);

		// Called by hand with a null player, which is fine because onCompletion ignores its
		// argument.
		shadowOf(MainActivity.movieView).getOnCompletionListener().onCompletion(null);
		idle();
		assertFalse(MainActivity.movieView.isPlaying());
		assertNull(MainActivity.movieView.getParent());
		assertEquals(5, MainActivity.movieState);
	}

	private static AlertDialog pressBack(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Checked before idle() because onKeyDown sets the flag directly, while the prompt appears
		// only once the looper runs.
		assertTrue(MainActivity.mView.bSuspend);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	@Config(qualifiers = "ja")
	public void backAsksInJapaneseUnderJapaneseLocaleAndYesFinishes() {
		MainActivity activity = launch();
		AlertDialog dialog = pressBack(activity);
		assertEquals("アプリを終了しますか？", shadowOf(dialog).getMessage());
		assertEquals("いいえ", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAsksInEnglishOtherwiseAndNoResumesGame() {
		MainActivity activity = launch();
		AlertDialog dialog = pressBack(activity);
		assertEquals("Exit the game?", shadowOf(dialog).getMessage());
		assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(MainActivity.mView.bSuspend);
		assertFalse(activity.isFinishing());
	}
}
