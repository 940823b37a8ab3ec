package com.jalrolix.keeng.util;

import android.view.View;

/**
 * Click helpers.
 */
public final class ClickUtils {

    private ClickUtils() {
    }

    /**
     * Blocks a second tap on the view for 600 ms by disabling it, the same way as
     * ViewUtils.disableTemporarily. The current click is still handled. A null view does nothing.
     */
    public static void preventDoubleClick(View view) {
        ViewUtils.disableTemporarily(view);
    }
}
