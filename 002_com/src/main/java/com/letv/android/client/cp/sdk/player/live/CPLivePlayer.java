/*
 * A live player that keeps its parent's behaviour but plugs in CpMdAltLoader as its media data
 * source, through the initMediaData hook.
 */
package com.letv.android.client.cp.sdk.player.live;

import android.content.Context;

import com.letv.android.client.cp.sdk.api.md.loader.CpMdAltLoader;
import com.letv.android.client.sdk.player.live.LivePlayer;

public class CPLivePlayer extends LivePlayer {

    private static final long serialVersionUID = 1L;

    public CPLivePlayer(Context context) {
        super(context);
    }

    @Override
    protected void initMediaData() {
        this.mediaData = new CpMdAltLoader(context);
    }
}
