package applinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads the target of an App Links navigation: the "target_url" entry of the "al_applink_data"
 * bundle that an App Links caller puts into the launch intent.
 */
public final class AppLinkParser {
    private static final String KEY_APP_LINK_DATA = "al_applink_data";
    private static final String KEY_TARGET_URL = "target_url";

    private AppLinkParser() {
    }

    /**
     * Null when the intent carries no App Links data or the data has no target url.
     */
    public static Uri getTargetUrl(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle appLinkData = intent.getBundleExtra(KEY_APP_LINK_DATA);
        if (appLinkData == null) {
            return null;
        }
        String targetUrl = appLinkData.getString(KEY_TARGET_URL);
        if (TextUtils.isEmpty(targetUrl)) {
            return null;
        }
        return Uri.parse(targetUrl);
    }
}
