/*
 * The vod answer that BaseMediaData keeps and puts in the event Bundle under "data", hence
 * Parcelable. findUrlByRate, getVideoId and getUserId of BaseMediaData go through it.
 */
package com.letv.android.client.sdk.api.md.entity.vod;

import android.os.Parcelable;

import com.letv.android.client.sdk.api.md.entity.action.CoverConfig;
import com.letv.android.client.sdk.api.md.entity.vod.cloud.Video;

import java.util.LinkedHashMap;

/**
 * 点播媒资：the rates of a video (vtype to definition), their urls and the video's details.
 */
public interface VideoHolder extends Parcelable {

    CoverConfig getCoverConfig();

    LinkedHashMap<String, String> getVtypes();

    String getUrl(String vtype);

    boolean isDownload();

    boolean isPano();

    String getDefaultVtype();

    String getTitle();

    Video getCloudVideo();

    String getArk();

    String getVideoDuration();

    String getVideoId();

    String getAutoPlay();

    String getUserId();

    String getCid();

    String getPid();

    String getUU();

    String getVU();

    String getBusinessline();
}
