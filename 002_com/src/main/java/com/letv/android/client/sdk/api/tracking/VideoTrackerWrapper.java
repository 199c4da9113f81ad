/*
 * Session-style front for VideoTracker: startSession sets the video id and builds the init play
 * info, and must come before onPlay and onEnd, which otherwise report nothing.
 */
package com.letv.android.client.sdk.api.tracking;

import android.content.Context;

public final class VideoTrackerWrapper {

    private VideoTracker tracker;

    public VideoTrackerWrapper(Context context) {
        tracker = new VideoTracker(context);
    }

    public final void startSession(final String videoId) {
        tracker.setVideoId(videoId);
        tracker.createInitPlayInfo();
    }

    public final void onPlay(long totalTime, long playTime){
        tracker.reportPlayState("play", totalTime, playTime);
    }

    public final void onEnd(long totalTime, long playTime){
        tracker.reportPlayState("end", totalTime, playTime);
    }
}
