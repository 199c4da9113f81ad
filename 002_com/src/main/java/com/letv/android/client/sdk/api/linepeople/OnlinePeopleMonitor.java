/*
 * Polls the online viewer count for one video every three seconds and reports only changed values.
 * start clears any pending work, then posts a message whose handler calls fetchCount. Each result
 * parses count, notifies on change, clears state with stop and posts the next refresh after 3000
 * ms. The handler runs on the looper of the thread that created the monitor, so fetches start
 * there.
 */
package com.letv.android.client.sdk.api.linepeople;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lecloud.sdk.http.request.HttpRequest;

import org.json.JSONObject;

/**
 * 当前观看人数监测
 */
public final class OnlinePeopleMonitor {

    /**
     * Message code used both to schedule and to remove refreshes.
     */
    private final int refreshWhat = 20001;

    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            fetchCount();
        }
    };

    private String videoId;
    private OnlinePeopleRequest request;
    private OnlinePeopleChangeListener listener;
    private String lastCount;

    public final void setVideoId(final String videoId) {
        this.videoId = videoId;
    }

    public final void start() {
        stop();
        if (listener != null && !TextUtils.isEmpty(videoId)) {
            handler.sendEmptyMessage(refreshWhat);
        }
    }

    public final void stop() {
        if (request != null) {
            request.cancel(true);
        }
        handler.removeMessages(refreshWhat);
    }

    public final void fetchCount() {
        request = new OnlinePeopleRequest();
        request.setId(videoId);
        request.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest httpRequest, Object o) {
                // A cancelled request neither notifies nor reschedules, which is how stop ends
                // polling.
                if (!httpRequest.isCancelled()) {
                    String count = null;
                    if (o != null) {
                        try {
                            JSONObject json = new JSONObject(String.valueOf(o));
                            count = json.optString("count");
                            // lastCount filters repeats: counts 12, 12, 15 produce onChange for 12
                            // and 15 only.
                            if (!TextUtils.isEmpty(count) && listener != null && !TextUtils.equals(lastCount, count)) {
                                lastCount = count;
                                listener.onChange(count);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }
                    // Removes any queued refresh so a single delayed refresh is pending; polling
                    // continues after a null or unparsable body as long as a listener is set.
                    stop();
                    if (listener != null) {
                        handler.sendEmptyMessageDelayed(refreshWhat, 3 * 1000);
                    }
                }
            }
        });
        request.executeOnPoolExecutor();
    }

    public final void setOnChangeListener(final OnlinePeopleChangeListener listener) {
        this.listener = listener;
    }
}
