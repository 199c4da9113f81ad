/*
 * Builds the SAAS point-play HTTP request and turns its response into a CPVideo. The caller must
 * call setArguments and setRandom before the parameters are built. The arguments supply
 * businessline, uuid and vuid, and the random value is used both as "ran" and inside the
 * signature. No extra headers or client parameters are sent.
 */
package com.letv.android.client.cp.sdk.api.md.request;

import android.net.Uri;
import android.os.Bundle;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.cp.sdk.api.md.entity.vod.cp.CPVideo;
import com.letv.android.client.sdk.api.host.HostSelector;
import com.letv.android.client.sdk.config.LeCloudPlayerConfig;
import com.letv.android.client.sdk.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取播放信息请求参数,包含用户信息
 *
 */
public final class CPVideoRequest extends HttpRequest {

    /**
     * Must be set before buildUrlParameter runs, since its keys are read there without a null
     * check.
     */
    protected Bundle arguments;

    /**
     * The same value is sent as "ran" and mixed into "sign", so the server can recompute the
     * signature.
     */
    private String random;

    public final void setArguments(Bundle arguments) {

        this.arguments = arguments;
    }

    public final void setRandom(String random) {

        this.random = random;
    }

    @Override
    public final Uri.Builder buildUrl() {

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("http");
        // The host comes from HostSelector for the "SAAS" key, while the scheme and path stay
        // fixed.
        uriBuilder.authority(new HostSelector().resolveHost("SAAS"));
        uriBuilder.path("/v1/mms/play");
        return uriBuilder;
    }

    @Override
    public final Map<String, String> buildUrlParameter() {
        Map<String, String> maps = new HashMap<String, String>();

        maps.put("p", arguments.getString("businessline"));
        maps.put("cf", LeCloudPlayerConfig.getInstance().getCf());
        maps.put("uu", arguments.getString("uuid"));
        maps.put("vu", arguments.getString("vuid"));
        maps.put("format", "json");
        // The app's package name is sent as the page URL, using the context inherited from
        // HttpRequest.
        maps.put("pageurl", mContext.getPackageName());
        maps.put("pver", "SaasVod_v0.0.1");
        maps.put("ran", random);
        // The signature is a nested hash. The inner hash covers cf, then a fixed string, then
        // vuid. The outer hash covers that inner result, then random, then uuid. Changing any
        // input or its order changes the signature.
        maps.put("sign", SignUtils.hash(new StringBuilder().append(SignUtils.hash(new StringBuilder().append(LeCloudPlayerConfig.getInstance().getCf()).append("SIGN_SECRET_PLACEHOLDER")
                        .append(arguments.getString("vuid")).toString())).append(random).append(arguments.getString("uuid"))
                .toString()));
        maps.put("ver", "1.0");
        maps.put("pu", "6");

        maps.put("pet", "0");
        return maps;
    }

    @Override
    public final Map<String, String> buildHttpHeadParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public final Map<String, String> buildHttpClientParameter() {
        return  new HashMap<String, String>();
    }

    /**
     * The raw response is turned to text with String.valueOf, so a null response becomes "null"
     * and fails to parse. On any JSON error, the stack trace is printed and null is returned.
     */
    @Override
    public final Object parseData(Object data) {
        try {

            return CPVideo.fromJson(new JSONObject(
                    String.valueOf(data)));

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return null;
    }
}
