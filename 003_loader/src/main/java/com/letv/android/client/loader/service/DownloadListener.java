package com.letv.android.client.loader.service;

import com.letv.android.client.loader.domain.DownloadInfo;

/**
 * Callbacks from one download; startPending says whether the next waiting download should start.
 */
public interface DownloadListener {
	/**
	 * 更新下载进度
	 * @param info
	 */
	public void updateProgress(DownloadInfo info);

	/**
	 * 完成下载
	 * @param info
	 */
	public void finishDownload(DownloadInfo info);

	/**
	 * 下载暂停
	 * @param info
	 */
	public void stopDownload(DownloadInfo info, boolean startPending);

	/**
	 * 下载出错
	 * @param info
	 */
	public void errorDownload(DownloadInfo info, boolean startPending);

}
