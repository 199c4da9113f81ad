/*
 * Fallback host table, used by HostSelector for any host type other than HOST_GUOGUANG and
 * HOST_US; each key maps a service name to the hostname its requests use, for example
 * ONLINE_PEOPLE to the authority of OnlinePeopleRequest.
 */
package com.letv.android.client.sdk.api.host;

final class DefaultHostMap extends MapHostResolver {

    public DefaultHostMap() {
        hosts.put("GPC", "api.streamhost.example");

        hosts.put("SAAS", "api.mms.mediahost.example");
        hosts.put("LIVE", "api.live.streamhost.example");


        hosts.put("ACTION", "api.live.streamhost.example");
        hosts.put("STATS", "apple.www.videohost.example");
        hosts.put("DEBUG_STATS", "develop.bigdata.videohost.example");
        hosts.put("ONLINE_PEOPLE", "api.live.streamhost.example");
        // FEED_BACK_LOG and CDN_STATS resolve to the same host here.
        hosts.put("FEED_BACK_LOG", "log.cdn.streamhost.example");
        hosts.put("ACTION_PLAY_CONTROL", "api.live.streamhost.example");
        hosts.put("ACTION_COVER_CONFIG", "api.live.streamhost.example");

        hosts.put("MARK", "n.mark.videohost.example");

        // cdn log
        hosts.put("CDN_STATS", "log.cdn.streamhost.example");
    }
}
