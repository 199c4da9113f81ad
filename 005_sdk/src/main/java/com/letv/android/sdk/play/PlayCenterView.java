/*
 * Hosts a single player view built by LetvVideoViewBuilder and forwards playback calls to its
 * LetvMediaPlayerControl. The host drives it through onResume, onPause and onDestroyView, while
 * playLocal and playNet load a path, register this view for error, completion and prepared
 * callbacks, seek to a saved position and start. The three callbacks do nothing here. After
 * onDestroyView the control is null, and only isEnforcementPause and setEnforcementWait guard
 * against that.
 */
package com.letv.android.sdk.play;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.letv.android.sdk.main._S;
import com.letv.component.player.Interface.OnVideoViewStateChangeListener;
import com.letv.component.player.LetvMediaPlayerControl;
import com.letv.component.player.LetvVideoViewBuilder;
import com.letv.component.player.utils.NativeInfos;

public class PlayCenterView extends RelativeLayout implements
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private OnVideoViewStateChangeListener stateChangeListener;
    /**
     * When true, onResume starts without seeking to the position saved when the player was
     * destroyed.
     */
    private boolean notResumeSeek = false;

    private Uri playUri;
    private Context mContext;

    public PlayCenterView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PlayCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PlayCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Created in init by every constructor and set to null by onDestroyView.
     */
    public LetvMediaPlayerControl mLetvMediaPlayerControl;

    private void init() {
        /* 播放所需字段的初始化 */
        LetvVideoViewBuilder.Type type = LetvVideoViewBuilder.Type.MOBILE_H264_M3U8;
        // The initial M3U8 value is replaced by this branch either way: a native player gets the
        // M3U8 type, otherwise MP4.
        if (NativeInfos.ifNativePlayer()) {
            type = LetvVideoViewBuilder.Type.MOBILE_H264_M3U8;
        } else {
            type = LetvVideoViewBuilder.Type.MOBILE_H264_MP4;
        }
        mLetvMediaPlayerControl = LetvVideoViewBuilder.getInstants().build(mContext, type);

        // The player view fills this layout, and a standard MediaController is attached as its
        // controls.
        addView(mLetvMediaPlayerControl.getView(), new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mLetvMediaPlayerControl.setMediaController(new MediaController(
                mContext));
    }

    public void onActivityCreated(Bundle savedInstanceState) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onResume() {
        // Seeks only if a nonzero position was saved when the player was destroyed and
        // notResumeSeek is false; start runs in every case, so a paused video resumes here.
        if (mLetvMediaPlayerControl.getLastSeekWhenDestoryed() != 0 && !notResumeSeek) {
            mLetvMediaPlayerControl.seekTo(mLetvMediaPlayerControl.getLastSeekWhenDestoryed());
        }
        mLetvMediaPlayerControl.start();
    }

    public void onPause() {
        mLetvMediaPlayerControl.pause();
    }

    /**
     * Stops playback, then detaches the player view, then drops the control; any later delegate
     * call other than the two null-checked ones throws NullPointerException.
     */
    public void onDestroyView() {
        playUri = null;

        mLetvMediaPlayerControl.stopPlayback();
        this.removeAllViews();
        mLetvMediaPlayerControl = null;
    }

    /**
     * The path is set before listeners and before start; a saved position of 0 or less plays from
     * the beginning, while e.g. 90000 is sought first.
     */
    public void playLocal(String uri, int lastplayedduration) {
        mLetvMediaPlayerControl.setVideoPath(uri);
        mLetvMediaPlayerControl.setOnErrorListener(this);
        mLetvMediaPlayerControl.setOnCompletionListener(this);
        mLetvMediaPlayerControl.setOnPreparedListener(this);
        mLetvMediaPlayerControl.getView().requestFocus();
        if (lastplayedduration > 0)
            mLetvMediaPlayerControl.seekTo(lastplayedduration);
        mLetvMediaPlayerControl.start();
    }

    /**
     * Same sequence as playLocal, applied to a network path.
     */
    public void playNet(String path, boolean changeHigh, boolean isChangedLive,
            int lastplayedduration) {
        mLetvMediaPlayerControl.setVideoPath(path);
        mLetvMediaPlayerControl.setOnErrorListener(this);
        mLetvMediaPlayerControl.setOnCompletionListener(this);
        mLetvMediaPlayerControl.setOnPreparedListener(this);
        mLetvMediaPlayerControl.getView().requestFocus();
        if (lastplayedduration > 0)
            mLetvMediaPlayerControl.seekTo(lastplayedduration);
        mLetvMediaPlayerControl.start();
    }

    public boolean isEnforcementPause() {
        if (mLetvMediaPlayerControl != null)
            return mLetvMediaPlayerControl.isEnforcementPause();

        return false;
    }

    public void start() {
        mLetvMediaPlayerControl.start();
    }

    public void pause() {
        mLetvMediaPlayerControl.pause();
    }

    public void stopPlayback() {
        mLetvMediaPlayerControl.stopPlayback();
    }

    public void seekTo(int msec) {
        mLetvMediaPlayerControl.seekTo(msec);
    }

    public void forward() {
        mLetvMediaPlayerControl.forward();
    }

    public void rewind() {
        mLetvMediaPlayerControl.rewind();
    }

    public boolean isPlaying() {
        return mLetvMediaPlayerControl.isPlaying();
    }

    public boolean isPaused() {
        return mLetvMediaPlayerControl.isPaused();
    }

    public int getCurrentPosition() {
        return mLetvMediaPlayerControl.getCurrentPosition();
    }

    public int getBufferPercentage() {
        return mLetvMediaPlayerControl.getBufferPercentage();
    }

    public int getDuration() {
        return mLetvMediaPlayerControl.getDuration();
    }

    public boolean isInPlaybackState() {
        return mLetvMediaPlayerControl.isInPlaybackState();
    }

    public void setEnforcementWait(boolean enforcementWait) {
        if (mLetvMediaPlayerControl != null)
            mLetvMediaPlayerControl.setEnforcementWait(enforcementWait);
    }

    // //////////////////////////////////////////////////////////////
    // / 播放器的回调接口
    // //////////////////////////////////////////////////////////////
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Returning false reports the error as unhandled, which for MediaPlayer means the completion
     * listener is called next.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    // //////////////////////////////////////////////////////////////////////
    // ////// 播放器的结束 //////
    // //////////////////////////////////////////////////////////////////////

    public void initNativeInfos() {
        // The flags are static on NativeInfos and apply to every player: "ios" clears offline and
        // live play, "no" sets offline play and the native 3gp/mp4 flag and clears live, and any
        // other value, null included, changes nothing. The player type was chosen in init, so this
        // does not rebuild it.
        String vf = _S.getInstance().getVideoFormat();
        if ("ios".equals(vf)) {
            NativeInfos.mOffLinePlay = false;
            NativeInfos.mIsLive = false;
        } else if ("no".equals(vf)) {
            NativeInfos.mOffLinePlay = true;
            NativeInfos.mIfNative3gpOrMp4 = true;
            NativeInfos.mIsLive = false;
        }
    }

    public OnVideoViewStateChangeListener getStateChangeListener() {
        return stateChangeListener;
    }

    public void setStateChangeListener(
            OnVideoViewStateChangeListener stateChangeListener) {
        // Stored and handed to the current control, which is not null-checked, so this must run
        // before onDestroyView.
        this.stateChangeListener = stateChangeListener;
        mLetvMediaPlayerControl.setVideoViewStateChangeListener(stateChangeListener);
    }

    public boolean isNotResumeSeek() {
        return notResumeSeek;
    }

    public void setNotResumeSeek(boolean notResumeSeek) {
        this.notResumeSeek = notResumeSeek;
    }

}
