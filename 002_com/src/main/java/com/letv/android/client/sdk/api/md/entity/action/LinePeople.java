/*
 * Holds a count, kept as a string, and a nowTime value parsed from JSON; fromJson turns missing
 * keys into an empty string and 0.
 */
package com.letv.android.client.sdk.api.md.entity.action;

import org.json.JSONObject;

public class LinePeople {

    private String count;
    private long nowTime;

    public static LinePeople fromJson(JSONObject json) {
        LinePeople linePeople = new LinePeople();
        linePeople.count = json.optString("count");
        linePeople.nowTime = json.optLong("nowTime");
        return linePeople;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }
}
