package com.letv.android.client.sdk.api.md;

/**
 * The no-argument requestLive is the GSLB-based one; the other takes a version string.
 */
public interface ILiveMediaData extends IMediaData {


    /**
     * 直播请求，基于GSLB
     */
    void requestLive();

    /**
     * 请求GSLB
     *
     * @param ver 版本信息
     */
    void requestGSLB(String ver);

    /**
     * 直播请求
     *
     * @param ver 版本信息
     */
    void requestLive(String ver);
}
