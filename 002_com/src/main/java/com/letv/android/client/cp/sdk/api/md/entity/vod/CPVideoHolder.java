/*
 * Adds to the video holder contract a way to get the underlying SAAS point-play video entity.
 */
package com.letv.android.client.cp.sdk.api.md.entity.vod;

import com.letv.android.client.cp.sdk.api.md.entity.vod.cp.CPVideo;
import com.letv.android.client.sdk.api.md.entity.vod.VideoHolder;

public interface CPVideoHolder extends VideoHolder {

    CPVideo getSaasVideo();
}
