/*
 * Host table chosen by HostSelector when the host type is HOST_GUOGUANG; it maps the same service
 * keys as the other tables, with SAAS, LIVE, action, online, stats, feedback-log and MARK keys
 * pointing at partner hosts.
 */
package com.letv.android.client.sdk.api.host;

final class CibntvHostMap extends MapHostResolver {

    public CibntvHostMap() {
        // GPC, DEBUG_STATS and CDN_STATS keep the same hosts as the default table.
        hosts.put("GPC", "api.streamhost.example");

        hosts.put("SAAS", "api.mms.partnerhost.example");
        hosts.put("LIVE", "api.live.partnerhost.example");


        hosts.put("ACTION", "api.live.partnerhost.example");
        hosts.put("STATS", "apple.www.partnerhost.example");
        hosts.put("DEBUG_STATS", "develop.bigdata.videohost.example");
        hosts.put("ONLINE_PEOPLE", "api.live.partnerhost.example");
        hosts.put("FEED_BACK_LOG", "log.cdn.partnerhost.example");
        hosts.put("ACTION_PLAY_CONTROL", "api.live.partnerhost.example");
        hosts.put("ACTION_COVER_CONFIG", "api.live.partnerhost.example");

        hosts.put("MARK", "n.mark.partnerhost.example");

        // cdn log
        hosts.put("CDN_STATS", "log.cdn.streamhost.example");
    }
}
