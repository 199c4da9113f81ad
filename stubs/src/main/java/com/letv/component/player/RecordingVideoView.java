// Stand-in for the native player component's video view: a plain View that opens nothing (no file,
// no network). It records each call, keeps a position that runs with the clock while playing, and
// answers through the listeners the app registers: prepared after setVideoPath, play view created and
// destroyed (with position and length) as it is attached and detached, each state change.
package com.letv.component.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.MediaController;

import com.letv.component.player.Interface.OnPlayViewStateListener;
import com.letv.component.player.Interface.OnVideoViewStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class RecordingVideoView extends View implements LetvMediaPlayerControl {
    public static final int STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2, STATE_PLAYING = 3,
            STATE_PAUSED = 4, STATE_STOPPED = 5;
    /** The length this stand-in gives every video, as it reads no media; the host may set another. */
    public static int duration = 10 * 60 * 1000;
    private static final int STEP = 15 * 1000;

    public final LetvVideoViewBuilder.Type type;
    public final List<String> calls = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private int state = STATE_IDLE;
    private boolean startWhenPrepared;
    private int position;
    private long playingSince;
    private int lastSeekWhenDestroyed;
    private boolean enforcementWait;
    private MediaPlayer.OnPreparedListener preparedListener;
    private OnPlayViewStateListener playViewListener;
    private OnVideoViewStateChangeListener stateListener;

    public RecordingVideoView(Context context, LetvVideoViewBuilder.Type type) {
        super(context);
        this.type = type;
        setFocusable(true);
    }

    public View getView() {
        return this;
    }

    public void setVideoPath(final String path) {
        calls.add("setVideoPath " + path);
        this.path = path;
        position = 0;
        setState(STATE_PREPARING);
        handler.post(new Runnable() {
            public void run() {
                if (path != RecordingVideoView.this.path || state != STATE_PREPARING) {
                    return;
                }
                setState(STATE_PREPARED);
                if (preparedListener != null) {
                    preparedListener.onPrepared(null);
                }
                if (startWhenPrepared) {
                    play();
                }
            }
        });
    }

    public void start() {
        calls.add("start");
        if (state == STATE_PREPARED || state == STATE_PAUSED) {
            play();
        } else if (state == STATE_PREPARING) {
            startWhenPrepared = true;
        }
    }

    private void play() {
        startWhenPrepared = false;
        playingSince = SystemClock.uptimeMillis();
        setState(STATE_PLAYING);
    }

    public void pause() {
        calls.add("pause");
        startWhenPrepared = false;
        if (state == STATE_PLAYING) {
            position = getCurrentPosition();
            setState(STATE_PAUSED);
        }
    }

    public void stopPlayback() {
        calls.add("stopPlayback");
        position = getCurrentPosition();
        startWhenPrepared = false;
        setState(STATE_STOPPED);
    }

    public void seekTo(int msec) {
        calls.add("seekTo " + msec);
        moveTo(msec);
    }

    public void forward() {
        calls.add("forward");
        moveTo(getCurrentPosition() + STEP);
    }

    public void rewind() {
        calls.add("rewind");
        moveTo(getCurrentPosition() - STEP);
    }

    private void moveTo(int msec) {
        position = Math.max(0, Math.min(duration, msec));
        playingSince = SystemClock.uptimeMillis();
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isInPlaybackState() {
        return state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSED;
    }

    public int getCurrentPosition() {
        if (state != STATE_PLAYING) {
            return position;
        }
        return (int) Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
    }

    public int getDuration() {
        return isInPlaybackState() ? duration : -1;
    }

    /** Nothing is loaded over a network, so nothing is buffered. */
    public int getBufferPercentage() {
        return 0;
    }

    public int getLastSeekWhenDestoryed() {
        return lastSeekWhenDestroyed;
    }

    public boolean isEnforcementPause() {
        return enforcementWait;
    }

    public void setEnforcementWait(boolean enforcementWait) {
        calls.add("setEnforcementWait " + enforcementWait);
        this.enforcementWait = enforcementWait;
    }

    public void setMediaController(MediaController controller) {
        calls.add("setMediaController");
    }

    /** It neither fails nor ends (the position stops at the length), so these are not called. */
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnPlayViewStateListener(OnPlayViewStateListener l) {
        playViewListener = l;
    }

    public void setVideoViewStateChangeListener(OnVideoViewStateChangeListener l) {
        stateListener = l;
    }

    private void setState(int s) {
        state = s;
        if (stateListener != null) {
            stateListener.onChange(s);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playViewListener != null) {
            playViewListener.onPlayViewCreate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        lastSeekWhenDestroyed = getCurrentPosition();
        if (playViewListener != null) {
            playViewListener.onPlayViewDestroyed(lastSeekWhenDestroyed, duration);
        }
        super.onDetachedFromWindow();
    }
}
