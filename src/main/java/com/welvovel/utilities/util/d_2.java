package com.welvovel.utilities.util;

/**
 * The network check RegisterVipFragment runs before it may show its register popup (the popup's
 * image and the registration both need the network). The class keeps its shrunk name d.
 */
public final class d_2 {

    private d_2() {
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean d() {
        return NetworkUtils.isConnected();
    }
}
