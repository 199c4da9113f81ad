/*
 * Turns a parsed JSON object into a BaseType result for JSONUtils.consume.
 */
package com.letv.android.client.loader.letvUtil;

import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends BaseType> {
    public T parse(JSONObject json) throws JSONException;
}
