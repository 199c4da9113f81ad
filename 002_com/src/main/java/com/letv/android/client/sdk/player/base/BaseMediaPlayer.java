/*
 * Wraps one CMF MediaPlayer at a time. Each setDataSource, retry or regain releases the old core
 * and opens path in a new one, with the kept surface, rotate listener and cache settings. The
 * core's callbacks all go through notifyPlayerEvent, which updates status before the listener
 * hears of them; start, pause and stop change status themselves. The surface and settings live in
 * fields so they outlive any core, and suspend keeps the position so that the next core's prepare
 * seeks back to it.
 */
package com.letv.android.client.sdk.player.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import com.letv.android.client.sdk.constant.PlayerEvent;
import com.letv.android.client.sdk.constant.PlayerParams;
import com.letv.android.client.sdk.constant.StatusCode;
import com.letv.android.client.sdk.listener.OnPlayStateListener;
import com.letv.android.client.sdk.player.IPlayer;
import com.letvcloud.cmf.MediaPlayer;

/**
 * 播放器基类：IPlayer over the CMF media core. setDataSource opens the url in a new core; the core's
 * callbacks become player events (200 init, 201 buffering, 202 completion, 205 error, 206 info, 208
 * prepared, 209 seek complete, 210 video size) for the OnPlayStateListener. The player does not
 * start itself on 208; its owner does.
 */
public class BaseMediaPlayer implements IPlayer {

    private static final long serialVersionUID = 1L;

    protected transient Context context;
    protected transient OnPlayStateListener playStateListener;
    protected String path;
    protected transient MediaPlayer mediaPlayer;
    private transient Surface surface;
    private transient MediaPlayer.OnVideoRotateListener rotateListener;
    /**
     * Player state as this class knows it; seeks, buffering and info events never change it.
     */
    private int status = PLAYER_STATUS_INIT;
    /**
     * A position to seek to at the next prepare; 0 means start from the beginning.
     */
    private long lastPosition;
    private int bufferPercent;
    /**
     * -1 means the setting was never given, and the core keeps its own value.
     */
    private int maxDelayTime = -1;
    private int cacheLow = -1;
    private int cacheHigh = -1;
    private int cacheMaxSize = -1;
    private int cachePreSize = -1;
    private int decoder = -1;

    public BaseMediaPlayer() {
    }

    public BaseMediaPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void setOnPlayStateListener(OnPlayStateListener listener) {
        this.playStateListener = listener;
    }

    protected void notifyPlayerEvent(int state, Bundle bundle) {
        switch (state) {
            case PlayerEvent.PLAY_PREPARED:
                // Status is set before the listener runs, so a listener that reads getStatus
                // already sees the new state.
                status = PLAYER_STATUS_PREPARED;
                break;
            case PlayerEvent.PLAY_COMPLETION:
                status = PLAYER_STATUS_EOS;
                break;
            case PlayerEvent.PLAY_ERROR:
                status = PLAYER_STATUS_ERROR;
                break;
            default:
                break;
        }
        if (playStateListener != null) {
            // Listeners never get a null Bundle; events without data get an empty one.
            playStateListener.videoState(state, bundle == null ? new Bundle() : bundle);
        }
    }

    /** Opens path in a new core with the surface and settings given so far. */
    protected void initPlayerCore() {
        // The old core is released first, so only one core is ever held.
        releaseCore();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                // Seeks before the prepared event is sent, then clears the position so that later
                // opens start from 0 again. E.g. suspend at 42,000 ms, then regain: the prepare
                // seeks to 42,000 and lastPosition goes back to 0.
                if (lastPosition > 0) {
                    p.seekTo(lastPosition);
                    lastPosition = 0;
                }
                notifyPlayerEvent(PlayerEvent.PLAY_PREPARED, null);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                notifyPlayerEvent(PlayerEvent.PLAY_COMPLETION, null);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                Bundle bundle = new Bundle();
                // Every core error is reported with the prepare error code, whatever its what and
                // extra; those two go along for detail.
                bundle.putInt(PlayerParams.KEY_RESULT_STATUS_CODE, StatusCode.PLAY_ERROR_PREPARE);
                bundle.putInt(PlayerParams.KEY_PLAYER_ERROR_WHAT, what);
                bundle.putString(PlayerParams.KEY_PLAYER_ERROR_EXTRA, String.valueOf(extra));
                notifyPlayerEvent(PlayerEvent.PLAY_ERROR, bundle);
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                Bundle bundle = new Bundle();
                bundle.putInt(PlayerParams.KEY_RESULT_STATUS_CODE,
                        what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START ? StatusCode.PLAY_INFO_VIDEO_RENDERING_START : what);
                notifyPlayerEvent(PlayerEvent.PLAY_INFO, bundle);
                return true;
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                // Kept for getBufferPercentage, which gives the last percent any core reported.
                bufferPercent = percent;
                Bundle bundle = new Bundle();
                bundle.putInt(PlayerParams.KEY_PLAY_BUFFERPERCENT, percent);
                notifyPlayerEvent(PlayerEvent.PLAY_BUFFERING, bundle);
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer p) {
                notifyPlayerEvent(PlayerEvent.PLAY_SEEK_COMPLETE, null);
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
                Bundle bundle = new Bundle();
                bundle.putInt(PlayerParams.KEY_WIDTH, width);
                bundle.putInt(PlayerParams.KEY_HEIGHT, height);
                notifyPlayerEvent(PlayerEvent.PLAY_VIDEOSIZE_CHANGED, bundle);
            }
        });
        mp.setOnVideoRotateListener(rotateListener);
        if (surface != null)
            mp.setSurface(surface);
        applySettings(mp);
        // PLAY_INIT goes out before the url is set, so the listener hears of each new core even
        // when opening fails at once.
        status = PLAYER_STATUS_INIT;
        notifyPlayerEvent(PlayerEvent.PLAY_INIT, null);
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putInt(PlayerParams.KEY_RESULT_STATUS_CODE, StatusCode.PLAY_ERROR_PREPARE);
            notifyPlayerEvent(PlayerEvent.PLAY_ERROR, bundle);
        }
    }

    private void applySettings(MediaPlayer mp) {
        // Each setting is sent only once it has been given. The watermark goes as a pair, gated on
        // the low mark, since both marks are set together.
        if (maxDelayTime >= 0)
            mp.setMaxDelayTime(maxDelayTime);
        if (cacheLow >= 0)
            mp.setCacheWatermark(cacheLow, cacheHigh);
        if (cacheMaxSize >= 0)
            mp.setCacheMaxSize(cacheMaxSize);
        if (cachePreSize >= 0)
            mp.setCachePreSize(cachePreSize);
        if (decoder >= 0)
            mp.setDecoder(decoder);
    }

    private void releaseCore() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void setDataSource(String url) {
        // Each url gets a new core; path is kept for retry and regain.
        path = url;
        initPlayerCore();
    }

    @Override
    public void clearDataSource() {
        releaseCore();
        // With path cleared, regain and retry do nothing until a new url is set.
        path = null;
        lastPosition = 0;
        status = PLAYER_STATUS_INIT;
    }

    @Override
    public void setDisplay(Surface surface) {
        this.surface = surface;
        // The surface is kept for later cores even when no core is open now.
        if (mediaPlayer != null)
            mediaPlayer.setSurface(surface);
    }

    @Override
    public void start() {
        // Without a core, start, pause and stop do nothing and leave the status alone.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            status = PLAYER_STATUS_PLAYING;
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            status = PLAYER_STATUS_PAUSED;
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            status = PLAYER_STATUS_STOPED;
        }
    }

    @Override
    public void release() {
        releaseCore();
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            // reset keeps the core object; only release frees it.
            mediaPlayer.reset();
            status = PLAYER_STATUS_INIT;
        }
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(msec);
    }

    /** Where the next open of the url starts. */
    @Override
    public void seekToLastPostion(long position) {
        // A core that is already open is not moved by this.
        lastPosition = position;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null)
            mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /** The media core in use, or null. */
    @Override
    public Object getAttribute() {
        return mediaPlayer;
    }

    @Override
    public int getStatus() {
        return status;
    }

    /** Keeps the position and frees the core; regain opens the url again there. */
    @Override
    public boolean suspend() {
        if (mediaPlayer == null)
            return false;
        // Status is not changed here, so it still shows what it was before suspending.
        lastPosition = mediaPlayer.getCurrentPosition();
        releaseCore();
        return true;
    }

    @Override
    public void regain() {
        // Reopens only when a url is set and suspend or release has freed the core; otherwise it
        // does nothing.
        if (!TextUtils.isEmpty(path) && mediaPlayer == null)
            initPlayerCore();
    }

    @Override
    public boolean retry() {
        if (TextUtils.isEmpty(path))
            return false;
        // Opens a new core even while one is open. It starts at 0 unless a position was stored.
        initPlayerCore();
        return true;
    }

    @Override
    public void setMaxDelayTime(int msec) {
        maxDelayTime = msec;
        // A setting given while a core is open takes effect at once: all settings given so far are
        // sent again, not just this one.
        if (mediaPlayer != null)
            applySettings(mediaPlayer);
    }

    @Override
    public void setCacheWatermark(int lowMsec, int highMsec) {
        cacheLow = lowMsec;
        cacheHigh = highMsec;
        if (mediaPlayer != null)
            applySettings(mediaPlayer);
    }

    @Override
    public void setCacheMaxSize(int bytes) {
        cacheMaxSize = bytes;
        if (mediaPlayer != null)
            applySettings(mediaPlayer);
    }

    @Override
    public void setCachePreSize(int bytes) {
        cachePreSize = bytes;
        if (mediaPlayer != null)
            applySettings(mediaPlayer);
    }

    @Override
    public void setDecoder(int type) {
        decoder = type;
        if (mediaPlayer != null)
            applySettings(mediaPlayer);
    }

    @Override
    public void setOnVideoRotateListener(MediaPlayer.OnVideoRotateListener listener) {
        rotateListener = listener;
        // Like the surface, the rotate listener is kept and handed to each new core.
        if (mediaPlayer != null)
            mediaPlayer.setOnVideoRotateListener(listener);
    }
}
