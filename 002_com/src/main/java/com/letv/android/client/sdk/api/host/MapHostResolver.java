/*
 * Answers lookups from the hosts map that subclass constructors fill; an unknown key returns null.
 */
package com.letv.android.client.sdk.api.host;

import java.util.HashMap;
import java.util.Map;

public class MapHostResolver implements HostResolver {

    protected Map<String, String> hosts = new HashMap<String, String>();

    @Override
    public final String resolveHost(final String key) {
        return hosts.get(key);
    }
}
