// Stand-in for the native player component's device probe. There is no native decoder here: the host
// says what the device supports (supportLevel 0..2, vfpOrNeon); the play flags are the app's to set.
package com.letv.component.player.utils;

public class NativeInfos {
    public static int supportLevel = 0;
    public static boolean vfpOrNeon = false;

    public static boolean mOffLinePlay = false;
    public static boolean mIsLive = false;
    public static boolean mIfNative3gpOrMp4 = false;

    public static int getSupportLevel() {
        return supportLevel;
    }

    public static boolean ifSupportVfpOrNeon() {
        return vfpOrNeon;
    }

    /** The native (M3U8) player serves online play on a device that can decode natively. */
    public static boolean ifNativePlayer() {
        return supportLevel > 0 && vfpOrNeon && !mOffLinePlay;
    }
}
