/*
 * Runs the Twitter OAuth flow through twitter4j and keeps the access token in SharedPreferences.
 * The constructor restores a saved token. startAuthorize gets a request token in the background
 * and opens the authorization page in a browser. verifyCheck must then receive the callback
 * intent, so it can trade the verifier for an access token and save it. tweet posts in the
 * background only after all of that has finished. The two flags guard this sequence, and mTwitter,
 * mReqToken and mAxsToken are shared between the UI thread and background tasks.
 */
package com.miveza.android010;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterUtil {
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	/**
	 * Used both as the OAuth callback and as the prefix verifyCheck matches, so the two always
	 * agree.
	 */
	private static final String CALLBACK_URL = "kof2012://twitter_callback";

	private static final String SAVEDATA_PREF_NAME = "twitter_axs_token";
	private static final String SAVEDATA_TOKEN_KEY = "axsToken";
	private static final String SAVEDATA_TOKEN_SECRET = "axsSecret";
	private Context mContext = null;
	private Activity mActivity = null;
	public Twitter mTwitter = null;	
	private RequestToken mReqToken = null;
	private AccessToken mAxsToken = null;
	/**
	 * True from startAuthorize until verifyCheck settles the attempt. tweet refuses to post while
	 * it is set.
	 */
	private boolean bConnecting = false;
	/**
	 * True only while the token exchange is running, so a non-callback verifyCheck call does not
	 * clear the pending state in the meantime.
	 */
	private boolean bVerifyCheck = false;


	public TwitterUtil(Activity activity) {
		mActivity = activity;
		mContext = activity.getApplicationContext();


		// A token is restored only when both the token and the secret are stored. Otherwise
		// mTwitter stays null until authorization finishes.
		if (this.loadAccessToken()) {
			createTwitterInstance();
			mTwitter.setOAuthAccessToken(mAxsToken);
		}
	}

	private void createTwitterInstance() {
		mTwitter = new TwitterFactory().getInstance();
		mTwitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
	}

	/**
	 * A token without its secret, or the reverse, counts as missing. On failure mAxsToken is left
	 * as it was.
	 */
	private boolean loadAccessToken() {
		boolean ret = false;
		SharedPreferences pref = mContext.getSharedPreferences(SAVEDATA_PREF_NAME, Context.MODE_PRIVATE);

		String token = pref.getString(SAVEDATA_TOKEN_KEY, null);
		String secret = pref.getString(SAVEDATA_TOKEN_SECRET, null);

		if ((token != null) && (secret != null)) {
			mAxsToken = new AccessToken(token, secret);
			ret = true;

			Log.d("TwitterUtil", "loadAccessToken() 読み込みOK");
		} else {
			Log.d("TwitterUtil", "loadAccessToken() 読み込み失敗");
		}
		return ret;
	}

	/**
	 * commit writes synchronously. Here it runs from onPostExecute on the UI thread.
	 */
	private void saveAccessToken() {
		if (mAxsToken != null) {
			SharedPreferences.Editor editor = mContext.getSharedPreferences(SAVEDATA_PREF_NAME,
					Context.MODE_PRIVATE).edit();
			editor.putString(SAVEDATA_TOKEN_KEY, mAxsToken.getToken());
			editor.putString(SAVEDATA_TOKEN_SECRET, mAxsToken.getTokenSecret());
			editor.commit();


			Log.d("TwitterUtil", "saveAccessToken()");
		}
	}

	public boolean isConnecting() {
		return bConnecting;
	}

	/**
	 * Checks only that a token is held in memory, not whether the server still accepts it.
	 */
	public boolean isTokenEnable() {
		return (mAxsToken != null);
	}

	public void startAuthorize() {
		Log.d("TwitterUtil", "startAuthorize()");
		try {
			AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
				protected String doInBackground(Void... args) {
					String strUrl = null;
					try {
						createTwitterInstance();
						// Clearing the token makes tweet and isTokenEnable treat the account as
						// disconnected during reauthorization.
						mAxsToken = null;
						mReqToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
						strUrl = mReqToken.getAuthorizationURL();

						Log.d("TwitterUtil", "startAuthorize() : doInBackground 成功");

					} catch (TwitterException te) {
						strUrl = null;

						Log.d("TwitterUtil", "startAuthorize() : doInBackground 失敗");
					}
					return strUrl;
				}


				// On success bConnecting stays true until verifyCheck handles the callback. On
				// failure, such as a TwitterException, all of the auth state is reset.
				protected void onPostExecute(String strUrl) {
					if (strUrl != null) {
						Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
						mActivity.startActivity(viewIntent);
					} else {
						bConnecting = false;
						mReqToken = null;
						mAxsToken = null;
						mTwitter = null;
					}

				}
			};

			// The flag is set before the task is queued, so tweet is already blocked while the
			// request token is fetched.
			bConnecting = true;

			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		catch (Exception e) {
			Log.d("TwitterUtil", "startAuthorize() : AsyncTask作れなかったらしい");
			bConnecting = false;
		}
	}

	/**
	 * Returns silently if no token is held, an authorization is in progress, or no instance
	 * exists. The post result only goes to the log.
	 */
	public void tweet(final String sTweet) {
		if ((mAxsToken == null) || (bConnecting) || (mTwitter == null)) {
			return;
		}

		try {
			AsyncTask<String, Void, Boolean> asyncTask = new AsyncTask<String, Void, Boolean>() {
				protected Boolean doInBackground(String... params) {

					Boolean isSuccess = false;
					try {
						mTwitter.updateStatus(params[0]);
						isSuccess = true;
					} catch (TwitterException te) {
						isSuccess = false;
					}
					return isSuccess;
				}

				protected void onPostExecute(Boolean isSuccess) {
					if (isSuccess) {
						Log.d("TwitterUtil", "tweet() : ツイート成功");
					} else {
						Log.d("TwitterUtil", "tweet() : ツイート失敗");
					}
				}
			};

			asyncTask.execute(sTweet);
		}
		catch (Exception e) {
			Log.d("TwitterUtil", "tweet() : AsyncTask初期化失敗したらしい");
		}

	}

	/**
	 * Handles three cases. A matching callback with a verifier starts the token exchange. A
	 * callback without a verifier aborts the attempt. Any other intent, including null, clears the
	 * connecting state unless an exchange is running.
	 */
	public void verifyCheck(Intent intent) {
		Log.d("TwitterUtil", "verifyCheck() : メソッド呼び出された");
		if ((mTwitter != null) && (mReqToken != null) && (intent != null)
				&& (intent.getData() != null)
				&& (intent.getData().toString()
						.startsWith(CALLBACK_URL))) {
			String verifier = intent.getData().getQueryParameter("oauth_verifier");
			if (verifier == null) {
				mTwitter = null;
				bConnecting = false;
				mReqToken = null;
			} else {
				bVerifyCheck = true;
				Log.d("TwitterUtil", "verifyCheck() : 認証確認開始");
				try {
					AsyncTask<String, Void, AccessToken> asyncTask = new AsyncTask<String, Void, AccessToken>() {
						@Override
						protected AccessToken doInBackground(String... params) {
							AccessToken accessToken = null;
							try {
								// Trades the pending request token and the verifier for an access
								// token. This needs the same mTwitter instance that issued the
								// request token.
								accessToken = mTwitter.getOAuthAccessToken(mReqToken, params[0]);
							} catch (TwitterException te) {
								accessToken = null;
							}
							return accessToken;
						}

						@Override
						protected void onPostExecute(AccessToken accessToken) {
							// Success stores and saves the token. Failure drops both the token and
							// the instance, so the user must authorize again.
							if (accessToken != null) {
								mAxsToken = accessToken;
								TwitterUtil.this.saveAccessToken();
								Log.d("TwitterUtil", "verifyCheck() : 認証成功");
							} else {
								mAxsToken = null;
								mTwitter = null;
								Log.d("TwitterUtil", "verifyCheck() : 認証失敗");
							}
							// Runs after both outcomes and ends the attempt, which lets tweet post
							// again.
							bVerifyCheck = false;
							mReqToken = null;
							bConnecting = false;
						}
					};
					asyncTask.execute(verifier);
				} catch (Exception e) {
					Log.d("TwitterUtil", "verifyCheck() : AsyncTask初期化失敗したらしい");
					bVerifyCheck = false;
					mTwitter = null;
					mAxsToken = null;
					bConnecting = false;
					mReqToken = null;
				}
			}
		} else if (!bVerifyCheck) {
			if (!this.isTokenEnable()) {
				mTwitter = null;
				Log.d("TwitterUtil", "verifyCheck() : bVerifyCheckがfalseでトークンないのでmTwitterはnullに");
			} else {
				Log.d("TwitterUtil", "verifyCheck() : トークンは存在してるので、接続フラグとかだけfalseに");
			}
			bConnecting = false;
			mReqToken = null;
		}
	}

}
