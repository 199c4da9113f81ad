// Stand-in for the ad SDK (com.letv.ads.AdSDKManagerProxy), an ad service. It records the init
// params, the queries and the ad events, and answers from the data given to it: getAD answers the ads
// in the static list `ads` (empty unless a test fills it; none when setShowAd(false) or setIsVip(true))
// as the JSON text {"adLists":[{"mediaFileUrl":..,"duration":..,"clickThrough":..}]}, then tells the
// registered IAdServiceListener. After initAd the SDK has its event reporter, which records each ad
// event sent to it (start, progress, click, ...).
package com.letv.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.letv.ads.bean.AdElementMime;
import com.letv.ads.client.IAdServiceListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdSDKManagerProxy {
	/** The ads every query is answered with. */
	public static ArrayList<AdElementMime> ads = new ArrayList<AdElementMime>();

	/** The SDK's own reporter of ad events. */
	public interface AdEventListener {
		void onADEvent(Message msg);
	}

	private static AdSDKManagerProxy instance;

	private final Context appContext;
	private final List<Map<String, String>> queries = new ArrayList<Map<String, String>>();
	private final List<Message> events = new ArrayList<Message>();
	private Map<String, String> initParams;
	private boolean showAd = true;
	private boolean vip;
	private IAdServiceListener serviceListener;
	private AdEventListener eventListener;

	private AdSDKManagerProxy(Context appContext) {
		this.appContext = appContext;
	}

	/** One SDK per application; a new application (a new test) gets a new SDK. */
	public static synchronized AdSDKManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != app) {
			instance = new AdSDKManagerProxy(app);
		}
		return instance;
	}

	public synchronized void initAd(Context context, Map<String, String> params) {
		initParams = new HashMap<String, String>(params);
		eventListener = new AdEventListener() {
			@Override
			public void onADEvent(Message msg) {
				Message copy = Message.obtain(msg);
				copy.setData(new Bundle(msg.getData()));
				synchronized (AdSDKManagerProxy.this) {
					events.add(copy);
				}
			}
		};
	}

	public synchronized void setShowAd(boolean showAd) {
		this.showAd = showAd;
	}

	public synchronized void setIsVip(boolean vip) {
		this.vip = vip;
	}

	public synchronized void setIAdServiceListener(IAdServiceListener listener) {
		this.serviceListener = listener;
	}

	public String getAD(Context context, Map<String, String> query) {
		long begin = System.currentTimeMillis();
		IAdServiceListener listener;
		JSONArray list = new JSONArray();
		synchronized (this) {
			queries.add(new HashMap<String, String>(query));
			listener = serviceListener;
			try {
				for (AdElementMime ad : showAd && !vip ? ads : new ArrayList<AdElementMime>()) {
					list.put(new JSONObject().put("mediaFileUrl", ad.mediaFileUrl).put("duration", ad.duration)
							.put("clickThrough", ad.getClickThrough()));
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		String answer;
		try {
			answer = new JSONObject().put("adLists", list).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (listener != null) {
			listener.onAdDataReturn(query.get("adZoneType"), query.get("adReqType"),
					System.currentTimeMillis() - begin, answer);
		}
		return answer;
	}

	/** The SDK's event reporter once initAd has run, else null. */
	public synchronized AdEventListener getAdEventListener() {
		return eventListener;
	}

	public synchronized Map<String, String> getInitParams() {
		return initParams;
	}

	public synchronized List<Map<String, String>> getQueries() {
		return new ArrayList<Map<String, String>>(queries);
	}

	/** The ad events reported so far (what and a copy of the data Bundle). */
	public synchronized List<Message> getEvents() {
		return new ArrayList<Message>(events);
	}
}
