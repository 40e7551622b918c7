/*
 * Gives the expansion downloader base service the licensing public key and salt from the constants
 * below, and names AlarmReceiver as the receiver class for its alarms.
 */
package com.miveza.android010;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DLService extends DownloaderService {

	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return AlarmReceiver.class.getName();
	}
}
