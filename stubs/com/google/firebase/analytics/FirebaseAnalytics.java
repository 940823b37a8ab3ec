/*
 * Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics (not served by
 * any registry; the analytics service is not rebuilt): one instance per process that accepts
 * events, screen names and the collection switch, and records and sends nothing.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    @NonNull
    public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Records nothing. */
    public void logEvent(@NonNull String name, @Nullable Bundle params) {
    }

    /** Records nothing. */
    public void setCurrentScreen(@NonNull Activity activity, @Nullable String screenName,
                                 @Nullable String screenClassOverride) {
    }

    /** Nothing is collected either way. */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}
