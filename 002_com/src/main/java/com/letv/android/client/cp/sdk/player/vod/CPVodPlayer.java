/*
 * A point-play player that keeps the parent's behaviour but supplies CPVodMediaData as its media
 * data source, through the initMediaData hook.
 */
package com.letv.android.client.cp.sdk.player.vod;

import android.content.Context;

import com.letv.android.client.cp.sdk.api.md.loader.CPVodMediaData;
import com.letv.android.client.sdk.player.vod.VodPlayer;

public class CPVodPlayer extends VodPlayer {

    private static final long serialVersionUID = 1L;

    public CPVodPlayer(Context context) {

        super(context);
    }

    @Override
    protected void initMediaData() {

        mediaData = new CPVodMediaData(context);
    }

}
