/*
 * Posts a single notification per download under tag info.id and id 0, so each state change
 * replaces the previous notice. The four public methods differ only in text, icon and whether the
 * notice is ongoing.
 */
package com.letv.android.client.loader.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.letv.android.client.loader.domain.DownloadInfo;

/**
 * One notification per download, keyed by its id, telling the state it is in.
 */
public class NotifyManage {
	public static final String CHANNEL_ID = "letv_download";

	public static void notifyAdd(Context context, DownloadInfo info) {
		notify(context, info, "Downloading", android.R.drawable.stat_sys_download, true);
	}

	public static void notifyPending(Context context, DownloadInfo info) {
		notify(context, info, "Waiting", android.R.drawable.stat_sys_download, true);
	}

	public static void notifyPause(Context context, DownloadInfo info) {
		notify(context, info, "Paused", android.R.drawable.stat_sys_warning, false);
	}

	public static void notifyFinish(Context context, DownloadInfo info) {
		notify(context, info, "Download complete", android.R.drawable.stat_sys_download_done, false);
	}

	private static void notify(Context context, DownloadInfo info, String text, int icon, boolean ongoing) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The platform allows creating an existing channel again, so this runs on every call
		// rather than once.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
		// Ongoing notices for running and waiting downloads are not auto-cancelled; paused and
		// finished ones are dismissed when tapped.
		Notification n = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon)
				.setContentTitle(info.fileName)
				.setContentText(text)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing)
				.build();
		nm.notify(info.id, 0, n);
	}
}
