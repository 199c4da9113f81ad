/*
 * Gates informational logcat output behind one process-wide flag, off by default, so both static
 * log forms and the instance Log helper print nothing until setIsDebug(true); each message is
 * prefixed with "[INFO <class name>]".
 */
package com.letv.android.lcm;

import android.util.Log;

public class DebugLog {

    // 当前 TAG.
    protected final String TAG = getClass().getSimpleName();

    private static boolean isDebug = false;

    public static void setIsDebug(boolean isDebug) {
        DebugLog.isDebug = isDebug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void log(String LOG_CLASS_NAME, Object msg) {
        if (!isEmpty(LOG_CLASS_NAME) && msg !=null) {
            if (isDebug) {
                Log.i(LOG_CLASS_NAME, "[INFO " + LOG_CLASS_NAME + "] " + String.valueOf(msg));
            }
        }
    }

    public static void log(String TAG, String LOG_CLASS_NAME, Object msg) {
        if (!isEmpty(TAG) && msg !=null) {
            if (isDebug) {
                Log.i(TAG, "[INFO " + LOG_CLASS_NAME + "] " + String.valueOf(msg));
            }
        }
    }

    /**
     * 用来打印调试log的 请在子类中调用
     *
     * @param msg
     */

    protected void Log(Object msg) {
        log(TAG, msg);
    }

    /**
     * The literal "NULL" in any letter case also counts as empty, so such a tag suppresses the log
     * call.
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str)
                || "NULL".equalsIgnoreCase(str);
    }

}
