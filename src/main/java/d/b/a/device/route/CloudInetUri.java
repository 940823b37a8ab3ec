/*
 * Builds a colon-separated endpoint uri once, at construction, from a network route and the
 * current Wi-Fi SSID; getUri then returns it unchanged. The value is null when the route is null,
 * lacks an IPv4 address or has no non-negative port, or when no SSID is available.
 */
package d.b.a.device.route;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.device.Route;
import app.deviceutil.Logger;
import app.deviceutil.StringUtils;

public class CloudInetUri {
    private final Context context;
    private final String uri;

    public CloudInetUri(Route cloudInetRoute, Context context) {
        this.context = context;
        this.uri = buildUri(cloudInetRoute, context);
    }

    private String buildUri(Route route, Context context) {
        String cloudInetUri = null;
        // One qualifying port is enough, yet both port values are written into the uri, whatever
        // the other getter returns.
        if (route == null || !route.isIpv4Set() || (!((route.isUnsecurePortSet() && route.getUnsecurePort() >= 0) || (route.isSecurePortSet() && route.getSecurePort() >= 0)))) {
            Logger.info("CloudInetUri", "Incomplete or null inet route");
        } else {
            String ssid = escapeSpecialChars(readSsid());
            if (StringUtils.isEmpty(ssid)) {
                Logger.info("CloudInetUri", "Invalid local SSID");
            } else {
                String mac = escapeSpecialChars(route.getHardwareAddr());
                String ipv4 = route.getIpv4();
                int unsecurePort = route.getUnsecurePort();
                int securePort = route.getSecurePort();
                cloudInetUri = "uri:urn:inet-endpoint:ssid:" + ssid + ":mac:" + mac + ":ipv4:" + ipv4 + ":unsec:" + unsecurePort + ":sec:" + securePort;
                Logger.debug("CloudInetUri", "Created uri for local inet route");
            }
        }
        return cloudInetUri;
    }

    // Escapes backslashes and colons so the value fits in the colon-separated uri
    private String escapeSpecialChars(String s) {
        if (s == null) {
            return null;
        }
        // Backslashes are doubled before colons are escaped, so the backslash put in front of a
        // colon is not doubled again; for example a\b:c becomes a\\b\:c.
        String replaced = s.replaceAll("\\\\", "\\\\\\\\");
        return replaced.replaceAll(":", "\\\\:");
    }

    private String readSsid() {
        WifiInfo info = ((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // Returns null when no connection info is available, which buildUri then treats as an
        // invalid SSID.
        return info != null ? info.getSSID() : null;
    }

    public String getUri() {
        return this.uri;
    }
}
