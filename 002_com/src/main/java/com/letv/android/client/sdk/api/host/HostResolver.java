/*
 * Maps a service key such as ONLINE_PEOPLE to a hostname.
 */
package com.letv.android.client.sdk.api.host;

public interface HostResolver {

    String resolveHost(final String key);

}
