/*
 * Single point of download control, created lazily as a singleton. For each download item it
 * dispatches, it asks the VOD media-data module for the play URL, using the item's uuid, vuid,
 * user key, check code and pay name. The answer goes to a BaseDownloadCallback bound to that same
 * item.
 */
package com.letv.android.client.sdk.download.control;

import android.content.Context;
import android.os.Bundle;

import com.letv.android.client.sdk.api.md.IVodMediaData;
import com.letv.android.client.sdk.api.md.action.VodMediaData;
import com.letv.android.client.sdk.constant.PlayerParams;
import com.letv.android.client.sdk.download.info.LeDownloadInfo;

/**
 * 
 * 该类是下载控制中心，供外部访问下载操作
 * 
 */
public class DownloadCenter extends BaseDownloadCenter {

	private static DownloadCenter sInstance;

	private DownloadCenter(Context context) {
		mContext = context;
		mDownloadMgr = LeDownloadService.getDownloadManager(mContext);
		allowShowMsg(true);
	}

	/**
	 * 单例模式
	 */
	public static synchronized DownloadCenter getInstances(Context context) {
		// Only the Context from the first call is stored; later calls return the same instance
		// whatever Context they pass.
		if (null == sInstance) {
			sInstance = new DownloadCenter(context);
		}
		return sInstance;
	}

	/**
	 * 请求点播播放地址，结果交给下载回调处理
	 * @param info
	 */
	@Override
	protected void dispatchWorker(final LeDownloadInfo info) {
		super.dispatchWorker(info);
		// 去获取播放地址
		Bundle args = new Bundle();
		args.putString(PlayerParams.KEY_PLAY_UUID, info.getUu());
		args.putString(PlayerParams.KEY_PLAY_VUID, info.getVu());
		args.putString(PlayerParams.KEY_PLAY_USERKEY, info.getUserKey());
		args.putString(PlayerParams.KEY_PLAY_CHECK_CODE, info.getCheckCode());
		args.putString(PlayerParams.KEY_PLAY_CHECK_CODE, info.getCheckCode());
		//收费时使用
		args.putString(PlayerParams.KEY_PLAY_PAYNAME, info.getPayerName());
		// Each dispatch creates a new media-data object, so every item keeps its own parameters
		// and listener even when several requests are running at once.
		IVodMediaData mdata = new VodMediaData(mContext);
		mdata.setMediaDataParams(args);
		mdata.setMediaDataListener(new BaseDownloadCallback(info));
		mdata.requestVod();
	}

}
