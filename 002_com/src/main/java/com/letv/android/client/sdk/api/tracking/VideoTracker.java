/*
 * Wraps iResearch IRVideo reporting for one video: the constructor initialises the library,
 * createInitPlayInfo builds the play info for the current video id, and reportPlayState updates it
 * and signals play or end.
 */
package com.letv.android.client.sdk.api.tracking;

import android.content.Context;

import cn.com.iresearch.vvtracker.IRVideo;
import cn.com.iresearch.vvtracker.dao.VideoPlayInfo;

/***
 * 定制iresearch统计
 *
 */
public final class VideoTracker {

    private final Context context;
    private String videoId;
    private VideoPlayInfo playInfo;

    public VideoTracker(Context context) {
        this.context = context;
        IRVideo.getInstance().init(context, "YOUR_IRESEARCH_UAID");
    }

    public final void setVideoId(final String videoId) {
        this.videoId = videoId;
    }

    public final VideoPlayInfo createInitPlayInfo() {
        playInfo = new VideoPlayInfo();
        playInfo.setVideoID(videoId);
        playInfo.setCustomVal("acmevideo");
        playInfo.setAction("init");
        return playInfo;
    }

    public final void reportPlayState(final String action, final long totalTime, final long playTime) {
        // Calls made before createInitPlayInfo are ignored.
        if (null == playInfo) {
            return;
        }

        try {
            playInfo.setAction(action);
            playInfo.setVideoLength(totalTime);
            playInfo.setPlayTime(playTime);

            // Only play and end trigger a library call; other actions just update the fields. Any
            // exception, including one from a null action, is discarded.
            if (action.equals("play")) {
                IRVideo.getInstance().videoPlay(context);
            } else if (action.equals("end")) {
                IRVideo.getInstance().videoEnd(context);
            }
        } catch (Exception e) {
        }
    }
}
