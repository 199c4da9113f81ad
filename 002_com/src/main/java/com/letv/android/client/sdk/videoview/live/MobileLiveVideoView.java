/*
 * A live-stream video view that keeps its own buffer settings and applies them to a
 * MobileLivePlayer each time the player reports PLAY_PREPARED.
 */
package com.letv.android.client.sdk.videoview.live;

import android.content.Context;
import android.os.Bundle;

import com.letv.android.client.sdk.constant.PlayerEvent;
import com.letv.android.client.sdk.player.live.MobileLivePlayer;
import com.letv.android.client.sdk.videoview.base.BaseMediaDataVideoView;

/**
 * 移动直播视频播放器videoview
 * 
 */
public class MobileLiveVideoView extends BaseMediaDataVideoView {
    /**
     * Defaults that stay in use until a setter replaces them; the player sees them only at
     * PLAY_PREPARED.
     */
    private int mWaterMarkHight = 800;
    private int mWaterMarkLow = 200;
    private int mMaxDelayTime = 1000;
    private int mCachePreSize = 500;
    private int mCacheMaxSize = 10000;

    public MobileLiveVideoView(Context context) {
        super(context);
    }

    @Override
    protected void initPlayer() {
        player = new MobileLivePlayer(context);
    }

    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        // Base event handling runs first, then the four buffer values are pushed to the player.
        super.notifyPlayerEvent(event, bundle);
        // 数据源就绪后，将缓冲参数设置给播放器
        if (event == PlayerEvent.PLAY_PREPARED) {
            player.setCacheWatermark(mWaterMarkLow, mWaterMarkHight);
            player.setCachePreSize(mCachePreSize);
            player.setMaxDelayTime(mMaxDelayTime);
            player.setCacheMaxSize(mCacheMaxSize);
        }
    }

    /**
     * The setters only store values, so a change made after PLAY_PREPARED reaches the player at
     * the next PLAY_PREPARED, not at once.
     */
    @Override
    public void setCacheWatermark(int HighWatermark, int LowWatermark) {
        this.mWaterMarkHight = HighWatermark;
        this.mWaterMarkLow = LowWatermark;
    }

    @Override
    public void setCachePreSize(int presize) {
        this.mCachePreSize = presize;
    }

    @Override
    public void setCacheMaxSize(int maxSize) {
        this.mCacheMaxSize = maxSize;
    }

    @Override
    public void setMaxDelayTime(int maxDelayTime) {
        this.mMaxDelayTime = maxDelayTime;
    }

}
