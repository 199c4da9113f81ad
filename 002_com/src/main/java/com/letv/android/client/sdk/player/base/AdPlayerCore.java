/*
 * Plays a single ad stream on the inherited media player and reports its lifecycle to an ILeTvAd
 * tracker. setAdDataSource builds an ad context from bundle fields and requests ad data; on
 * success the ad URL becomes the data source. Preparing auto-starts playback, and a
 * once-per-second Handler tick posts AD_PROGRESS and reports whole seconds to the tracker. Base
 * events are translated into AD_START, AD_COMPLETE and AD_ERROR for the listener, and pause, stop,
 * completion and error cancel the tick. A position above zero makes init and start resume from it
 * instead of starting fresh.
 */
package com.letv.android.client.sdk.player.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lecloud.sdk.api.ad.ILeTvAd;
import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.impl.AdContextImpl;
import com.lecloud.sdk.api.ad.impl.LeTvAdImpl;
import com.lecloud.sdk.api.ad.listener.AdListener;
import com.letv.android.client.sdk.api.host.HostSelector;
import com.letv.android.client.sdk.constant.PlayerEvent;

/**
 * 
 * @Desciption:广告播放内核，继承BaseMediaPlayer
 * 
 * 
 */
class AdPlayerCore extends BaseMediaPlayer {

	final private static String TAG = "AdPlayerCore";
	/**
	 * Resume point in milliseconds; it is not assigned in this class, so it stays 0 unless set
	 * from the package.
	 */
	long position;
	private static final int PROGRESS = 1;
	ILeTvAd leTvAd;

	/**
	 * 构造函数
	 */
	public AdPlayerCore(Context context) {
		// Gives leTvAd a non-null value before setAdDataSource replaces it, so pause, start and
		// clickAd can call it earlier.
		leTvAd = new LeTvAdImpl(null);
		this.context = context;
	}

	@Override
	protected void notifyPlayerEvent(int state, Bundle bundle) {
		// Listeners get the raw event first and then the translated ad event.
		super.notifyPlayerEvent(state, bundle);
		switch (state){
			case PlayerEvent.PLAY_COMPLETION:
				// AdPlayer releases this core when it receives AD_COMPLETE; the tick removal and
				// tracker call below still run afterwards.
				notifyAdPlayerEvent(PlayerEvent.AD_COMPLETE, bundle);
				mHandler.removeMessages(PROGRESS);
				leTvAd.onAdPlayComplete();
				break;
			case PlayerEvent.PLAY_PREPARED:
				// 播放器准备完毕
				start();

				// A fresh ad starts the tick here; on resume, initPlayerCore has already started
				// it.
				if(position == 0){
					startTimer();
				}

				notifyAdPlayerEvent(PlayerEvent.AD_START, bundle);

				break;

			case PlayerEvent.PLAY_SEEK_COMPLETE:
				startTimer();
				break;

			case PlayerEvent.PLAY_ERROR:
				notifyAdPlayerEvent(PlayerEvent.AD_ERROR, bundle);
				mHandler.removeMessages(PROGRESS);
				leTvAd.onAdLoadError();
				break;

		}
	}

	/**
	 * The no-arg Handler binds to the looper of the thread that builds this core, so ticks and
	 * their calls run on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {

			case PROGRESS:

				// 每秒分发一次广告播放进度
				Bundle bundle = new Bundle();

				bundle.putLong(ILeTvAd.CURRENT_POSITION, getCurrentPosition());

				bundle.putLong(ILeTvAd.DURATION, getDuration());

				// The tracker then receives whole seconds by truncating division, so 12,500 ms
				// becomes 12.
				notifyAdPlayerEvent(PlayerEvent.AD_PROGRESS, bundle);
				// Drives the ad's time, which starts, tracks and completes each ad of the stream.
				leTvAd.adTime((int) (getCurrentPosition() / 1000));

				mHandler.sendEmptyMessageDelayed(PROGRESS, 1000);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void stop() {
		// The tick is cancelled first so no progress posts after playback stops.
		mHandler.removeMessages(PROGRESS);
		super.stop();
	}

	@Override
	public void pause() {
		// The tick is cancelled and the tracker is told of the pause before the player actually
		// pauses.
		mHandler.removeMessages(PROGRESS);
		leTvAd.onAdPaused();

		super.pause();
	}

	@Override
	public void start() {
		// A resume reports the resume second and then onAdResumed; otherwise a fresh play start is
		// reported. PLAY_PREPARED calls this method, so every preparation reports one of the two.
		if (position > 0) {

				leTvAd.adTime((int)(position / 1000));
				leTvAd.onAdResumed();
		} else {

				leTvAd.onAdPlayStart();
		}
		super.start();
	}

	private void startTimer() {
		// Removing first keeps at most one pending tick, so repeated calls do not speed up
		// progress.
		mHandler.removeMessages(PROGRESS);
		mHandler.sendEmptyMessage(PROGRESS);
	}

	/**
	 * Goes straight to the listener, bypassing notifyPlayerEvent, so ad events are not fed back
	 * through the translation switch.
	 */
	protected void notifyAdPlayerEvent(int state, Bundle bundle) {
		if (playStateListener != null) {
			playStateListener.videoState(state, bundle);
		}
	}

	/**
	 * adReqType is read as an int, and ark, ext, vid, vlen and sid as strings; by Bundle defaults,
	 * missing keys give 0 or null.
	 */
	public void setAdDataSource(Bundle bundle) {
		ILeTvAdContext adContext = new AdContextImpl();
		adContext.setAdReqType(bundle.getInt("adReqType"));
		adContext.setContext(context);
		adContext.setArkId(bundle.getString("ark"));
		adContext.setExt(bundle.getString("ext"));
		adContext.setVid(bundle.getString("vid"));
		adContext.setVlen(bundle.getString("vlen"));
		adContext.setSid(bundle.getString("sid"));
		//1 设置相关参数
		leTvAd = new LeTvAdImpl(adContext);
		//2 设置广告状态监听
		leTvAd.setAdListener(new AdListener(){
			@Override
			public void success() {
				// Setting the ad URL leads the base player to PLAY_PREPARED, which auto-starts
				// playback.
				setDataSource(leTvAd.getAdUrl());
			}

			@Override
			public void error(int errorCode) {
				// No ad to play: 7008 makes AdPlayer release this core, and the content plays.
				notifyAdPlayerEvent(PlayerEvent.AD_ERROR, new Bundle());
			}
		});
		//3 获取广告数据
		Bundle extra = new Bundle();
		extra.putString("mark", new HostSelector().resolveHost("MARK"));
		leTvAd.getAdData(extra);

	}

	@Override
	protected void initPlayerCore() {
		// When resuming, the player seeks to position after base init, starts the tick and reports
		// the resume second.
		super.initPlayerCore();
		if (position > 0) {

			seekTo(position);
			startTimer();
			leTvAd.adTime((int)(position /1000));

		}
	}

	@Override
	public boolean retry() {
		// Replays the last path; returns false while no path exists yet, for example before ad
		// data arrives.
		if (!TextUtils.isEmpty(path)) {
			setDataSource(path);
			return true;
		}

		return false;

	}


	public void clickAd() {

		if(leTvAd != null){
			leTvAd.clickAd();
		}
	}




}
