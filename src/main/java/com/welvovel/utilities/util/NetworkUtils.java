package com.welvovel.utilities.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrolix.keeng.App;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.util.ExceptionUtils;

/**
 * Network state of the device, read from ConnectivityManager through the application context.
 */
public final class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    private NetworkUtils() {
    }

    private static NetworkInfo getActiveNetworkInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) App.getInstance().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
            return null;
        }
    }

    /**
     * True when the active network (any type) is connected.
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same as isConnected.
     */
    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    /**
     * Same as isConnected.
     */
    public static boolean isNetworkConnected() {
        return isConnected();
    }

    /**
     * True when the active, connected network is mobile data (not Wi-Fi).
     */
    public static boolean isMobileDataConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Same as isMobileDataConnected.
     */
    public static boolean isMobileNetwork() {
        return isMobileDataConnected();
    }

    /**
     * Type name of the active network, e.g. "WIFI" or "MOBILE"; "" when there is none.
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || info.getTypeName() == null) {
            return "";
        }
        return info.getTypeName();
    }

    /**
     * First non-loopback address of the device's interfaces, IPv4 when useIPv4 is true, otherwise
     * IPv6 (without the zone suffix, upper case). Returns "" when none is found.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addresses = Collections.list(intf.getInetAddresses());
                for (InetAddress address : addresses) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4) {
                        if (isIPv4) {
                            return host;
                        }
                    } else if (!isIPv4) {
                        int zone = host.indexOf('%');
                        return (zone < 0 ? host : host.substring(0, zone)).toUpperCase(Locale.US);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return "";
    }
}
