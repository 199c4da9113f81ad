/*
 * Sends feedback to the server through FeedbackLogRequest in two forms: automatic play-error
 * reports marked type 1, and user feedback marked type 0 with the current LeLog output appended.
 * Both paths flatten their JSON into a string map in request, add fixed common parameters and post
 * it. Only user feedback can pass a listener, which learns the outcome from the HTTP status.
 */
package com.letv.android.client.sdk.api.feedback;

import android.content.Context;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.sdk.api.stats.request.FeedbackLogRequest;
import com.letv.android.client.sdk.utils.LeLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * feedback 反馈数据
 * <p/>
 * 反馈分为两类，1,app端反馈;2,播放失败，服务器端反馈
 */
public class LeFeedBack {

    /**
     * 播放失败自动反馈
     */
    public static void postPlayError(Context context, Map<String, String> playError) {
        // Writes type into the caller's map itself before it is copied to JSON; no user, email or
        // listener is passed, so the outcome is not reported to anyone.
        playError.put("type", "1");
        JSONObject object = new JSONObject(playError);
        request(context, object, null, null, null);
    }

    /**
     * 用户主动反馈
     */
    public static void postFeedBack(Context context, String user, String email, JSONObject object, IFeedBackListener listener) {

        try {
            object.put("type", "0");
            StringBuilder logcat = new StringBuilder();
            String errorLog = object.optString("logcontent");
            // 大于10k时不去打印
            if (errorLog.length() < 10 * 1024) {
                logcat.append(errorLog).append("\n").append("log:\n").append(LeLog.getCurrentLog());
            }
            // optString gives an empty string when logcontent is absent, which still passes the
            // size check; when the log was 10240 characters or longer, logcat is still empty here
            // and logcontent is replaced by an empty string.
            object.put("logcontent", logcat.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(context, object, user, email, listener);
    }

    private static void request(Context context, JSONObject object, String user, String email, final IFeedBackListener listener) {
        Map<String, String> param = new HashMap<String, String>();
        if (object != null) {
            // Every value is sent in its string form; the request encodes it once.
            for (Iterator<?> it = object.keys(); it.hasNext(); ) {
                String key = it.next().toString();
                String value = object.optString(key);
                param.put(key, value);
            }
        }

        // 公用参数
        param.put("ver", "1.0");
        // The common parameters are added after the JSON keys, so ver, p3, leid, pver and mtype
        // override any feedback field with the same name.
        param.put("p3", "android");
        param.put("leid", context.getPackageName());
        param.put("pver", "4.3.1");
        param.put("mtype", "cloud");

        FeedbackLogRequest request = new FeedbackLogRequest(context, user, email);
        request.setRequestMethod(HttpRequest.METHOD_POST);
        request.setExtraParams(param);
        request.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest httpRequest, Object o) {
                if (listener == null) {
                    return;
                }
                // Only status 200 counts as success; any other code reports failure.
                if (httpRequest.getStatusCode() == 200) {
                    listener.feedBackSuccess();
                } else {
                    listener.feedBackFailure();
                }
            }
        });
        request.executeOnPoolExecutor();
    }
}
