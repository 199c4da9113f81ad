// Stand-in for the ad SDK's service callback (com.letv.ads.client.IAdServiceListener): told when the
// ad SDK has answered an ad query.
package com.letv.ads.client;

public interface IAdServiceListener {
	void onAdDataReturn(String pt, String marktype, long time, String adsdk);
}
