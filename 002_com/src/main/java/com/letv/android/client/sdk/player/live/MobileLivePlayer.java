/*
 * A LivePlayer that changes nothing; it only adds a constructor that passes the Context on to
 * LivePlayer.
 */
package com.letv.android.client.sdk.player.live;

import android.content.Context;

/**
 * 移动直播播放器：a live player whose cache settings (watermarks, sizes, delay) its view hands it
 * once the stream is prepared.
 */
public class MobileLivePlayer extends LivePlayer {

    private static final long serialVersionUID = 1L;

    public MobileLivePlayer(Context context) {
        super(context);
    }
}
