/*
 * Fetches a node list from a full URL set by the caller and parses it into NodeInfoList, with no
 * extra query, header or client parameters.
 */
package com.letv.android.client.sdk.api.md.request;

import android.net.Uri;

import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.android.client.sdk.api.md.entity.live.NodeInfoList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class NodeInfoRequest extends HttpRequest {

    private String url;

    public final void setUrl(String url) {
	this.url = url;
    }

    @Override
    public final Uri.Builder buildUrl() {
	// setUrl must be called first; the whole URL, including any query it already has, becomes the
	// base.
	return Uri.parse(url).buildUpon();
    }

    @Override
    public final Map<String, String> buildUrlParameter() {
	return new HashMap<String, String>();
    }

    @Override
    public final Object parseData(Object data) {
	try {
	    // A null body turns into the text null, which is not a JSON object, so it lands in the
	    // catch and returns null.
	    return NodeInfoList.fromJson(new JSONObject(String.valueOf(data)));
	} catch (JSONException e) {
	    e.printStackTrace();
	    return null;
	}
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
