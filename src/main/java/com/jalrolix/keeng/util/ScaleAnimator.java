/*
 * Plays a pop-in effect on a view. scaleX and scaleY animate together from 0.2 to full size over
 * 300 ms, both using one shared overshoot interpolator, so the view grows past full size and then
 * settles back. Each call builds and starts a new AnimatorSet; the interpolator is the only shared
 * state.
 */
package com.jalrolix.keeng.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class ScaleAnimator {

    /**
     * A tension of 4 is twice the default of 2, so the scale swings further past 1.
     */
    private static final OvershootInterpolator interpolator = new OvershootInterpolator(4);

    public static void playBounceIn(View v) {
        AnimatorSet bouncer = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.2f, 1f);
        scaleX.setDuration(300);
        scaleX.setInterpolator(interpolator);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.2f, 1f);
        scaleY.setDuration(300);
        scaleY.setInterpolator(interpolator);

        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

        });
        bouncer.play(scaleX).with(scaleY);
        bouncer.start();
    }
}
