/*
 * Sends playback stats through CDN stats requests. reportInit sends an init report through
 * CdnInitStatsRequest, and reportAction sends the current action through CdnStatsRequest. Each
 * report is built from buildBaseParams plus a ut and an act value. Both send only while playInfo
 * exists and isReady() is true. The state they read (context, playInfo, action, uuid, url, curl
 * and the time fields) is inherited from PlayStatsBase.
 */
package com.letv.android.client.sdk.api.stats.collector;

import android.content.Context;
import android.os.Bundle;

import com.letv.android.client.sdk.api.stats.IPlayAction;
import com.letv.android.client.sdk.api.stats.IStatsContext;
import com.letv.android.client.sdk.api.stats.request.cdn.CdnInitStatsRequest;
import com.letv.android.client.sdk.api.stats.request.cdn.CdnStatsRequest;
import com.letv.android.client.sdk.utils.AppUtils;

import java.util.HashMap;

public final class PlayActionStats extends PlayStatsBase {

	public PlayActionStats(Context context) {
		this.context = context;
	}

	/**
	 * Sends nothing when playInfo is null or not ready; for init, ut is fixed to "-".
	 */
	public final void reportInit() {
		if (playInfo != null && playInfo.isReady()) {
			CdnInitStatsRequest request = new CdnInitStatsRequest(context);
			HashMap<String, String> params = buildBaseParams();
			params.put(IStatsContext.UT, "-");
			params.put(IStatsContext.ACT, IPlayAction.INIT);
			request.setExtraParams(params);
			request.executeOnPoolExecutor();
		}
	}

	/**
	 * Adds the bundle's ut and act to the base params; the base map holds neither key, so nothing
	 * is replaced.
	 */
	private void sendBundleStats(Bundle bundle) {
		CdnStatsRequest request = new CdnStatsRequest(context);
		HashMap<String, String> params = buildBaseParams();
		params.put(IStatsContext.UT, bundle.getString(IStatsContext.UT));
		params.put(IStatsContext.ACT, bundle.getString(IStatsContext.ACT));
		request.setExtraParams(params);
		request.setExtraParams(params);
		request.executeOnPoolExecutor();
	}

	/**
	 * Fields shared by init and action reports; numeric values become strings through + "".
	 */
	private HashMap<String, String> buildBaseParams() {
		HashMap<String, String> params = new HashMap<>();
		params.put(IStatsContext.UUID, uuid);
		params.put(IStatsContext.URL, url);
		params.put(IStatsContext.CURL, curl);
		params.put(IStatsContext.VT, getVideoType() + "");
		params.put(IStatsContext.EC, getErrorCount() + "");
		params.put(IStatsContext.CU, getCustomerId());
		return params;
	}

	/**
	 * PLAY sends playTime, TIME sends timeElapsed and DRAG sends getDragTime(). END and FINISH
	 * send "-", but only while the app is in the foreground. EBLOCK sends blockTime under act
	 * "block". Any other action sends nothing.
	 */
	public final void reportAction() {
		if (playInfo != null && playInfo.isReady()) {
			Bundle bundle = new Bundle();
			switch (action) {
			case IPlayAction.PLAY:
				bundle.putSerializable(IStatsContext.UT, playTime + "");
				bundle.putString(IStatsContext.ACT, IPlayAction.PLAY);
				break;
			case IPlayAction.TIME:
				bundle.putString(IStatsContext.UT, timeElapsed + "");
				bundle.putString(IStatsContext.ACT, IPlayAction.TIME);
				break;
			case IPlayAction.END:
			case IPlayAction.FINISH:
				if (!AppUtils.isBackground(context)) {
					bundle.putSerializable(IStatsContext.UT, "-");
					bundle.putString(IStatsContext.ACT, action);
				} else {
					return;
				}
				break;
			case IPlayAction.DRAG:
				bundle.putSerializable(IStatsContext.UT, getDragTime() + "");
				bundle.putString(IStatsContext.ACT, IPlayAction.DRAG);
				break;
			// Reported with act "block", not "eblock"; it sends and returns on its own path.
			case IPlayAction.EBLOCK:
				bundle.putSerializable(IStatsContext.UT, blockTime + "");
				bundle.putString(IStatsContext.ACT, IPlayAction.BLOCK);
				sendBundleStats(bundle);
				return;
			default:
				return;
			}
			// Reached only by PLAY, TIME, DRAG, and END or FINISH in the foreground.
			sendBundleStats(bundle);
		}
	}
}
