// Stand-in for the native player component's view builder: every type gets a RecordingVideoView
// that opens nothing and records the calls made on it.
package com.letv.component.player;

import android.content.Context;

public class LetvVideoViewBuilder {

    public enum Type { MOBILE_H264_MP4, MOBILE_H264_M3U8 }

    private static final LetvVideoViewBuilder instance = new LetvVideoViewBuilder();

    public static LetvVideoViewBuilder getInstants() {
        return instance;
    }

    public LetvMediaPlayerControl build(Context context, Type type) {
        return new RecordingVideoView(context, type);
    }
}
