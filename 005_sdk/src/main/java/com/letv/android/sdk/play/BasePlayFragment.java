/*
 * Fragment that builds the player view, places it in the layout, and controls playback through one
 * LetvMediaPlayerControl for as long as its view exists. onCreateView chooses the player type.
 * playLocal or playNet then set a path, register this fragment for error, completion and prepare
 * events, seek and start. Resume restores the position saved at destroy and starts again, and
 * onDestroyView stops playback and drops the control. Prepare and play-view destruction are
 * reported as start and exit events to the callback held by _S.
 */
package com.letv.android.sdk.play;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.letv.android.sdk.data.R;
import com.letv.android.sdk.main.BDVideoPartner;
import com.letv.android.sdk.main.IVideo;
import com.letv.android.sdk.main._S;
import com.letv.android.sdk.play.utils.UIs;
import com.letv.android.sdk.utils.BuildOption;
import com.letv.component.player.Interface.OnPlayViewStateListener;
import com.letv.component.player.Interface.OnVideoViewStateChangeListener;
import com.letv.component.player.LetvMediaPlayerControl;
import com.letv.component.player.LetvVideoViewBuilder;
import com.letv.component.player.utils.LogTag;
import com.letv.component.player.utils.NativeInfos;

/**
 * 播放页面的fragment
 *
 */
public class BasePlayFragment extends LetvBaseFragment implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, OnPlayViewStateListener {

    /**
     * Null before onCreateView and after onDestroyView. The pass-through methods below use it
     * without a check, so they may only be called while the view exists.
     */
    public LetvMediaPlayerControl mLetvMediaPlayerControl;
    private Uri playUri;
    private ViewGroup root;

    private OnVideoViewStateChangeListener stateChangeListener;

    /**
     * When true, onResume skips restoring the position saved when the view was destroyed.
     */
    private boolean notResumeSeek = false;
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) UIs.inflate(inflater, R.layout.letv_pl_fragment_play, null, false);
        RelativeLayout videoViewLay = (RelativeLayout) root.findViewById(R.id.video_view);
        LetvVideoViewBuilder.Type type = LetvVideoViewBuilder.Type.MOBILE_H264_MP4;
        // The native player gives the M3U8 type and otherwise MP4 is used. The build-flag check
        // that follows forces MP4 whenever the native library is not bundled, whatever this check
        // found.
        if (NativeInfos.ifNativePlayer())
            type = LetvVideoViewBuilder.Type.MOBILE_H264_M3U8;
        else
            type = LetvVideoViewBuilder.Type.MOBILE_H264_MP4;

        if(!BuildOption.IS_CONTAIN_NEO_VFP_SO_LIB){
        	type = LetvVideoViewBuilder.Type.MOBILE_H264_MP4;
        }

		mLetvMediaPlayerControl = LetvVideoViewBuilder.getInstants().build(getActivity(), type);
        LogTag.e("BasePlayFragment onCreateView:" + mLetvMediaPlayerControl.getView());
        videoViewLay.addView(mLetvMediaPlayerControl.getView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));// 添加播放控件
        // Lets view create, change and destroy events reach this fragment, including the final
        // times used in onPlayViewDestroyed.
        mLetvMediaPlayerControl.setOnPlayViewStateListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Landscape fills the screen; portrait uses 320 by 180, a 16:9 ratio.
        if (UIs.isLandscape(getActivity())) {
            UIs.zoomViewFull(root);
        } else {
            UIs.zoomView(320, 180, root);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the sizing from onActivityCreated because a configuration change handled in
        // place does not rebuild the view.
        if (UIs.isLandscape(getActivity())) {
            UIs.zoomViewFull(root);
        } else {
            UIs.zoomView(320, 180, root);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A saved value of 0 means there is nothing to restore. Otherwise, unless notResumeSeek is
        // set, playback jumps to the saved position before start.
        if (mLetvMediaPlayerControl.getLastSeekWhenDestoryed() != 0 && !notResumeSeek)
            mLetvMediaPlayerControl.seekTo(mLetvMediaPlayerControl.getLastSeekWhenDestoryed());

        mLetvMediaPlayerControl.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLetvMediaPlayerControl.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback is stopped before the views are removed and the references dropped. After this
        // the control stays null until onCreateView runs again.
        playUri = null;

        mLetvMediaPlayerControl.stopPlayback();
		root.removeAllViews();
		root = null;
		mLetvMediaPlayerControl = null;

    }

    /**
     * Listeners are attached after setVideoPath and before start. A msec of 0 or less plays from
     * the beginning, while a positive value such as 240 seeks to position 240 first.
     */
    public void playLocal(String uriString, int msec) {
        mLetvMediaPlayerControl.setVideoPath(uriString);

        mLetvMediaPlayerControl.setOnErrorListener(this);
        mLetvMediaPlayerControl.setOnCompletionListener(this);
        mLetvMediaPlayerControl.setOnPreparedListener(this);

        mLetvMediaPlayerControl.getView().requestFocus();
        if (msec > 0) {
            mLetvMediaPlayerControl.seekTo(msec);
        }
        mLetvMediaPlayerControl.start();
        LogTag.e("playLocal uriString:" + uriString);

    }

    public void playNet(String uriString, boolean isLive, boolean isDolby, int msec) {

        mLetvMediaPlayerControl.setVideoPath(uriString);

        mLetvMediaPlayerControl.setOnErrorListener(this);
        mLetvMediaPlayerControl.setOnCompletionListener(this);
        mLetvMediaPlayerControl.setOnPreparedListener(this);

        mLetvMediaPlayerControl.getView().requestFocus();

        if (msec > 0) {
            mLetvMediaPlayerControl.seekTo(msec);
        }

        mLetvMediaPlayerControl.start();
    }

    /**
     * Returns false when no control exists, so it can be called before the view is created or
     * after it is destroyed.
     */
    public boolean isEnforcementPause() {
        if (mLetvMediaPlayerControl != null) {
            return mLetvMediaPlayerControl.isEnforcementPause();
        } else {
            return false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Fired on each prepare with a fresh IVideo, so both times read 0; only the exit event
        // carries real times.
        if (_S.getInstance().cb != null) {
            _S.getInstance().cb.onEvent(BDVideoPartner.EVENT_PLAY_START, "EVENT_PLAY_START", new IVideo());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Returning false reports the error as unhandled, which makes MediaPlayer call the
        // completion listener.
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

    public OnVideoViewStateChangeListener getStateChangeListener() {
        return stateChangeListener;
    }

    /**
     * Stored here and passed straight to the control, so the view must already exist.
     */
    public void setStateChangeListener(OnVideoViewStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
        mLetvMediaPlayerControl.setVideoViewStateChangeListener(stateChangeListener);
    }

    public boolean isNotResumeSeek() {
        return notResumeSeek;
    }

    public void setNotResumeSeek(boolean notResumeSeek) {
        this.notResumeSeek = notResumeSeek;
    }


    public void setEnforcementWait(boolean enforcementWait) {
        if (mLetvMediaPlayerControl != null) {
            mLetvMediaPlayerControl.setEnforcementWait(enforcementWait);
        }
    }

    @Override
    public void onPlayViewCreate() {

    }

    @Override
    public void onPlayViewChanged() {

    }

    @Override
    public void onPlayViewDestroyed(int mCurrentTime, int mTotalTime) {
          // The player's final position and duration are widened into IVideo's long fields and
          // sent as the exit event, but only when a callback is registered.
          LogTag.e("onPlayViewDestroyed");


        if (_S.getInstance().cb!=null)
        {
           IVideo mIVideo=new IVideo();
           mIVideo.mCurrentTime=mCurrentTime;
           mIVideo.mTotalTime=mTotalTime;
           _S.getInstance().cb.onEvent(BDVideoPartner.EVENT_PLAY_EXIT,"EVENT_PLAYING_EXIT",mIVideo);
        }
    }

    /** 按视频格式初始化 NativeInfos */
    public void initNativeInfos() {
        // Reads the format chosen by _S.setVType. "ios" clears the offline and live flags; "no"
        // sets the offline and native 3gp/mp4 flags and clears live. Any other value leaves
        // NativeInfos unchanged.
        String vFormat = _S.getInstance().getVideoFormat();
        if ("ios".equals(vFormat)) {
            NativeInfos.mOffLinePlay = false;
            NativeInfos.mIsLive = false;
        } else if ("no".equals(vFormat)) {
            NativeInfos.mOffLinePlay = true;
            NativeInfos.mIfNative3gpOrMp4 = true;
            NativeInfos.mIsLive = false;
        }
    }


}
