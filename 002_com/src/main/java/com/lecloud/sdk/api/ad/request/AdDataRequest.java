/*
 * Collects ad request parameters from an ILeTvAdContext, asks the ad SDK proxy for ads and
 * converts the JSON reply into an AdInfo. setAdContext must be called before the request runs,
 * since doInBackground reads the context with no null check. An optional service listener is
 * handed to the proxy just before each getAD call.
 */
package com.lecloud.sdk.api.ad.request;

import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.device.DeviceIdHelper;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.IAdServiceListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdDataRequest extends AdMarkRequest {

    private ILeTvAdContext adContext;

    private IAdServiceListener adServiceListener;

    public final void setAdContext(ILeTvAdContext adContext) {
        this.adContext = adContext;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Map<String, String> dataMap = new HashMap<String, String>();
        // Zone type and info type are fixed values sent with every request.
        dataMap.put("adZoneType", "5");
        dataMap.put("adInfoType", "1");

        dataMap.put("arkId", adContext.getArkId());
        dataMap.put("ext", adContext.getExt());
        dataMap.put("sid", adContext.getSid());
        String uuid = DeviceIdHelper.getUuid(adContext.getContext());
        // The uuid is never sent empty: a missing value becomes "-", and spaces become
        // underscores.
        if (uuid == null || uuid.length() <= 0) {
            uuid = "-";
        } else {
            uuid = uuid.replace(" ", "_");
        }
        dataMap.put("uuid", uuid);
        dataMap.put("vlen", adContext.getVlen());
        dataMap.put("vid", adContext.getVid());

        int adReqType = adContext.getAdReqType();
        int type = 0;
        // Maps the context's request kinds onto 0 to 3; any other value keeps 0, which is the same
        // as VOD.
        switch (adReqType) {
            case ILeTvAdContext.REQ_VOD:
                type = 0;
                break;
            case ILeTvAdContext.REQ_LIVE:
                type = 1;
                break;
            case ILeTvAdContext.REQ_LOOP:
                type = 2;
                break;
            case ILeTvAdContext.REQ_OFFLINE:
                type = 3;
                break;
        }
        dataMap.put("adReqType", type + "");
        if(adServiceListener != null){
            AdSDKManagerProxy.getInstance(adContext.getContext()).setIAdServiceListener(adServiceListener);
        }
        String adInfo = AdSDKManagerProxy.getInstance(adContext.getContext()).getAD(mContext,dataMap);
        // The raw SDK text goes straight to parseData, so a reply that does not parse ends the
        // task with null.
        return parseData(adInfo);
    }

    /**
     * The SDK answers JSON text ({"adLists":[{"mediaFileUrl","duration","clickThrough"}]}); the
     * listener takes it as an AdInfo, or null when it does not parse.
     */
    @Override
    public final Object parseData(Object data) {
        try {
            // A missing adLists key or non-JSON text throws JSONException and yields null; this
            // includes the text "null" that String.valueOf gives for a null reply.
            JSONArray ads = new JSONObject(String.valueOf(data)).getJSONArray("adLists");
            AdInfo info = new AdInfo();
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                // An absent mediaFileUrl or clickThrough becomes null, and an absent duration
                // becomes 0.
                info.adLists.add(new AdElementMime(ad.optString("mediaFileUrl", null), ad.optInt("duration"),
                        ad.optString("clickThrough", null)));
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public final void setAdServiceListener(IAdServiceListener adServiceListener) {
        // Null is ignored, so once a listener is set it cannot be cleared through this method.
        if(adServiceListener != null){
            this.adServiceListener = adServiceListener;
        }
    }

}
