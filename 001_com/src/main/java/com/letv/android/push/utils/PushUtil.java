/*
 * Starts the push service and schedules a repeating wakeup broadcast to AlarmReceiver. The
 * AlarmManager and PendingIntent are cached in static fields shared by both startAlarm overloads
 * and cancelAlarm. cancelAlarm clears those fields, so the next startAlarm builds them again.
 */
package com.letv.android.push.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.letv.android.push.pushservice.AlarmReceiver;
import com.letv.android.push.pushservice.LetvCloudPushService;
import com.letv.android.lcm.DebugLog;

public class PushUtil {
	private static final String TAG = "PushService";
	/**
	 * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000.
	 */
	private static final long INTERVAL = 1000 * 60 * 10;

	private static AlarmManager mAlarmManager;
	private static PendingIntent mPendingIntent;

	public static void startPushService(Context context) {
		Intent i = new Intent(context, LetvCloudPushService.class);
		context.startService(i);
	}

	public static void startAlarm(Context context) {
		// 10 * 60秒一个周期，不停的发送广播
		DebugLog.log(TAG, "10 * 60秒一个周期，不停的发送广播" + INTERVAL);
		startAlarm(context, INTERVAL);
	}

	public static void startAlarm(Context context, long delay) {
		if (mAlarmManager == null) {
			mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}

		if (mPendingIntent == null) {
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction(LetvCloudPushConstants.LETV_PUSH_START_SERVICE_ACTION);
			mPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// Cancels any earlier alarm for the same PendingIntent, so repeated calls keep a single
		// schedule.
		if (mAlarmManager != null && mPendingIntent != null) {
			mAlarmManager.cancel(mPendingIntent);
		}

		// The first broadcast comes delay ms from now on the elapsed clock, e.g.
		// startAlarm(context) fires after 600000 ms. Later ones always repeat every INTERVAL,
		// whatever delay was.
		long firstime = SystemClock.elapsedRealtime() + delay;
		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, INTERVAL, mPendingIntent);
	}

	public static void cancelAlarm() {
		if (mAlarmManager != null && mPendingIntent != null) {
			mAlarmManager.cancel(mPendingIntent);
		}
		mAlarmManager = null;
		mPendingIntent = null;
	}
}
