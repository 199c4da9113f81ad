/*
 * Listens for broadcasts and starts the push service through PushUtil only when the action matches
 * the start-service constant; every other action is logged and ignored.
 */
package com.letv.android.push.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.android.push.utils.LetvCloudPushConstants;
import com.letv.android.push.utils.PushUtil;
import com.letv.android.lcm.DebugLog;

/**
 * 广播接收一闹钟机制接受广播，启动service
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "AlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.log(TAG, "AlarmReceiver onReceive() message: " + intent.getAction());
		// The comparison is exact and case-sensitive.
		if (intent.getAction().equals(LetvCloudPushConstants.LETV_PUSH_START_SERVICE_ACTION)) {
			PushUtil.startPushService(context);
			DebugLog.log(TAG, "AlarmReceiver start service");
		}
	}

}
