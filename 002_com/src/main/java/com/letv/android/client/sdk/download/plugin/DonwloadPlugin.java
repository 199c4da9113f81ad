/*
 * Declares a download plugin keyed by video id: start a download, check completion, and get a
 * playable local path.
 */
package com.letv.android.client.sdk.download.plugin;

public interface DonwloadPlugin {

    void downloadVideo(String vid, String videoType, String videoPath);

    // 判断是否下载过
    boolean isDownloadCompleted(String vid);

    // 返回直接播放的路径
    String getDownloadFilePath(String vid);

    void setDownloadRateText(String rate);
}
