/*
 * Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (the rest
 * of Play services is not rebuilt): the push and instance-id stand-ins in this tree take the place
 * of Play services, so the check answers ConnectionResult.SUCCESS (0).
 */
package com.google.android.gms.common;

import android.content.Context;

import androidx.annotation.NonNull;

public class GoogleApiAvailability {

    /** ConnectionResult.SUCCESS */
    private static final int SUCCESS = 0;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    @NonNull
    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(@NonNull Context context) {
        return SUCCESS;
    }
}
