// Stand-in for the native player component's player control: the calls the demo app makes.
package com.letv.component.player;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;

import com.letv.component.player.Interface.OnPlayViewStateListener;
import com.letv.component.player.Interface.OnVideoViewStateChangeListener;

public interface LetvMediaPlayerControl {
    View getView();
    void setVideoPath(String path);
    void start();
    void pause();
    void stopPlayback();
    void seekTo(int msec);
    void forward();
    void rewind();
    boolean isPlaying();
    boolean isPaused();
    boolean isInPlaybackState();
    int getCurrentPosition();
    int getDuration();
    int getBufferPercentage();
    int getLastSeekWhenDestoryed();
    boolean isEnforcementPause();
    void setEnforcementWait(boolean enforcementWait);
    void setMediaController(MediaController controller);
    void setOnErrorListener(MediaPlayer.OnErrorListener l);
    void setOnCompletionListener(MediaPlayer.OnCompletionListener l);
    void setOnPreparedListener(MediaPlayer.OnPreparedListener l);
    void setOnPlayViewStateListener(OnPlayViewStateListener l);
    void setVideoViewStateChangeListener(OnVideoViewStateChangeListener l);
}
