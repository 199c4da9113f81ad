/*
 * Returns the channel string fixed in LeCloudPlayerConfig.CHANNEL, with no lookup at run time.
 */
package com.letv.android.client.sdk.utils;

import com.letv.android.client.sdk.config.LeCloudPlayerConfig;

/**
 * The SDK's own facts handed to the media core.
 */
public final class AppInfoUtils {

    public static String getAppChannel() {
        return LeCloudPlayerConfig.CHANNEL;
    }
}
