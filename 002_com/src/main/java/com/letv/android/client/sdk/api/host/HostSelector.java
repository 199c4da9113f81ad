/*
 * Picks the host table from LeCloudPlayerConfig's current host type and answers lookups from it.
 */
package com.letv.android.client.sdk.api.host;

import com.letv.android.client.sdk.config.LeCloudPlayerConfig;

public final class HostSelector implements HostResolver {

    @Override
    public final String resolveHost(final String key) {
        // A new table is built on every call, so a host-type change takes effect on the next
        // lookup.
        HostResolver s = null;
        if (LeCloudPlayerConfig.getHostType() == LeCloudPlayerConfig.HOST_GUOGUANG) {
            s = new CibntvHostMap();
        } else if (LeCloudPlayerConfig.getHostType() == LeCloudPlayerConfig.HOST_US) {
            s = new UsHostMap();
        } else {
            // 默认
            s = new DefaultHostMap();
        }
        return s.resolveHost(key);
    }
}
