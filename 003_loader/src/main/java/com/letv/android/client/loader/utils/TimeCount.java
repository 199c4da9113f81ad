/*
 * Static stopwatch for debug logging: start sets both marks, log prints the time since the last
 * mark and moves it, and end prints the time since start and clears both marks.
 */
package com.letv.android.client.loader.utils;

import android.util.Log;

public class TimeCount {

	public static final String TAG = TimeCount.class.getSimpleName();

	private static final boolean isDebug = true;

	static long currentTime = 0;
	static long startTime = 0;

	public static void start() {
		if (isDebug) {
			currentTime = System.currentTimeMillis();
			startTime = currentTime;
			Log.e(TAG, "TimeCount start!!!!!");
		}
	}

	public static void log(String... methodName) {
		if (isDebug) {

			if (methodName != null && methodName.length > 0) {
				// With start at 0 ms and log("a") at 120 ms, this prints "<a>:120".
				Log.e(TAG, "<" + methodName[0] + ">" + ":" + (System.currentTimeMillis() - currentTime));
			} else {
				Log.e(TAG, "Interval:" + (System.currentTimeMillis() - currentTime));
			}
			currentTime = System.currentTimeMillis();
		}
	}

	public static void end() {

		if (isDebug) {
			Log.e(TAG, "total: " + (System.currentTimeMillis() - startTime));
			currentTime = 0;
			startTime = 0;
		}
	}

}
