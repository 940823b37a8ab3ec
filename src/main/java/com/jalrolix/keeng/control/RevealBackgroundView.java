package com.jalrolix.keeng.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background view of the reveal effect. Only its listener type is used at present: screens that
 * react to the reveal implement {@link OnRevealListener}.
 */
public class RevealBackgroundView extends View {

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marks a screen that takes part in the reveal effect.
     */
    public interface OnRevealListener {
        void onPageSelected(int state);
    }
}
