/*
 * Stand-in for the expansion downloader library (no registry here serves it): only the member that
 * this app calls.
 */
package com.google.android.vending.expansion.downloader;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The library's method returns an int that says whether a download was started; this stub's
 * returns nothing.
 */
public class DownloaderClientMarshaller {

	/**
	 * Starts serviceClass when the main expansion file, main.<versionCode>.<package>.obb in the app's
	 * OBB folder, is missing. The library opens notificationClient from its download notification;
	 * this stand-in shows none.
	 */
	public static void startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		String packageName = context.getPackageName();
		int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		File obbDir = context.getObbDir(); // null while no shared storage is mounted
		if (obbDir == null || !new File(obbDir, "main." + versionCode + "." + packageName + ".obb").exists()) {
			context.startService(new Intent(context, serviceClass));
		}
	}
}
