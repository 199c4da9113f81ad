/*
 * Holds four string fields read from a JSON object; org.json's optString gives an empty string for
 * each missing key.
 */
package com.lecloud.sdk.api.ad.entity;

import org.json.JSONObject;

public class AdCombineInfo {

    public String ahs;
    public String vs;
    public String ats;
    public String muri;

    public AdCombineInfo(JSONObject json) {
        ahs = json.optString("ahs");
        vs = json.optString("vs");
        ats = json.optString("ats");
        muri = json.optString("muri");
    }


}
