// Stand-in for the CMF media core's in-process broadcast helper (com.letvcloud.cmf.utils): receivers
// registered here get the broadcasts sent here until they are unregistered, delivered on the main
// Looper, within the app process.
package com.letvcloud.cmf.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
	private static LocalBroadcastManager instance;

	private final Context appContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	private final List<IntentFilter> filters = new ArrayList<IntentFilter>();

	private LocalBroadcastManager(Context appContext) {
		this.appContext = appContext;
	}

	/** One manager per application; a new application (a new test) gets a new, empty manager. */
	public static synchronized LocalBroadcastManager getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != app) {
			instance = new LocalBroadcastManager(app);
		}
		return instance;
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		receivers.add(receiver);
		filters.add(filter);
	}

	public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
		int i = receivers.indexOf(receiver);
		if (i >= 0) {
			receivers.remove(i);
			filters.remove(i);
		}
	}

	/** Posts the intent to every receiver whose filter matches it; true when one matched. */
	public boolean sendBroadcast(final Intent intent) {
		final List<BroadcastReceiver> matched = new ArrayList<BroadcastReceiver>();
		synchronized (this) {
			for (int i = 0; i < receivers.size(); i++) {
				if (filters.get(i).match(appContext.getContentResolver(), intent, false, "LocalBroadcast") >= 0) {
					matched.add(receivers.get(i));
				}
			}
		}
		if (matched.isEmpty()) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BroadcastReceiver receiver : matched) {
					receiver.onReceive(appContext, intent);
				}
			}
		});
		return true;
	}
}
