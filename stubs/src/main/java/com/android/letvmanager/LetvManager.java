package com.android.letvmanager;

/**
 * Stands in for the device's system class that 004's PushSystemUtils.getDeviceId asks first
 * (through reflection) for the device id. A plain stand-in: it answers the id it was given, null
 * (no system id) by default.
 */
public class LetvManager {

    public static String id;

    public static String getID() {
        return id;
    }
}
