/*
 * Sends a broadcast carrying a video id and a download status, tagged with a fixed source string,
 * under the download action; receivers read the extras by the key names defined here.
 */
package com.letv.android.client.loader.letvUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LetvSDKDownUtils {
	/**
	 * 下载广播Action
	 */
	public static final String LETV_SDK_TO_DOWNLOAD = "com.letv.android.client.sdk.TO_DOWNLOAD";
	public static final String SOURCE = "source";
	public static final String LETV_SOURCE = "android.letv.source";

	public static class DownLoad {
		public static final String STATUS = "status";
		public static final String VID = "vid";
		public static final String ORDER = "order";
	}
	
	public static void sendDownOperateBroadcast(Context context,int vid,int status) {
		Intent intent = new Intent(LETV_SDK_TO_DOWNLOAD);
		Bundle bundle = new Bundle();
		bundle.putInt(DownLoad.STATUS, status);
		bundle.putInt(DownLoad.VID, vid);
		bundle.putString(SOURCE, LETV_SOURCE);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
}
