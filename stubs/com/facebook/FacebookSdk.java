/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk (install tracking is not rebuilt):
 * publishInstallAsync reports nothing.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Reports nothing. */
    public static void publishInstallAsync(Context context, String applicationId) {
    }
}
