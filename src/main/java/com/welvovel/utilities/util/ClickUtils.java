package com.welvovel.utilities.util;

import android.view.View;

import com.jalrolix.keeng.App;

/**
 * Click debouncing for click handlers.
 */
public final class ClickUtils {

    private ClickUtils() {
    }

    /**
     * False for a click that comes too soon after the previous accepted click (App's shared
     * click interval); an allowed click restarts the interval.
     */
    public static boolean isClickAllowed(View view) {
        return !App.isClickBlocked();
    }
}
