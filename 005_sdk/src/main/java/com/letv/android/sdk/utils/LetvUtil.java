/*
 * Formats a playback position in milliseconds for display.
 */
package com.letv.android.sdk.utils;

import java.util.Locale;

public class LetvUtil {

    /** Milliseconds as mm:ss, or h:mm:ss from one hour on. */
    public static String stringForTime(int timeMs) {
        // Truncates to whole seconds: 3725999 ms gives 1:02:05 and 59999 ms gives 00:59. Hours are
        // not wrapped, so 100 hours shows as 100:00:00.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
