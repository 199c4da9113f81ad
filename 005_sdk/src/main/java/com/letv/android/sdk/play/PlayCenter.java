/*
 * Lazily created singleton that keeps the activity it was first given, stores that activity as
 * _S.context and sets the launch mode to the URI mode. setCloudData copies known keys from a map
 * into the shared CloudBeanNew. launch records the URI, play mode and seek, then hands them to
 * BasePlayActivity.launch.
 */
package com.letv.android.sdk.play;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.letv.android.sdk.bean.CloudBeanNew;
import com.letv.android.sdk.main._S;
import com.letv.android.sdk.play.Controller.PlayController;
import com.letv.android.sdk.play.utils.LetvPlayGestureLayout;

import java.util.HashMap;

/**
 * 播放的静态入口
 */
public class PlayCenter {

	private Activity mContext;

	private static PlayCenter sIntance;

	private View mRootView;

	protected FrameLayout playUpperLayout;
	protected FrameLayout playUpper;
	protected LetvPlayGestureLayout playGestrue;
	protected RelativeLayout playLower;
	protected RelativeLayout playFragment;

	/** launch mode, uri/album/normal video/live/offline video */
	private int launchMode;

	/**
	 * readLaunchMode only ever assigns LAUNCH_MODE_URI.
	 */
	private static final int LAUNCH_MODE_URI = 1;
	private static final int LAUNCH_MODE_ALBUM = 2;
	private static final int LAUNCH_MODE_VIDEO = 3;
	private static final int LAUNCH_MODE_LIVE = 4;
	private static final int LAUNCH_MODE_DOWNLOAD = 5;

	private String mUriString;
	private int mPlayMode;
	private long mSeek;

	/** 系统播放器 1， Native 播放器 2. */
	public static final int PLAY_MODE_SYSTEM = 1;
	public static final int PLAY_MODE_NATIVE = 2;

	public static final int LAUNCH_FROM_CHANNEL = 1;

	/** 首页 2 */
	public static final int LAUNCH_FROM_HOME = 2;

	/** 播放记录 4 */
	public static final int LAUNCH_FROM_PLAYRECORD = 4;

	/** 推荐 5 */
	public static final int LAUNCH_FROM_RECOMMEND = 5;

	/** 收藏 6 */
	public static final int LAUNCH_FROM_FAVORITE = 6;

	/** 专辑资料相关推荐 7 */
	public static final int LAUNCH_FROM_RELATED = 7;

	public static final int LOGIN_REQUESTCODE = 0x10;

	public static final int PAY_REQUESTCODE = 0x11;

	public static PlayController mPlayController;

	/** 屏幕变化的监听器 */
	private BasePlayActivity.OnRelevantStateChangeListener onRelevantStateChangeListener;

	/**
	 * Private, so it is reached only through getInstance, which passes in the first activity it
	 * receives.
	 */
	private PlayCenter(Activity context) {
		mContext = context;
		_S.context = mContext;
		readLaunchMode();
		findView();
	}

	/**
	 * Only the first call's activity is kept. Later calls return the same instance and ignore
	 * their argument, so mContext and _S.context keep pointing at that first activity.
	 */
	public static PlayCenter getInstance(Activity context) {
		if (sIntance == null) {
			sIntance = new PlayCenter(context);
		}

		return sIntance;
	}

	private void findView() {

	}

	/** 读取进入方式,默认 uri */
	private void readLaunchMode() {
		launchMode = LAUNCH_MODE_URI;

	}

	/** 设置云端数据 */
	public static void setCloudData(HashMap<String, String> mhashmap) {
			// Each key is read with get, so a missing key stores null over the empty default, and
			// a null map throws. video_3 and video_4 are not touched and keep their previous
			// values.
			CloudBeanNew._getinstace()
					.setVideo_1(mhashmap.get("video_1"));
			CloudBeanNew._getinstace().setVideo_2(mhashmap.get("video_2"));
			CloudBeanNew._getinstace().setAp(mhashmap.get("ap"));
			CloudBeanNew._getinstace().setCh(mhashmap.get("ch"));

			CloudBeanNew._getinstace().setVid(mhashmap.get("vid"));
			CloudBeanNew._getinstace().setVideoName(mhashmap.get("videoName"));
			CloudBeanNew._getinstace().setUuid(mhashmap.get("uuid"));
	}

	/**
	 * Records the URI, play mode and seek, and opens the play screen on the URI from seek.
	 */
	public void launch(Context context, String uriString, int playMode, long seek) {

		// The activity receives these same values as arguments; the fields keep the most recent
		// launch on this instance.
		mUriString = uriString;
		mPlayMode = playMode;
		mSeek = seek;
		BasePlayActivity.launch(context, uriString, playMode, seek);
	}

}
