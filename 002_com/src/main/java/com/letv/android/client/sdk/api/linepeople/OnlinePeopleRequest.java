/*
 * Describes the viewer-count request: http scheme, the ONLINE_PEOPLE host from HostSelector, path
 * rtmp/getOnlineUserCount, and parameters id, type=1 and ver=v4.
 */
package com.letv.android.client.sdk.api.linepeople;

import android.net.Uri;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.sdk.api.host.HostSelector;

import java.util.HashMap;
import java.util.Map;

public final class OnlinePeopleRequest extends HttpRequest {

    private String id;

    public final void setId(final String id) {
        this.id = id;
    }

    @Override
    public final Uri.Builder buildUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        // The host is resolved each time a URL is built, so it follows the current host type.
        builder.authority(new HostSelector().resolveHost("ONLINE_PEOPLE"));
        builder.path("rtmp/getOnlineUserCount");
        return builder;
    }

    @Override
    public final Map<String, String> buildUrlParameter() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", id);
        maps.put("type", "1");
        maps.put("ver", "v4");
        return maps;
    }

    @Override
    public final Object parseData(Object o) {
        // The raw response is returned unchanged; OnlinePeopleMonitor parses it as JSON with a
        // count field.
        return o;
    }

    @Override
    public final Map<String, String> buildHttpHeadParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public final Map<String, String> buildHttpClientParameter() {
        return new HashMap<String, String>();
    }
}
