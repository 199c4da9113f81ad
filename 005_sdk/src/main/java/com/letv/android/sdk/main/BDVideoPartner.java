/*
 * Plain int event codes, 1 for play start and 3 for exit, that Callback.onEvent receives with a
 * name and an IVideo.
 */
package com.letv.android.sdk.main;

/**
 * The events the play screen reports to the callback registered with _S.registerCallBack.
 */
public class BDVideoPartner {
    public static final int EVENT_PLAY_START = 1;
    public static final int EVENT_PLAY_EXIT = 3;

    public interface Callback {
        void onEvent(int event, String name, IVideo video);
    }
}
