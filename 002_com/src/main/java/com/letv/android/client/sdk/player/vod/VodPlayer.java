/*
 * Plays on-demand video by putting VodMediaData in place as the media data and answering true from
 * isVod; every other step is left to BaseMediaDataPlayer.
 */
package com.letv.android.client.sdk.player.vod;

import android.content.Context;

import com.letv.android.client.sdk.api.md.action.VodMediaData;
import com.letv.android.client.sdk.player.base.BaseMediaDataPlayer;

/**
 * 点播播放器：its media data is the vod play request; the rate is chosen by its owner on 6000.
 */
public class VodPlayer extends BaseMediaDataPlayer {

    private static final long serialVersionUID = 1L;

    public VodPlayer(Context context) {
        super(context);
    }

    @Override
    protected void initMediaData() {
        mediaData = new VodMediaData(context);
    }

    @Override
    protected boolean isVod() {
        return true;
    }
}
