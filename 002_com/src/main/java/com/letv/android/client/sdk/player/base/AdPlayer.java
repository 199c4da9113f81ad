/*
 * Puts an ad in front of content playback. The inherited BaseMediaPlayer plays the content, and an
 * AdPlayerCore is created for each ad by setAdDataSource. While that core exists, start, pause,
 * stop, release, volume, display and retry go to it; otherwise they go to the content player. When
 * the core reports AD_COMPLETE or AD_ERROR, it is torn down and nulled, onAdPlayComplete runs, and
 * control falls back to content. The other core events go to the ad listener through
 * onInterceptAdEvent, except surface preparation, which goes through notifyPlayerEvent.
 */
package com.letv.android.client.sdk.player.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

import com.letv.android.client.sdk.constant.PlayerEvent;
import com.letv.android.client.sdk.listener.AdPlayerListener;
import com.letv.android.client.sdk.listener.OnPlayStateListener;
import com.letv.android.client.sdk.player.IAdPlayer;

/**
 * 
 * @Desciption:广告播放器，继承BaseMediaPlayer,并实现IAdPlayer接口
 * 
 * 
 */
class AdPlayer extends BaseMediaPlayer implements IAdPlayer {

	/**
	 * Only ever 0 in this class: setNoAdJoin and clearDataSource reset it, and isAdJoin exposes it
	 * to subclasses.
	 */
	private int adJoin = 0;
	/**
	 * Set by setAdDataSource and nulled on an ad completion or error event or by clearDataSource;
	 * whether it is null decides which player receives each playback call.
	 */
	private AdPlayerCore adPlayerCore;

	private AdPlayerListener adPlayerListener;

	private long startAdTime; // 开始广告播放的时间

	/**
	 * Remembered so a core created later by initAdPlayerCore still receives a surface that was set
	 * earlier.
	 */
	private Surface adSurface;
	// 是否广告播放结束
	public boolean isAdComplete;

	/**
	 * 构造函数
	 */
	public AdPlayer(Context context) {
		// The inherited context is what setAdDataSource passes to each new core.
		this.context = context;

	}

	/**
	 * Called from setAdDataSource each time, so every ad source gets a fresh core wired to this
	 * player's callback.
	 */
	protected void initAdPlayerCore(Context context){
			adPlayerCore = new AdPlayerCore(context);
			adPlayerCore.setOnPlayStateListener(new OnPlayStateListener() {
				@Override
				public void videoState(final int state, final Bundle bundle) {

					// 广告播放完毕或出错时释放广告播放器
					if (state == PlayerEvent.AD_COMPLETE
							|| state == PlayerEvent.AD_ERROR) {
						// Teardown runs before the hook, so onAdPlayComplete sees adPlayerCore
						// null and isAdComplete true, and later playback calls fall through to
						// content.
						resetAdPlayerCore();
						onAdPlayComplete();
					}
					// Surface-preparation requests go to this player's own listeners instead of
					// the ad listener, and stop here.
					if(state == PlayerEvent.VIEW_PREPARE_AD_SURFACE){
						notifyPlayerEvent(state,bundle);
						return;
					}

					// Completion and error events also reach this line after the teardown above,
					// so the ad listener hears them too.
					onInterceptAdEvent(state, bundle);

				}
			});

		if (adSurface != null) {
			adPlayerCore.setDisplay(adSurface);
		}
	}

	/**
	 * The inherited event is passed on first; then a content completion marks isAdComplete true
	 * and an error marks it false, and other states leave it unchanged.
	 */
	@Override
	protected void notifyPlayerEvent(int state, Bundle bundle) {
		super.notifyPlayerEvent(state, bundle);
		switch (state) {
			case PlayerEvent.PLAY_COMPLETION://播放完毕
				isAdComplete = true;
				break;

			case PlayerEvent.PLAY_ERROR://播放出错
				isAdComplete = false;

				break;

		}
	}

	protected int isAdJoin() {
		return adJoin;
	}

	protected void setNoAdJoin() {
		adJoin = 0;
	}

	// 内置广告事件处理完毕后会再此次分发，如有特殊需求则重写此方法。
	protected void onInterceptAdEvent(int event, Bundle bundle) {
		// Events are dropped when no ad listener has been set.
		if (adPlayerListener != null) {
			adPlayerListener.onAdPlayerEvent(event, bundle);
		}
		}

	/**
	 * Empty hook that subclasses override to react once the ad is done or has failed.
	 */
	protected void onAdPlayComplete() {
	}

	/**
	 * 重新设置播放器
	 */
	private void resetAdPlayerCore() {
					// The null check makes repeat calls harmless: after a completion event has
					// nulled the core, clearDataSource's call does nothing.
					if(adPlayerCore != null){
						adPlayerCore.stop();
						adPlayerCore.reset();
						adPlayerCore.release();
						adPlayerCore = null;
						isAdComplete = true;
					}
	}

	/**
	 * Records the request time for getStartAdTime, then the core reads the ad fields from the
	 * bundle, requests ad data and plays the ad URL on success.
	 */
	public void  setAdDataSource(Bundle bundle) {
		initAdPlayerCore(context);
		if(adPlayerCore != null) {
			startAdTime = System.currentTimeMillis();
			adPlayerCore.setAdDataSource(bundle);
		}

	}

	@Override
	public void setDisplay(Surface surfaceHolder) {

		adSurface = surfaceHolder;
		// During an ad the surface reaches only the core; the content player gets it only when no
		// core exists.
		if (adPlayerCore != null) {
			adPlayerCore.setDisplay(surfaceHolder);
		} else {
			super.setDisplay(surfaceHolder);
		}

	}

	@Override
	public boolean retry() {
		// The ad is retried only while a core exists and the ad is not marked complete; otherwise
		// the content is retried.
		if (adPlayerCore != null && !isAdComplete) {
			return adPlayerCore.retry();
		} else {
			return super.retry();
		}
	}

	@Override
	public boolean isPlaying() {
		try {
			if (adPlayerCore == null) {
				return super.isPlaying();
			} else {
				// During an ad, reports true if either the ad core or the content player is
				// playing.
				if(!adPlayerCore.isPlaying() && !super.isPlaying()){
					return false;
				}else{
					return true;
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (adPlayerCore != null) {
			adPlayerCore.setVolume(leftVolume, rightVolume);
		} else {
			super.setVolume(leftVolume, rightVolume);
		}
	}


	@Override
	public void start() {
		try {
			if (adPlayerCore != null) {
				// With a core present but isAdComplete true, start does nothing, and the content
				// player is not started either.
				if (!isAdComplete) {
					adPlayerCore.start();
				}
			} else {
				super.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void pause() {
		try {
			if (adPlayerCore != null) {
				adPlayerCore.pause();
			} else {
				super.pause();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stop() {
		try {
			if (adPlayerCore != null) {
				adPlayerCore.stop();
			} else {
				super.stop();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		try {
			// While a core exists, only the core is released; the content player is left alone and
			// the core reference is kept.
			if (adPlayerCore != null) {
				adPlayerCore.release();
			}else {
				super.release();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	protected void clearAdTime() {

		startAdTime = 0;
	}

	/**
	 * Wall-clock milliseconds from setAdDataSource, or 0 after clearAdTime or clearDataSource.
	 */
	protected long getStartAdTime() {

		return startAdTime;
	}


	@Override
	public void clickAd() {

		// Clicks are ignored when no ad is loaded.
		if (adPlayerCore != null) {
			adPlayerCore.clickAd();
		}
	}

	@Override
	public void setOnAdPlayerListener(AdPlayerListener adPlayerListener) {
		this.adPlayerListener = adPlayerListener;

	}

	@Override
	public void clearDataSource() {
		// Content is cleared first, then any ad core is torn down. isAdComplete ends false even
		// though resetAdPlayerCore sets it true, because the assignment at the end wins.
		super.clearDataSource();
		resetAdPlayerCore();
		adPlayerCore = null;
		startAdTime = 0;
		adJoin = 0;
		isAdComplete = false;
	}


}
