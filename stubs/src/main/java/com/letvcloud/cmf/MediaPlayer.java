// Stand-in for the CMF native media player (com.letvcloud.cmf.MediaPlayer), a renderer. It keeps the
// player's state (data source, position, duration, playing) as android.media.MediaPlayer's state
// machine does, records every call, and answers through the listeners set on it, on the main Looper.
// The media it can open are the ones given to addMedia (url, duration, size, rotation); any other url
// fails to prepare with onError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO). Position runs with the clock
// while playing, and onCompletion comes when it reaches the duration (a duration of 0 is a live
// stream, which never completes).
package com.letvcloud.cmf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPlayer {
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_ERROR_IO = -1004;
	public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	public interface OnVideoRotateListener {
		void onVideoRotate(MediaPlayer mp, int degree);
	}

	private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR, END }

	/** url -> {duration ms, width, height, rotation} */
	private static final Map<String, long[]> MEDIA = new HashMap<String, long[]>();
	private static final List<MediaPlayer> INSTANCES = new ArrayList<MediaPlayer>();

	/** Makes url playable by every player: its duration (0 for live), picture size and rotation. */
	public static synchronized void addMedia(String url, long durationMs, int width, int height, int rotation) {
		MEDIA.put(url, new long[] { durationMs, width, height, rotation });
	}

	public static void addMedia(String url, long durationMs, int width, int height) {
		addMedia(url, durationMs, width, height, 0);
	}

	/** Forgets the media and the players made so far. */
	public static synchronized void clearAll() {
		MEDIA.clear();
		INSTANCES.clear();
	}

	/** Every player made since the last clearAll, oldest first. */
	public static synchronized List<MediaPlayer> instances() {
		return new ArrayList<MediaPlayer>(INSTANCES);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<String> calls = new ArrayList<String>();
	private State state = State.IDLE;
	private String dataSource;
	private long[] media;
	private long position;
	private long anchor;
	private boolean rendered;

	private OnPreparedListener onPrepared;
	private OnCompletionListener onCompletion;
	private OnErrorListener onError;
	private OnInfoListener onInfo;
	private OnBufferingUpdateListener onBuffering;
	private OnSeekCompleteListener onSeekComplete;
	private OnVideoSizeChangedListener onSizeChanged;
	private OnVideoRotateListener onRotate;

	private final Runnable completion = new Runnable() {
		@Override
		public void run() {
			position = media[0];
			state = State.COMPLETED;
			if (onCompletion != null) {
				onCompletion.onCompletion(MediaPlayer.this);
			}
		}
	};

	public MediaPlayer() {
		synchronized (MediaPlayer.class) {
			INSTANCES.add(this);
		}
	}

	private void record(String call) {
		if (state == State.END) {
			throw new IllegalStateException(call + " after release");
		}
		calls.add(call);
	}

	private boolean in(State... states) {
		for (State s : states) {
			if (state == s) {
				return true;
			}
		}
		return false;
	}

	public void setDataSource(String path) throws IOException {
		record("setDataSource " + path);
		if (state != State.IDLE) {
			throw new IllegalStateException("setDataSource in state " + state);
		}
		dataSource = path;
		state = State.INITIALIZED;
	}

	public void prepareAsync() {
		record("prepareAsync");
		if (!in(State.INITIALIZED, State.STOPPED)) {
			throw new IllegalStateException("prepareAsync in state " + state);
		}
		state = State.PREPARING;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (state != State.PREPARING) {
					return;
				}
				synchronized (MediaPlayer.class) {
					media = MEDIA.get(dataSource);
				}
				if (media == null) {
					fail(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
					return;
				}
				state = State.PREPARED;
				position = 0;
				rendered = false;
				if (onSizeChanged != null && media[1] > 0) {
					onSizeChanged.onVideoSizeChanged(MediaPlayer.this, (int) media[1], (int) media[2]);
				}
				if (onRotate != null && media[3] != 0) {
					onRotate.onVideoRotate(MediaPlayer.this, (int) media[3]);
				}
				if (onPrepared != null) {
					onPrepared.onPrepared(MediaPlayer.this);
				}
				if (onBuffering != null) {
					onBuffering.onBufferingUpdate(MediaPlayer.this, 100);
				}
			}
		});
	}

	public void start() {
		record("start");
		if (!in(State.PREPARED, State.PAUSED, State.COMPLETED)) {
			return;
		}
		if (state == State.COMPLETED) {
			position = 0;
		}
		state = State.STARTED;
		anchor = SystemClock.uptimeMillis();
		scheduleCompletion();
		if (!rendered) {
			rendered = true;
			if (onInfo != null) {
				onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
			}
		}
	}

	private void scheduleCompletion() {
		handler.removeCallbacks(completion);
		if (state == State.STARTED && media[0] > 0) {
			handler.postDelayed(completion, Math.max(0, media[0] - position));
		}
	}

	public void pause() {
		record("pause");
		if (state == State.STARTED) {
			position = getCurrentPosition();
			state = State.PAUSED;
			handler.removeCallbacks(completion);
		}
	}

	public void stop() {
		record("stop");
		if (in(State.PREPARING, State.PREPARED, State.STARTED, State.PAUSED, State.COMPLETED)) {
			handler.removeCallbacksAndMessages(null);
			state = State.STOPPED;
			position = 0;
		}
	}

	public void seekTo(long msec) {
		record("seekTo " + msec);
		if (!in(State.PREPARED, State.STARTED, State.PAUSED, State.COMPLETED)) {
			return;
		}
		position = Math.max(0, media[0] > 0 ? Math.min(msec, media[0]) : msec);
		anchor = SystemClock.uptimeMillis();
		if (state == State.COMPLETED) {
			state = State.PAUSED;
		}
		scheduleCompletion();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onSeekComplete != null && state != State.END) {
					onSeekComplete.onSeekComplete(MediaPlayer.this);
				}
			}
		});
	}

	public long getCurrentPosition() {
		if (state != State.STARTED) {
			return position;
		}
		long now = position + SystemClock.uptimeMillis() - anchor;
		return media[0] > 0 ? Math.min(now, media[0]) : now;
	}

	public long getDuration() {
		return media == null || in(State.IDLE, State.INITIALIZED, State.PREPARING, State.END) ? 0 : media[0];
	}

	public int getVideoWidth() {
		return media == null || state == State.IDLE ? 0 : (int) media[1];
	}

	public int getVideoHeight() {
		return media == null || state == State.IDLE ? 0 : (int) media[2];
	}

	public boolean isPlaying() {
		return state == State.STARTED;
	}

	public void reset() {
		record("reset");
		handler.removeCallbacksAndMessages(null);
		state = State.IDLE;
		dataSource = null;
		media = null;
		position = 0;
	}

	public void release() {
		if (state == State.END) {
			return;
		}
		record("release");
		handler.removeCallbacksAndMessages(null);
		state = State.END;
		onPrepared = null;
		onCompletion = null;
		onError = null;
		onInfo = null;
		onBuffering = null;
		onSeekComplete = null;
		onSizeChanged = null;
		onRotate = null;
	}

	/** The media cannot be opened: the error state and onError(what, extra). */
	private void fail(final int what, final int extra) {
		calls.add("error " + what + " " + extra);
		state = State.ERROR;
		if (onError != null) {
			onError.onError(this, what, extra);
		}
	}

	/**
	 * Only records the call: the surface is kept nowhere and no frame is ever drawn to it, whereas
	 * a real player renders the video onto the surface it is given.
	 */
	public void setSurface(Surface surface) {
		record("setSurface " + surface);
	}

	/**
	 * Only recorded: this stub plays no sound, so the values change nothing, whereas a real player
	 * scales its audio output by them.
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		record("setVolume " + leftVolume + " " + rightVolume);
	}

	/**
	 * This and the cache and decoder setters below only record the call and leave preparing,
	 * buffering and playback as they are, whereas a real player's buffering and decoding follow
	 * these settings.
	 */
	public void setMaxDelayTime(int msec) {
		record("setMaxDelayTime " + msec);
	}

	public void setCacheWatermark(int lowMsec, int highMsec) {
		record("setCacheWatermark " + lowMsec + " " + highMsec);
	}

	public void setCacheMaxSize(int bytes) {
		record("setCacheMaxSize " + bytes);
	}

	public void setCachePreSize(int bytes) {
		record("setCachePreSize " + bytes);
	}

	public void setDecoder(int type) {
		record("setDecoder " + type);
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPrepared = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletion = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onError = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		onInfo = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		onBuffering = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		onSeekComplete = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		onSizeChanged = listener;
	}

	public void setOnVideoRotateListener(OnVideoRotateListener listener) {
		onRotate = listener;
	}

	public String getDataSource() {
		return dataSource;
	}

	public boolean isReleased() {
		return state == State.END;
	}

	/** The calls made so far, e.g. "setDataSource http://..", "prepareAsync", "seekTo 5000". */
	public List<String> calls() {
		return new ArrayList<String>(calls);
	}
}
