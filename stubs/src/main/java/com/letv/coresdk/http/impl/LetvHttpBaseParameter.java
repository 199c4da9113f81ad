// Stand-in for the coresdk HTTP library (outside code): a request's URL, function and parameters.
package com.letv.coresdk.http.impl;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LetvHttpBaseParameter {
    protected final String baseUrl;
    protected final String functionName;
    protected final Bundle params;

    public LetvHttpBaseParameter(String baseUrl, String functionName, Bundle params, int type) {
        this.baseUrl = baseUrl;
        this.functionName = functionName;
        this.params = params;
    }

    /** baseUrl + functionName, then the parameters URL-encoded as the query. */
    public String buildUrl() {
        StringBuilder url = new StringBuilder(baseUrl).append(functionName == null ? "" : functionName);
        char sep = url.indexOf("?") < 0 ? '?' : '&';
        try {
            for (String key : params.keySet()) {
                url.append(sep).append(key).append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }
}
