/*
 * Base HTTP request for ad servers. It builds an http URL from an authority and a path segment and
 * returns empty parameter, header and client maps for subclasses to override.
 */
package com.lecloud.sdk.api.ad.request;

import android.net.Uri;
import android.text.TextUtils;

import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class AdMarkRequest extends HttpRequest {

    private String authority;

    @Override
    public Uri.Builder buildUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");

        // Falls back to the default host and stores it in the field, so later calls reuse it until
        // setAuthority changes it.
        if (TextUtils.isEmpty(authority)) {
            authority = "ads.vendor.example";
        }
        builder.authority(authority);

        String pathSegment = getPathSegment();
        // The default segment is empty, which still produces the path "/"; only a null segment
        // leaves the path out.
        if (pathSegment != null) {
            builder.path("/" + pathSegment);
        }
        return builder;
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Object parseData(Object jsonObject) {
        // Passes the response through unchanged.
        return jsonObject;
    }

    @Override
    public Map<String, String> buildHttpHeadParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> buildHttpClientParameter() {
        return new HashMap<String, String>();
    }

    public String getPathSegment() {
        return "";
    }

    public final void setAuthority(String authority) {
        this.authority = authority;
    }

}
