// Stand-in for the native player component's logger.
package com.letv.component.player.utils;

import android.util.Log;

public class LogTag {
    public static void e(String msg) {
        Log.e("LetvPlayer", msg);
    }
}
