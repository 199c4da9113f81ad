/*
 * Singleton that shows short toasts for download messages, replacing any earlier toast, and stays
 * silent while allowShowMsg(false) is in effect.
 */
package com.letv.android.client.sdk.download.control;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 信息Toast
 * 
 */
public class DownloadToastUtil {
	private static DownloadToastUtil sInstance;

	/** 上下文对象 */
	private Context mContext;
	private boolean isShowMsg = true;
	private WeakReference<Toast> toast;

	private DownloadToastUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 单例模式
	 */
	public static synchronized DownloadToastUtil getInstances(Context context) {
		if (null == sInstance) {
			sInstance = new DownloadToastUtil(context);
		}
		return sInstance;
	}

	/**
	 * 发送提示信息
	 * 
	 * @param str
	 */
	public void showToast(String str) {

		if (isShowMsg) {

			// The earlier toast is cancelled before the new one shows, so messages replace each
			// other instead of queuing. The weak reference may already be cleared, which is why
			// there are two null checks.
			if (null != toast && null != toast.get()) {
				toast.get().cancel();

			}
			Toast newToast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
			toast = new WeakReference<Toast>(newToast);
			newToast.show();
		}

	}

	public void allowShowMsg(boolean b) {
		isShowMsg = b;
	}

	public boolean isShosMsg() {
		return isShowMsg;
	}

}
