package com.jalrolix.keeng.util;

import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Disables the view for 600 ms to absorb repeated taps, like
     * PlaylistAvatarUtils.disableTemporarily. A null view does nothing.
     */
    public static void disableTemporarily(final View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 600);
    }
}
