/*
 * Adds media data, ads and reporting to the ad player. A play starts with
 * setDataSourceByMediaData, and its answer comes back through onMediaDataEvent. The owner then
 * calls setDataSourceByRate, which either plays the url at once or plays the ads first;
 * onAdPlayComplete then opens the held url. Player events pass through notifyPlayerEvent, where
 * the stats collectors and the tracker are fed before the base class handles the event. pendingUrl
 * and adAsked tie these steps together, and every new play resets them.
 */
package com.letv.android.client.sdk.player.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.letv.android.client.sdk.api.md.IMediaData;
import com.letv.android.client.sdk.api.md.action.BaseMediaData;
import com.letv.android.client.sdk.api.md.entity.vod.VideoHolder;
import com.letv.android.client.sdk.api.stats.IPlayAction;
import com.letv.android.client.sdk.api.stats.collector.PlayActionStats;
import com.letv.android.client.sdk.api.stats.collector.PlayContextStats;
import com.letv.android.client.sdk.api.tracking.VideoTrackerWrapper;
import com.letv.android.client.sdk.constant.PlayerEvent;
import com.letv.android.client.sdk.constant.PlayerParams;
import com.letv.android.client.sdk.constant.StatusCode;
import com.letv.android.client.sdk.listener.MediaDataListener;
import com.letv.android.client.sdk.listener.MediaDataPlayerListener;
import com.letv.android.client.sdk.player.IMediaDataPlayer;

/**
 * 媒资播放器：setDataSourceByMediaData asks the media data (initMediaData picks which) for the
 * video and hands its events on; setDataSourceByRate opens the url of a rate, after the ads when
 * the media data asks for them (a non-empty ark). Each play feeds the stats collectors and the
 * video tracker.
 */
public class BaseMediaDataPlayer extends AdPlayer implements IMediaDataPlayer {

    private static final long serialVersionUID = 1L;

    protected transient IMediaData mediaData;
    protected transient Bundle mediaDataBundle;
    /** The answer of the media data: a VideoHolder, a LiveInfo or an ActionInfo. */
    protected transient Parcelable mediaDataResult;
    private transient MediaDataPlayerListener mediaDataPlayerListener;
    protected transient PlayContextStats contextStats;
    protected transient PlayActionStats actionStats;
    protected transient VideoTrackerWrapper tracker;
    private String lastRate;
    private String customId;
    private String pendingUrl;
    private boolean adAsked;
    private long openTime;

    public BaseMediaDataPlayer(Context context) {
        super(context);
        contextStats = new PlayContextStats(context);
        actionStats = new PlayActionStats(context);
        tracker = new VideoTrackerWrapper(context);
        // initMediaData runs from this constructor, before a subclass's own fields are set. An
        // override must not rely on those fields.
        initMediaData();
        mediaData.setMediaDataListener(new MediaDataListener() {
            @Override
            public void onMediaDataEvent(int event, Bundle bundle) {
                BaseMediaDataPlayer.this.onMediaDataEvent(event, bundle);
            }
        });
    }

    protected void initMediaData() {
        mediaData = new BaseMediaData(context);
    }

    protected boolean isVod() {
        return false;
    }

    @Override
    public void setOnMediaDataPlayerListener(MediaDataPlayerListener listener) {
        this.mediaDataPlayerListener = listener;
    }

    @Override
    public void setDataSourceByMediaData(Bundle bundle) {
        // The previous play (its ad core with it) ends and is released before the new one begins.
        stop();
        clearDataSource();
        mediaDataBundle = bundle;
        mediaDataResult = null;
        pendingUrl = null;
        adAsked = false;
        // Marks the start of the joint reported at PLAY_PREPARED. That time covers the media-data
        // request, any ads and the opening of the core.
        openTime = SystemClock.elapsedRealtime();
        contextStats.onPlayStart(bundle, isVod());
        actionStats.onPlayStart(bundle, isVod());
        contextStats.reportAppRun();
        mediaData.setMediaDataParams(bundle);
        mediaData.requestAction();
    }

    protected void onMediaDataEvent(int event, Bundle bundle) {
        Parcelable result = bundle.getParcelable(PlayerParams.KEY_RESULT_DATA);
        // Only a successful answer with data reaches the stats. The listener below hears every
        // answer, failed ones too.
        if (bundle.getInt(PlayerParams.KEY_RESULT_STATUS_CODE) == StatusCode.MEDIADATA_SUCCESS && result != null) {
            mediaDataResult = result;
            contextStats.onMediaData(result, mediaData.getMzUseTime(), mediaData.getGslbUseTime());
            actionStats.onMediaData(result, mediaData.getMzUseTime(), mediaData.getGslbUseTime());
        }
        if (mediaDataPlayerListener != null)
            mediaDataPlayerListener.onMediaDataPlayerEvent(event, bundle);
    }

    @Override
    public void setDataSourceByRate(String rate) {
        lastRate = rate;
        String url = mediaData.findUrlByRate(rate);
        contextStats.onRate(rate, url);
        actionStats.onRate(rate, url);
        // Ads are asked for only once per play. The first rate after the media data may hold its
        // url for the ads, while a later rate switch opens its url at once. E.g. with an answer
        // whose ark is non-empty, the first call stores the url and starts the ad, and the next
        // call goes straight to setDataSource.
        Bundle ad = adAsked ? null : buildAdParams();
        if (ad != null) {
            adAsked = true;
            pendingUrl = url;
            setAdDataSource(ad);
        } else {
            setDataSource(url);
        }
    }

    /** The ad request of the answer, or null when it asks for no ads. */
    protected Bundle buildAdParams() {
        // Only a vod answer can ask for ads. A live or activity answer, a failed request or an
        // empty ark gives none.
        if (!(mediaDataResult instanceof VideoHolder) || TextUtils.isEmpty(((VideoHolder) mediaDataResult).getArk()))
            return null;
        VideoHolder video = (VideoHolder) mediaDataResult;
        Bundle ad = new Bundle();
        ad.putInt("adReqType", ILeTvAdContext.REQ_VOD);
        ad.putString("ark", video.getArk());
        ad.putString("vid", video.getVideoId());
        ad.putString("vlen", video.getVideoDuration());
        return ad;
    }

    /** The ads are over (or there were none): the content plays. */
    @Override
    protected void onAdPlayComplete() {
        // The url is cleared before it is opened, so a second completion opens nothing.
        if (pendingUrl != null) {
            String url = pendingUrl;
            pendingUrl = null;
            setDataSource(url);
        }
    }

    @Override
    protected void notifyPlayerEvent(int state, Bundle bundle) {
        switch (state) {
            case PlayerEvent.PLAY_PREPARED:
                // E.g. media data asked for at elapsed 10,000 and prepared at 11,500 gives a joint
                // of 1,500 ms. Every new core reports prepared again (after a rate switch, retry
                // or regain), and each of those times also counts from the same openTime.
                long joint = SystemClock.elapsedRealtime() - openTime;
                contextStats.onAction(IPlayAction.PLAY, joint);
                contextStats.onFirstFrame(getDuration());
                // The play report goes out before onReady marks the play ready, so it is still
                // sent as a play report.
                contextStats.reportPlayEvent();
                contextStats.onReady(getDuration());
                actionStats.onReady(getDuration());
                actionStats.reportInit();
                actionStats.onAction(IPlayAction.PLAY, joint);
                actionStats.reportAction();
                tracker.startSession(mediaData.getVideoId());
                tracker.onPlay(getDuration(), 0);
                break;
            case PlayerEvent.PLAY_COMPLETION:
                reportTime();
                actionStats.onAction(IPlayAction.FINISH, 0);
                actionStats.reportAction();
                tracker.onEnd(getDuration(), getCurrentPosition());
                break;
            case PlayerEvent.PLAY_ERROR:
                contextStats.onError();
                actionStats.onError();
                contextStats.reportError(bundle);
                break;
            default:
                break;
        }
        // The base class updates the status and tells the listener only after the stats have taken
        // the event.
        super.notifyPlayerEvent(state, bundle);
    }

    @Override
    public void stop() {
        // End reports are sent only for a play that is playing or paused. Stopping a play that
        // never started sends none.
        if (getStatus() == PLAYER_STATUS_PLAYING || getStatus() == PLAYER_STATUS_PAUSED) {
            reportTime();
            actionStats.onAction(IPlayAction.END, 0);
            actionStats.reportAction();
            tracker.onEnd(getDuration(), getCurrentPosition());
        }
        super.stop();
    }

    /** The time report: the ms played, as far as the position has come. */
    private void reportTime() {
        // The position in ms stands for the time played, so a seek forward also counts as time
        // played.
        actionStats.onAction(IPlayAction.TIME, getCurrentPosition());
        actionStats.reportAction();
    }

    @Override
    public String getLastRate() {
        return lastRate;
    }

    @Override
    public void setCustomId(String id) {
        customId = id;
    }

    /** The media-data Bundle of the play with the rate played and the custom id. */
    @Override
    public Bundle getReportParams() {
        // A copy, so the keys added here never change the Bundle the play was started with.
        Bundle params = mediaDataBundle == null ? new Bundle() : new Bundle(mediaDataBundle);
        params.putString("rate", lastRate);
        params.putString("customId", customId);
        return params;
    }

    @Override
    public void clearDataSource() {
        super.clearDataSource();
        mediaDataBundle = null;
        mediaDataResult = null;
        pendingUrl = null;
        adAsked = false;
    }
}
