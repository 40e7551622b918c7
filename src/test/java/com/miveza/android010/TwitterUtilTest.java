/*
 * Runs the Twitter login end to end against the local TwitterStandIn server. The test reads the
 * browser intent, fetches the authorize page itself to get the redirect, and delivers the callback
 * to the activity the way Android would. Network work runs off the main thread, so waitUntil polls
 * while draining the looper and fails after ten seconds.
 */
package com.miveza.android010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import twitterstandin.TwitterStandIn;

@RunWith(RobolectricTestRunner.class)
public class TwitterUtilTest {
	private TwitterStandIn server;
	private ActivityController<MainActivity> controller;

	@Before
	public void startServerAndApp() throws Exception {
		server = TwitterStandIn.start();
		// The server starts first so that twitter4j finds its URLs in the system properties before
		// its first use.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		do {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!condition.getAsBoolean());
	}

	/** Starts the login and leaves the app for the browser; returns where the allowed page sends it back. */
	private Uri authorizeInBrowser() throws Exception {
		MainActivity.twitterUtil.startAuthorize();
		waitUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
		Intent browser = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		controller.pause().stop();
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are not followed, so the 302 Location header, the callback with oauth_token
		// and oauth_verifier, can be read rather than fetched.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return Uri.parse(page.getHeaderField("Location"));
	}

	private void returnFromBrowser(Uri callback) throws Exception {
		if (callback != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, callback).addCategory(Intent.CATEGORY_BROWSABLE);
			assertEquals(MainActivity.class.getName(),
					controller.get().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
			controller.newIntent(intent);
		}
		// With a null callback there is no onNewIntent, and only onResume's check of the old
		// intent runs, as when the user backs out of the browser.
		controller.restart().resume();
		waitUntil(() -> !MainActivity.twitterUtil.isConnecting());
	}

	@Test
	public void loginSavesTokenForNextLaunchAndTweetReachesServer() throws Exception {
		MainActivity.twitterUtil.tweet("not logged in");
		returnFromBrowser(authorizeInBrowser());
		assertTrue(MainActivity.twitterUtil.isTokenEnable());

		// A second launch replaces the static twitterUtil, so true here proves the token was saved
		// past the first instance.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(MainActivity.twitterUtil.isTokenEnable());
		MainActivity.twitterUtil.tweet("Stage 3 cleared!");
		waitUntil(() -> server.statuses.contains("Stage 3 cleared!"));
		assertFalse(server.statuses.contains("not logged in"));
	}

	@Test
	public void missingOrWrongVerifierAndBackingOutLeaveUserLoggedOut() throws Exception {
		for (String verifier : new String[] { "", "&oauth_verifier=wrong", null }) {
			Uri callback = authorizeInBrowser();
			returnFromBrowser(verifier == null ? null
					: Uri.parse(callback.toString().replaceFirst("&oauth_verifier=.*", verifier)));
			assertFalse(MainActivity.twitterUtil.isTokenEnable());
			assertNull(MainActivity.twitterUtil.mTwitter);
		}
	}
}
