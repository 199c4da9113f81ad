/*
 * Holds one compile-time constant describing what this build includes.
 */
package com.letv.android.sdk.utils;

public class BuildOption {
    /** The build ships the player component with its NEON/VFP decoding library. */
    public static final boolean IS_CONTAIN_NEO_VFP_SO_LIB = true;
}
