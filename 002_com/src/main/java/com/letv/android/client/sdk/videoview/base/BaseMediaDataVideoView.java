/*
 * A video view that plays from a media-data bundle: it hands the bundle to its player and receives
 * two callback streams back. Media-data events are split by status code into success and error
 * hooks for subclasses. Ad events turn a tap-to-click-ad handler on the view on or off. Both
 * streams are then forwarded unchanged to the registered VideoViewListener. Subclasses replace
 * initPlayer and the success hook, and call onInterceptSelectDefiniton to pick a rate.
 */
package com.letv.android.client.sdk.videoview.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.letv.android.client.sdk.constant.PlayerEvent;
import com.letv.android.client.sdk.constant.StatusCode;
import com.letv.android.client.sdk.listener.AdPlayerListener;
import com.letv.android.client.sdk.listener.MediaDataPlayerListener;
import com.letv.android.client.sdk.player.IAdPlayer;
import com.letv.android.client.sdk.player.IMediaDataPlayer;
import com.letv.android.client.sdk.player.base.BaseMediaDataPlayer;
import com.letv.android.client.sdk.videoview.IMediaDataVideoView;

import java.util.LinkedHashMap;

/**
 * 自定义player中，播放器基类videoview，直接设置 multi-media bundle进行播放
 * 
 */
public class BaseMediaDataVideoView extends BaseVideoView implements
        IMediaDataVideoView {
    private static final String TAG = "BaseMediaDataVideoView";

    public BaseMediaDataVideoView(Context context) {
        super(context);
        // These registrations run after the superclass constructor, and each is skipped if player
        // is still null at that point; events would then reach neither the hooks nor the listener.
        initMediaDataPlayerListener();
        initAdPlayerListener();
    }

    @Override
    protected void initPlayer() {
        player = new BaseMediaDataPlayer(context);
    }

    private void initMediaDataPlayerListener() {
        if (player != null) {
            ((IMediaDataPlayer) player)
                    .setOnMediaDataPlayerListener(new MediaDataPlayerListener() {

                        @Override
                        public void onMediaDataPlayerEvent(int event,
                                Bundle bundle) {
                            onInterceptMediaDataEvent(event, bundle);
                        }
                    });
        }
    }

    private void onInterceptMediaDataEvent(int event, Bundle bundle) {
        int status_code = bundle.getInt("status_code", 0);
        if (status_code == StatusCode.MEDIADATA_SUCCESS)
            onInterceptMediaDataSuccess(event, bundle);
        else
            onInterceptMediaDataError(event, bundle);

        // The listener hears every media-data event after the hook has run, whatever its status.
        if (listener != null)
            listener.onStateResult(event, bundle);
    }

    /**
     * 获取媒资信息回调,子类处理
     * 
     * @param event
     * @param bundle
     */
    protected void onInterceptMediaDataSuccess(int event, Bundle bundle) {
    }
    
    /**
     * Tries the listener's answer, then the player's last rate, then the default. Only a non-empty
     * choice that is a key of rates survives. For example, with rates {350, 1000}, no listener
     * answer and a last rate of 1300, 1300 is not a key, so defaultDefinition is returned; the
     * default itself is never checked against rates.
     */
    protected String onInterceptSelectDefiniton(LinkedHashMap<String, String> rates, String defaultDefinition) {
    	//清晰度的选择顺序：listener返回的清晰度、上一次视频的清晰度、默认清晰度
    	String definition = listener != null ? listener.onGetVideoRateList(rates) : null;
    	if(TextUtils.isEmpty(definition)) {
    		definition = ((IMediaDataPlayer)player).getLastRate();
    	}
    	if(TextUtils.isEmpty(definition) || !rates.containsKey(definition)) {
    		definition = defaultDefinition;
    	}
    	return definition;
    }

    /**
     * 获取媒资信息回调错误,子类处理
     * 
     * @param event
     * @param bundle
     */
    protected void onInterceptMediaDataError(int event, Bundle bundle) {
    }

    private void initAdPlayerListener() {
        if (player != null) {
            ((IMediaDataPlayer) player)
                    .setOnAdPlayerListener(new AdPlayerListener() {
                        @Override
                        public void onAdPlayerEvent(int event, Bundle bundle) {
                            onInterceptAdEvent(event, bundle);
                        }

                    });
        }

    }

    protected void onInterceptAdEvent(int event, Bundle bundle) {
        switch (event) {
        case PlayerEvent.AD_START: // 广告开始播放，点击视图即点击广告
            if (player instanceof IAdPlayer) {
                // Each AD_START replaces the view's click handler so a tap reports an ad click to
                // the player; a player that is not an IAdPlayer gets no handler.
                setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ((IAdPlayer) player).clickAd();
                    }
                });
            }
            break;
        case PlayerEvent.AD_COMPLETE:
        case PlayerEvent.AD_ERROR: // 广告结束，取消点击
            // Clearing the handler on completion or error stops later taps from counting as ad
            // clicks.
            setOnClickListener(null);
            break;
        default:
            break;
        }
        if (listener != null)
            listener.onStateResult(event, bundle);
    }


    @Override
    public void setDataSource(Bundle bundle) {
        // The bundle is stored even when null, but only a non-null one is passed to the player.
        this.mBundle = bundle;
        if (mBundle != null)
            ((IMediaDataPlayer) player).setDataSourceByMediaData(bundle);
    }

    @Override
    public void setCustomId(String customId) {
        ((IMediaDataPlayer) player).setCustomId(customId);
    }

    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        super.notifyPlayerEvent(event, bundle);
    }

    @Override
    public void resetPlayer() {
        super.resetPlayer();
        // After the base reset, the player's stored data source is cleared as well.
        if (player instanceof BaseMediaDataPlayer) {
            ((BaseMediaDataPlayer) player).clearDataSource();
        }
    }
}
