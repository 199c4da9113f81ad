/*
 * Finds the running process whose name equals the app's package name and tells from its importance
 * whether the app is in the background. A null process list, or no matching process, counts as
 * background, so false comes back only for a matching process at IMPORTANCE_FOREGROUND.
 */
package com.letv.android.client.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class AppUtils {

    /** True unless the app's own process is in the foreground. */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.processName.equals(context.getPackageName())) {
                    return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
}
