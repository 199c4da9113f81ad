package com.letv.android.client.sdk.player;

import android.view.Surface;

import com.letv.android.client.sdk.listener.OnPlayStateListener;
import com.letvcloud.cmf.MediaPlayer;

import java.io.Serializable;

/**
 * Extends Serializable, so serializing an implementation needs all its non-transient fields to be
 * serializable.
 */
public interface IPlayer extends Serializable {

	/**
	 * Names for choosing one of the player cores. Only the strings themselves are defined here.
	 */
	public static final String PLAYER_CORE_1 = "core_1";
	public static final String PLAYER_CORE_2 = "core_2";
	public static final String PLAYER_CORE_3 = "core_3";

	public static final String PLAYER_PARAM = "player_param";

	/**
	 * Key names for a command and up to nine numbered arguments in a parameter Bundle.
	 */
	public static final String PARAM_KEY_CMD = "cmd";
	public static final String PARAM_KEY_ARG1 = "arg1";
	public static final String PARAM_KEY_ARG2 = "arg2";
	public static final String PARAM_KEY_ARG3 = "arg3";
	public static final String PARAM_KEY_ARG4 = "arg4";
	public static final String PARAM_KEY_ARG5 = "arg5";
	public static final String PARAM_KEY_ARG6 = "arg6";
	public static final String PARAM_KEY_ARG7 = "arg7";
	public static final String PARAM_KEY_ARG8 = "arg8";
	public static final String PARAM_KEY_ARG9 = "arg9";

	/**
	 * Status codes 0 to 6, from init through end of stream, with error last.
	 */
	public static final int PLAYER_STATUS_INIT = 0;
	public static final int PLAYER_STATUS_PREPARED = 1;
	public static final int PLAYER_STATUS_PLAYING = 2;
	public static final int PLAYER_STATUS_PAUSED = 3;
	public static final int PLAYER_STATUS_STOPED = 4;
	public static final int PLAYER_STATUS_EOS = 5;
	public static final int PLAYER_STATUS_ERROR = 6;

	public void setOnPlayStateListener(final OnPlayStateListener listener);

	/**
	 * 直接在播放surfaceview上播放
	 * 
	 * @param surface
	 */
	public void setDisplay(final Surface surface);

	/**
	 * Stops playback.
	 */
    public void stop();

	/**
	 * Starts or resumes playback.
	 */

    public void start();

	/**
	 * Pauses playback. Call start() to resume.
	 */
    public void pause();

	/**
	 * Gets the width of the video.
	 * 
	 * @return the width of the video
	 */
    public int getVideoWidth();

	/**
	 * Gets the height of the video.
	 * 
	 * @return the height of the video
	 */
    public int getVideoHeight();

	/**
	 * 
	 * @return true if currently playing video
	 */

    public boolean isPlaying();

	/**
	 * Seeks to specified time position.
	 * 
	 * @param msec
	 *            the offset in milliseconds from the start to seek to
	 */
    public void seekTo(long msec);

    public void seekToLastPostion(final long position);

	/**
	 * 
	 * @return the current position in milliseconds
	 */
    public long getCurrentPosition();

    public long getBufferPercentage();

	/**
	 * Gets the duration of the file.
	 * 
	 * @return the duration in milliseconds
	 */
    public long getDuration();

	/**
	 * 
	 * Releases resources associated with this player.
	 * 
	 */
    public void release();

    /**
     * reset player
	 */
    public void reset();

	/**
	 * @param url
	 *            the url address of media
	 */
    public void setDataSource(String url);

	/**
	 * Sets the volume on this player.
	 * 
	 * @param leftVolume
	 *            left volume scalar
	 * @param rightVolume
	 *            right volume scalar
	 * 
	 */
    public void setVolume(float leftVolume, float rightVolume);

    public Object getAttribute();

    public int getStatus();

	/**
	 * 挂起当前播放
	 */
    public boolean suspend();

	/**
	 * 收复挂起播放
	 */
    public void regain();

	/**
	 * 网络错误的重试
	 * 
	 * @return
	 */
    public boolean retry();

	/**
	 * set cache max delay time
	 * 
	 * @param msec
	 */
    public void setMaxDelayTime(int msec);

	/**
	 * set cache water mark
	 * 
	 * @param lowMsec
	 * @param HighMsec
	 */
    public void setCacheWatermark(int lowMsec, int HighMsec);

	/**
	 * set max cache size
	 * 
	 * @param bytes
	 */
    public void setCacheMaxSize(int bytes);

	/**
	 * set pre read cache size
	 * 
	 * @param bytes
	 */
    public void setCachePreSize(int bytes);

	/**
	 * set decoder type
	 * 
	 * @param type
	 */
    public void setDecoder(int type);

    /**
     * Rotation callbacks use the CMF MediaPlayer listener type directly.
     */
    public void setOnVideoRotateListener(final MediaPlayer.OnVideoRotateListener listener);

	/**
	 * clean play context and state
	 */
    public void clearDataSource();

}
