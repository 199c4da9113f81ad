/*
 * Of these overrides only curVolume does any work: it stores the new volume and then moves the
 * gesture layout's starting point to match. Every other hook is empty, and getShackVideoInfo
 * always returns null.
 */
package com.letv.android.sdk.play.Controller;

import com.letv.android.sdk.play.BasePlayActivity;
import com.letv.android.sdk.play.bean.ShackVideoInfo;

/**
 * The full-screen controller of the play screen: the gestures and keys of PlayController, with the
 * volume bar kept on the system volume. The screen has no arguments of its own and no quality, clock,
 * network, battery, login or pay views, so those steps do nothing.
 */
public class PlayAlbumFullController extends PlayController {

    public PlayAlbumFullController(BasePlayActivity activity) {
        super(activity);
    }

    @Override
    protected void readArguments() {
    }

    @Override
    protected void initLayout() {
    }

    @Override
    public void curVolume(int max, int cur) {
        // The float casts keep the division from rounding down to 0: with max 15 and a current
        // volume of 6, the next swipe starts at 0.4.
        initVolume(max, cur);
        // The next swipe goes on from the volume as it is now.
        getActivity().getPlayGestrue().initializeData((float) getCurSoundVolume() / max,
                (float) getCurBrightness() / getMaxBrightness());
    }

    @Override
    public void format() {
    }

    @Override
    public void onTimeChange() {
    }

    @Override
    public void onNetChange() {
    }

    @Override
    public void onBatteryChange(int level, int scale) {
    }

    @Override
    public void changeDirection(boolean isLand) {
    }

    @Override
    public void onActivityResultLoginSuccess() {
    }

    @Override
    public void onActivityResultPaySuccess() {
    }

    @Override
    public ShackVideoInfo getShackVideoInfo() {
        // There is no shake video info on this screen, so this is always null.
        return null;
    }
}
