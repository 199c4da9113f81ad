/*
 * An on-demand video view backed by a VodPlayer. When the media data for a VOD item arrives, it
 * stores the VideoHolder, picks a definition from the item's available types and tells the player
 * to load that rate. resetPlayer drops the stored holder.
 */
package com.letv.android.client.sdk.videoview.vod;

import android.content.Context;
import android.os.Bundle;

import com.letv.android.client.sdk.api.md.entity.vod.VideoHolder;
import com.letv.android.client.sdk.constant.PlayerEvent;
import com.letv.android.client.sdk.player.IMediaDataPlayer;
import com.letv.android.client.sdk.player.vod.VodPlayer;
import com.letv.android.client.sdk.videoview.base.BaseMediaDataVideoView;

/**
 * 点播mp4视频播放器videoview
 * 
 */
public class VodVideoView extends BaseMediaDataVideoView {
    VideoHolder videoHolder = null;

    public VodVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onInterceptMediaDataSuccess(int event, Bundle bundle) {
        super.onInterceptMediaDataSuccess(event, bundle);
        // 点播视频信息获取成功
        if (event == PlayerEvent.MEDIADATA_VOD) {
            onInterceptVodMediaDataSuccess(event, bundle);
        }
    }

    /**
     * mp4数据
     * 
     * @param event
     * @param bundle
     */
    protected void onInterceptVodMediaDataSuccess(int event, Bundle bundle) {
        // The holder comes from the bundle's "data" entry. The chosen definition falls back to the
        // holder's default type when neither the listener nor the last rate gives a listed key.
        videoHolder = bundle.getParcelable("data");
        ((IMediaDataPlayer) player).setDataSourceByRate(onInterceptSelectDefiniton(videoHolder.getVtypes(), videoHolder.getDefaultVtype()));
    }

    @Override
    protected void initPlayer() {
        player = new VodPlayer(context);
    }

    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        super.notifyPlayerEvent(event, bundle);
    }

    @Override
    public void resetPlayer() {
        super.resetPlayer();
        videoHolder = null;
    }
}
