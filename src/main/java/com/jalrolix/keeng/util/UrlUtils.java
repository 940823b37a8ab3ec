package com.jalrolix.keeng.util;

import android.app.Activity;

import com.jalrolix.keeng.model.ProcessUrlModel;

/**
 * Opens a link received by the app (push, deep link, notification): a song, album, video or
 * playlist link of the app's site opens that item, any other link opens in the web view. Both
 * methods go through KeengUtils.openDeepLink.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Returns false, doing nothing, when the activity is gone or the model has no url; true once
     * the link is being opened.
     */
    public static boolean handleUrl(Activity activity, ProcessUrlModel model) {
        return KeengUtils.openDeepLink(activity, model);
    }

    public static void openUrl(Activity activity, ProcessUrlModel model) {
        KeengUtils.openDeepLink(activity, model);
    }
}
