/*
 * Turns a push message JSON string into a MsgInfo holding msg, appid, servid and pkgname; through
 * optString a missing key becomes an empty string.
 */
package com.letv.android.push.http.parser;

import com.letv.android.push.http.bean.MsgInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfoParser {

    /**
     * Returns null for null or empty input and for text that is not a JSON object, otherwise a
     * filled MsgInfo.
     */
    public static MsgInfo parserToMsg(String jsonContent) {
        MsgInfo msgInfo = null;
        try {
            if (jsonContent != null && jsonContent.length() > 0) {
                msgInfo = new MsgInfo();
                JSONObject objectResult = new JSONObject(jsonContent);
                msgInfo.setMsg(objectResult.optString("msg"));
                msgInfo.setAppId(objectResult.optString("appid"));
                msgInfo.setServId(objectResult.optString("servid"));
                msgInfo.setPkgName(objectResult.optString("pkgname"));
                return msgInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return msgInfo;
    }

}
