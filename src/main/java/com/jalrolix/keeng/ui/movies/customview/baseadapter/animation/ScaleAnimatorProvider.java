/*
 * Supplies two animators that grow a view's scaleX and scaleY from a start factor up to 1, which
 * together give a zoom-in effect.
 */
package com.jalrolix.keeng.ui.movies.customview.baseadapter.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimatorProvider implements AnimatorProvider {
    private final float scale;

    public ScaleAnimatorProvider() {
        // By default views start at half size, so 0.5 scales up to 1.
        this(.5f);
    }

    public ScaleAnimatorProvider(float scale) {
        this.scale = scale;
    }

    @Override
    public Animator[] createAnimators(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", scale, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1f);
        return new ObjectAnimator[]{scaleX, scaleY};
    }
}
