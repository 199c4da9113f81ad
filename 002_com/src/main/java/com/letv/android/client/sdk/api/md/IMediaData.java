package com.letv.android.client.sdk.api.md;

import android.os.Bundle;

import com.letv.android.client.sdk.listener.MediaDataListener;

/**
 * Shared by live (ILiveMediaData) and on-demand (IVodMediaData) media data, which add their own
 * request methods.
 */
public interface IMediaData {

    /**
     * 切换码率
     */
    String findUrlByRate(String rate);

    /**
     * 获取VideoId  视频ID
     *
     * @return VideoId
     */
    String getVideoId();

    Bundle getMediaDataParams();

    void setMediaDataParams(Bundle bundle);

    /**
     * 获取UserId 用户ID
     *
     * @return UserId
     */
    String getUserId();

    void cancel();

    void setMediaDataListener(MediaDataListener listener);

    boolean isActive();

    void requestAction();

    /**
     * 获取mz请求时长
     *
     * @return mz请求时长
     */
    long getMzUseTime();

    /**
     * 获取GSLB请求时长
     *
     * @return gslb请求时长
     */
    long getGslbUseTime();

}
