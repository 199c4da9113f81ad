package com.letv.android.client.sdk.api.md.entity.vod.cloud;

/**
 * 云点播视频信息; no request of this SDK fills it (VideoHolder.getCloudVideo gives null).
 */
public class Video {
}
