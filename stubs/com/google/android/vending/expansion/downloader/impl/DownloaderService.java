/*
 * Stand-in for the expansion downloader library's download service (no registry here serves the
 * library). Its licence check stands for the store's licence server and always refuses, so nothing
 * is ever downloaded.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service {

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w("DownloaderService", "licence check refused for " + getPackageName() + ": nothing downloaded");
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The library's service hands clients its messenger binder here; this stub returns null.
		return null;
	}
}
