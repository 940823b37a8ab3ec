package com.jalrolix.keeng;

import android.text.TextUtils;
import android.webkit.URLUtil;

import app.util.ExceptionUtils;

public final class DeepLinkUtils {

    public static boolean isDeepLink(String link) {
        if (!TextUtils.isEmpty(link)) {
            // keeng://
            if ("keeng://music".equalsIgnoreCase(link)) {
                return true;
            } else if ("keeng://connect".equalsIgnoreCase(link)) {
                return true;
            } else if ("keeng://profile".equalsIgnoreCase(link)) {
                return true;
            } else if ("keeng://random".equalsIgnoreCase(link)) {
                return true;
            } else if ("keeng://keengtv1".equalsIgnoreCase(link)) {
                return true;
            } else if ("keeng://keengtv2".equalsIgnoreCase(link)) {
                return true;
            } else if ("keeng://register".equalsIgnoreCase(link)) {
                return true;
            } else if ("keeng://notification".equalsIgnoreCase(link)) {
                return true;
            } else if ("keeng://update".equalsIgnoreCase(link)) {
                return true;
            }

            String[] split = link.split("\\?");

            // links with a query, e.g. keeng://song?id=123
            if (split.length > 1) {
                String paramString = split[1];
                if (TextUtils.isEmpty(paramString)) {
                    return false;
                }
                String param = "";
                try {
                    // Only the first pair is read, taking the text between its first and second
                    // '='. So id=123&x=1 gives 123, and a bare id gives no value, which returns
                    // false below.
                    String[] ids = paramString.split("&");
                    if (ids.length > 0) {
                        String[] values = ids[0].split("=");
                        if (values.length >= 2) {
                            param = values[1];
                        }
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException("DeepLink", e);
                }
                if (TextUtils.isEmpty(param)) {
                    return false;
                }
                // Url
                if (link.toLowerCase().contains("keeng://url?target=")) {
                    return true;
                    // keeng://song?id=123
                } else if (link.toLowerCase().contains("keeng://song?id=")) {
                    return true;
                    // keeng://video?id=123
                } else if (link.toLowerCase().contains("keeng://video?id=")) {
                    return true;
                    // keeng://playlist?id=123
                } else if (link.toLowerCase().contains("keeng://playlist?id=")) {
                    return true;
                    // keeng://album?id=123
                } else if (link.toLowerCase().contains("keeng://album?id=")) {
                    return true;
                    // keeng://topic?id=123
                } else if (link.toLowerCase().contains("keeng://topic?id=")) {
                    return true;
                    // keeng://cat?id=123
                } else if (link.toLowerCase().contains("keeng://cat?id=")) {
                    return true;
                    // keeng://chart?id=123
                } else if (link.toLowerCase().contains("keeng://chart?id=")) {
                    return true;
                    // keeng://singer?id=123
                } else if (link.toLowerCase().contains("keeng://singer?id=")) {
                    return true;
                    // keeng://profile?id=123
                } else if (link.toLowerCase().contains("keeng://profile?id=")) {
                    return true;
                }
                return URLUtil.isNetworkUrl(param);
            }
        }
        return false;
    }
}
