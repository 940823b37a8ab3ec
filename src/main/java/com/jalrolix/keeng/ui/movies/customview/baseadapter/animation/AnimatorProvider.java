/*
 * Contract for building the animators to run on a given item view.
 */
package com.jalrolix.keeng.ui.movies.customview.baseadapter.animation;

import android.animation.Animator;
import android.view.View;

public interface AnimatorProvider {
    Animator[] createAnimators(View item);
}
