/*
 * Callback that receives the download URL once its lookup succeeds.
 */
package com.letv.android.client.sdk.download.control;

public interface DownloadCallback {
	public void onDownloadUrlSuccess(String url);
}
