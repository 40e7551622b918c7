/*
 * On each broadcast it asks the expansion downloader library to start DLService if a download is
 * still needed. A NameNotFoundException from that check is only printed.
 */
package com.miveza.android010;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class AlarmReceiver  extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, DLService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
