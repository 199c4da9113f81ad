/*
 * Host table for HOST_US, chosen by HostSelector; it matches DefaultHostMap except for SAAS and
 * STATS, which use other hosts, so a change to any shared key belongs in both tables.
 */
package com.letv.android.client.sdk.api.host;

final class UsHostMap extends MapHostResolver {

    public UsHostMap() {
        hosts.put("GPC", "api.streamhost.example");

        hosts.put("SAAS", "api.usmms.mediahost.example");

        hosts.put("LIVE", "api.live.streamhost.example");


        hosts.put("ACTION", "api.live.streamhost.example");
        hosts.put("STATS", "apple.us.www.videohost.example");
        hosts.put("DEBUG_STATS", "develop.bigdata.videohost.example");
        hosts.put("ONLINE_PEOPLE", "api.live.streamhost.example");
        hosts.put("FEED_BACK_LOG", "log.cdn.streamhost.example");
        hosts.put("ACTION_PLAY_CONTROL", "api.live.streamhost.example");
        hosts.put("ACTION_COVER_CONFIG", "api.live.streamhost.example");

        hosts.put("MARK", "n.mark.videohost.example");

        // cdn log
        hosts.put("CDN_STATS", "log.cdn.streamhost.example");
    }
}
