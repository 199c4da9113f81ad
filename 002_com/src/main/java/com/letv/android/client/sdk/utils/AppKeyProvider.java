/*
 * Reads the app key string from the app's own manifest meta-data, asking PackageManager for its
 * application info with GET_META_DATA.
 */
package com.letv.android.client.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's key with the cloud services: the meta-data "LECLOUD_APP_KEY" of the app's manifest.
 */
public final class AppKeyProvider {

    public static final String META_APP_KEY = "LECLOUD_APP_KEY";

    /** Null when the app declares no key. */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Missing meta-data, a missing key or a failed package lookup all give null instead of
            // throwing.
            return info.metaData == null ? null : info.metaData.getString(META_APP_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
