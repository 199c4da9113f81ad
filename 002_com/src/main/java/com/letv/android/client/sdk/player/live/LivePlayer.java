/*
 * Plays a live stream chosen by rate and adds time shift on top of it. When the live media data
 * succeeds, it picks the rate and setDataSourceByRate records that rate's base url. seekTimeShift
 * adds a timeshift query to the base url, and stopTimeShift plays the base url again. While
 * shifted, a Runnable on the main looper reports the position every second until stopTimeShift or
 * release removes it. startTimeShift records the earliest time reported to the listener.
 */
package com.letv.android.client.sdk.player.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.letv.android.client.sdk.api.md.entity.action.LiveInfo;
import com.letv.android.client.sdk.api.timeshift.ItimeShiftListener;
import com.letv.android.client.sdk.constant.PlayerEvent;
import com.letv.android.client.sdk.constant.StatusCode;
import com.letv.android.client.sdk.player.IMediaDataLivePlayer;
import com.letv.android.client.sdk.player.base.BaseMediaDataPlayer;

import java.util.LinkedHashMap;

/**
 * 直播播放器：the live (liveid of the media-data Bundle) → its play url per rate (6001) → plays the
 * last rate played if the live has it, else its first. Time shift: seekTimeShift(ms) plays the
 * stream from that server time ("timeshift" of its url); while shifting, the listener hears the
 * position each second; stopTimeShift goes back to the live edge.
 */
public class LivePlayer extends BaseMediaDataPlayer implements IMediaDataLivePlayer {

    private static final long serialVersionUID = 1L;

    private transient ItimeShiftListener timeShiftListener;
    /**
     * Bound to the main looper, so the tick and the listener calls it makes run on the UI thread.
     */
    private final transient Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until a rate has been set; seekTimeShift and stopTimeShift do nothing while it is null.
     */
    private String liveUrl;
    /**
     * The server time requested by the last seekTimeShift, in milliseconds.
     */
    private long shiftTime;
    /**
     * The wall-clock time of that seek; the tick adds the time elapsed since then to shiftTime.
     */
    private long shiftSince;
    private long shiftBegin;
    private final transient Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Worked example: a seek to 1,000,000 at wall time 5,000 reports 1,003,000 at wall
            // time 8,000; the third argument is the current wall time.
            if (timeShiftListener != null)
                timeShiftListener.onChange(shiftTime + System.currentTimeMillis() - shiftSince, shiftBegin,
                        System.currentTimeMillis());
            // The Runnable reposts itself, so it runs until removeCallbacks is called.
            handler.postDelayed(this, 1000);
        }
    };

    public LivePlayer(Context context) {
        super(context);
    }

    @Override
    protected void onMediaDataEvent(int event, Bundle bundle) {
        super.onMediaDataEvent(event, bundle);
        if (event == PlayerEvent.MEDIADATA_LIVE && bundle.getInt("status_code") == StatusCode.MEDIADATA_SUCCESS
                && mediaDataResult instanceof LiveInfo) {
            LinkedHashMap<String, String> urls = ((LiveInfo) mediaDataResult).getPlayUrls();
            // An empty map sets no source. Example: with keys "720p" then "1080p", a last rate of
            // "1080p" is kept, while a last rate of "350" falls back to "720p", the first key in
            // insertion order.
            if (!urls.isEmpty())
                setDataSourceByRate(urls.containsKey(getLastRate()) ? getLastRate() : urls.keySet().iterator().next());
        }
    }

    @Override
    public void setDataSourceByRate(String rate) {
        // Recorded before the parent switches the source, so a later seek builds on this rate's
        // url.
        liveUrl = mediaData.findUrlByRate(rate);
        super.setDataSourceByRate(rate);
    }

    @Override
    public void seekTimeShift(long timeMills) {
        if (liveUrl == null)
            return;
        shiftTime = timeMills;
        shiftSince = System.currentTimeMillis();
        // A url that already has a query gets "&timeshift=123" added; one without a query gets
        // "?timeshift=123".
        setDataSource(liveUrl + (liveUrl.contains("?") ? "&" : "?") + "timeshift=" + timeMills);
        // Removing the tick before posting it keeps repeated seeks from stacking several
        // one-second loops.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    public void setTimeShiftListener(ItimeShiftListener listener) {
        this.timeShiftListener = listener;
    }

    /** From now on the stream can be shifted back to this time. */
    @Override
    public void startTimeShift() {
        shiftBegin = System.currentTimeMillis();
    }

    @Override
    public void stopTimeShift() {
        // Ends the reports first, then goes back to the unshifted url of the current rate.
        handler.removeCallbacks(tick);
        if (liveUrl != null)
            setDataSource(liveUrl);
    }

    @Override
    public void release() {
        // Without this the self-posting tick would keep running on the main looper after release.
        handler.removeCallbacks(tick);
        super.release();
    }
}
