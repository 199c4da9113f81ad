/*
 * Forwards the four CMF status broadcasts to whatever listener is set when each one arrives. Any
 * other action, a null action, or no listener yet ends right after the log.
 */
package com.letv.android.client.sdk.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.letv.android.client.sdk.listener.OnInitCmfListener;
import com.letv.android.client.sdk.utils.LeLog;

/**
 * Turns the CMF core's status broadcasts into calls of the app's OnInitCmfListener (the one set
 * with LeCloudPlayerConfig.setmInitCmfListener when the broadcast comes). The link-shell
 * broadcasts are only logged.
 */
public class CmfStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LeLog.dPrint("CmfStatusReceiver", action);
		// The listener is read on every broadcast, so a listener set or replaced later gets the
		// next broadcast. A broadcast that comes before any listener is set is dropped.
		OnInitCmfListener listener = LeCloudPlayerConfig.mInitCmfListener;
		if (listener == null || action == null) {
			return;
		}
		if (action.equals("com.lecloud.cmf.CORE_INIT_SUCCESS")) {
			listener.onCmfCoreInitSuccess();
		} else if (action.equals("com.lecloud.cmf.CORE_INIT_FAILED")) {
			listener.onCmfCoreInitFail();
		} else if (action.equals("com.lecloud.cmf.CDE_START_SUCCESS")) {
			listener.onCdeStartSuccess();
		} else if (action.equals("com.lecloud.cmf.CDE_START_FAILED")) {
			listener.onCdeStartFail();
		}
	}
}
