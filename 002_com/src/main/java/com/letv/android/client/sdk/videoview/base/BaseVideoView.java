/*
 * A FrameLayout that owns the player and a full-size SurfaceView. The surface callbacks attach the
 * surface to the player and detach it again. Player state events go to notifyPlayerEvent, which
 * starts playback on the prepared event and then forwards every event to the listener. Lifecycle
 * calls map onto the player: onStart and onResume call regain, onPause calls suspend, and
 * onDestroy stops and releases it. Time-shift calls reach only players that implement
 * IMediaDataLivePlayer.
 */
package com.letv.android.client.sdk.videoview.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.letv.android.client.sdk.api.timeshift.ItimeShiftListener;
import com.letv.android.client.sdk.constant.PlayerEvent;
import com.letv.android.client.sdk.listener.OnPlayStateListener;
import com.letv.android.client.sdk.player.IMediaDataLivePlayer;
import com.letv.android.client.sdk.player.IPlayer;
import com.letv.android.client.sdk.player.base.BaseMediaPlayer;
import com.letv.android.client.sdk.videoview.IVideoView;
import com.letv.android.client.sdk.videoview.VideoViewListener;

/**
 * 播放器视图基类：a surface for the player that initPlayer makes; starts the player once it is
 * prepared (208) and hands every player event to the VideoViewListener. onPause suspends the player
 * (its core freed, its position kept) and onResume regains it.
 */
public class BaseVideoView extends FrameLayout implements IVideoView {

    protected Context context;
    protected IPlayer player;
    protected VideoViewListener listener;
    /**
     * Cleared by resetPlayer.
     */
    protected Bundle mBundle;

    public BaseVideoView(Context context) {
        super(context);
        this.context = context;
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers; the player has to exist before the listener and surface below use
        // it.
        initPlayer();
        player.setOnPlayStateListener(new OnPlayStateListener() {
            @Override
            public void videoState(int state, Bundle bundle) {
                notifyPlayerEvent(state, bundle);
            }
        });
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player draws to the surface only once it exists.
                player.setDisplay(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaching on destroy keeps the player from drawing to a surface that is gone.
                player.setDisplay(null);
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void initPlayer() {
        player = new BaseMediaPlayer(context);
    }

    protected void notifyPlayerEvent(int event, Bundle bundle) {
        // The view starts playback itself as soon as the prepared event arrives, before the
        // listener is told.
        if (event == PlayerEvent.PLAY_PREPARED)
            player.start();
        // Events that come before setVideoViewListener reach no listener, although the automatic
        // start above still happens.
        if (listener != null)
            listener.onStateResult(event, bundle);
    }

    @Override
    public void setVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDataSource(String url) {
        player.setDataSource(url);
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void onStart() {
        // Both onStart and onResume call regain, so a normal start-then-resume calls it twice.
        player.regain();
    }

    @Override
    public void onResume() {
        player.regain();
    }

    @Override
    public void onPause() {
        player.suspend();
    }

    @Override
    public void onDestroy() {
        stopAndRelease();
    }

    @Override
    public void stopAndRelease() {
        // Stops before releasing; both onDestroy and direct callers take this path.
        player.stop();
        player.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Adds nothing to the FrameLayout behaviour.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public boolean retry() {
        return player.retry();
    }

    @Override
    public void seekTo(long time) {
        player.seekTo(time);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void seekTimeShift(long time) {
        // Players that are not live players ignore time-shift calls without any error.
        if (player instanceof IMediaDataLivePlayer)
            ((IMediaDataLivePlayer) player).seekTimeShift(time);
    }

    @Override
    public void setTimeShiftListener(ItimeShiftListener listener) {
        if (player instanceof IMediaDataLivePlayer)
            ((IMediaDataLivePlayer) player).setTimeShiftListener(listener);
    }

    @Override
    public void setCacheWatermark(int highWater, int lowWater) {
        player.setCacheWatermark(lowWater, highWater);
    }

    @Override
    public void setCachePreSize(int presize) {
        player.setCachePreSize(presize);
    }

    @Override
    public void setCacheMaxSize(int maxSize) {
        player.setCacheMaxSize(maxSize);
    }

    @Override
    public void setMaxDelayTime(int maxDelayTime) {
        player.setMaxDelayTime(maxDelayTime);
    }

    /** Stops the player and resets its core; a media-data view also clears its data source. */
    @Override
    public void resetPlayer() {
        // Stop, then reset, then drop the saved Bundle, so the next play starts without it.
        player.stop();
        player.reset();
        mBundle = null;
    }
}
