/*
 * Defines the callback contract for a download observer. Integer state codes describe where a
 * download stands. Each callback receives the LeDownloadInfo of the affected download; the failure
 * and init callbacks also carry a message string, and the rate callback carries the list of
 * downloadable rates.
 */
package com.letv.android.client.sdk.download.observer;

import com.letv.android.client.sdk.download.info.LeDownloadInfo;

import java.util.List;

public interface LeDownloadObserver {

    public static final int DOWLOAD_STATE_WAITING = 0;// 等待下载
    public static final int DOWLOAD_STATE_DOWNLOADING = 1;// 开始下载
    public static final int DOWLOAD_STATE_STOP = 2;// 下载停止
    public static final int DOWLOAD_STATE_SUCCESS = 3;// 下载完成
    public static final int DOWLOAD_STATE_FAILED = 4;// 下载失败
    public static final int DOWLOAD_STATE_NO_DISPATCH = 5;// 无媒资
    public static final int DOWLOAD_STATE_URL_REQUEST_FAILED = 6;// URL请求失败
    public static final int DOWLOAD_STATE_NO_PERMISSION = 7;// 不具有下载权限
    public static final int DOWLOAD_STATE_DISPATCHING = 8;// 正在请求URL
    /**
     * Codes 0 to 8 are contiguous and 9 is unassigned; cancel sits at 10 and is deprecated, while
     * onDownloadCancel is still declared below.
     */
    @Deprecated
    public static final int DOWLOAD_STATE_CANCEL = 10;// 下载取消

    void onDownloadStart(LeDownloadInfo downloadInfo);// 下载开始回调

    void onDownloadProgress(LeDownloadInfo downloadInfo);// 下载进度变化回调

    void onDownloadStop(LeDownloadInfo downloadInfo);// 下载暂停回调

    void onDownloadSuccess(LeDownloadInfo downloadInfo);// 下载成功

    void onDownloadFailed(LeDownloadInfo downloadInfo, String msg);// 下载失败，msg为失败信息

    void onDownloadCancel(LeDownloadInfo downloadInfo);// 下载取消回调

    void onDownloadInit(LeDownloadInfo downloadInfo, String msg);// 下载初始化

    void onDownloadWait(LeDownloadInfo downloadInfo);// 开始等待下载

    void onGetVideoInfoRate(LeDownloadInfo downloadInfo, List<String> rates); // 获取可下载的码率

}
