/*
 * Process-wide location values filled by KeengUtils.updateLocation, plus its in-progress flag.
 */
package com.jalrolix.keeng.util;

public class LocationState {
    public static String ipAddress = "";
    public static String countryCode = "";
    public static boolean locating = false;
}
