/*
 * Shared logging under one tag, a network check, and a file delete that accepts null.
 */
package com.letv.android.client.loader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;

public class Constants {
	public static final String TAG = "LetvLoader";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	/** level is a Log priority, e.g. 5 for Log.WARN. */
	public static void debug(int level, String msg) {
		Log.println(level, TAG, msg);
	}

	/** True while the device has a connected network. */
	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the absence of an active network both count as not
		// connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean deleteFile(File file) {
		// False for null, for a file that does not exist, and when the delete fails.
		return file != null && file.exists() && file.delete();
	}
}
