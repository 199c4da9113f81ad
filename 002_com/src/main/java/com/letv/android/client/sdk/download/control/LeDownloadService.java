/*
 * Gives the download engine's instance, always asked for with the application context whatever
 * context the caller passes.
 */
package com.letv.android.client.sdk.download.control;

import android.content.Context;

import com.letv.android.client.loader.service.DownloadManager;

/**
 * The download engine the download center hands its downloads to: 003_loader's DownloadManager.
 */
public class LeDownloadService {

	public static DownloadManager getDownloadManager(Context context) {
		return DownloadManager.getInstance(context.getApplicationContext());
	}
}
