/*
 * An action live player that keeps its parent's behaviour but plugs in CpMdLoader as its media
 * data source, through the initMediaData hook.
 */
package com.letv.android.client.cp.sdk.player.live;

import android.content.Context;

import com.letv.android.client.cp.sdk.api.md.loader.CpMdLoader;
import com.letv.android.client.sdk.player.live.ActionLivePlayer;

public class CPActionLivePlayer extends ActionLivePlayer {

    private static final long serialVersionUID = 1L;

    public CPActionLivePlayer(Context context) {
        super(context);
    }

    @Override
    protected void initMediaData() {
        mediaData = new CpMdLoader(context);
    }
}
