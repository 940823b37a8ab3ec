package com.welvovel.sdk.widget.floatingView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * RotateAnimation whose start time is moved on every frame while paused is true.
 */
public class RotateAnimationCustom extends RotateAnimation {

    boolean paused = false;
    long pausedOffset = 0;

    public RotateAnimationCustom(float fromDegrees, float toDegrees, int pivotXType,
                                 float pivotXValue, int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        initAnimation();
    }

    public RotateAnimationCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation() {

    }

    /**
     * Passing true resets pausedOffset, so the next frame records a new offset.
     */
    public void setPaused(boolean pause) {
        if (pause) {
            pausedOffset = 0;
        }
        this.paused = pause;
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        // Zero means "not recorded", so the first paused frame stores the elapsed time. For
        // example, start 1000 at frame 3000 gives 2000. At 3500 the start becomes 1500, so elapsed
        // stays 2000.
        if (paused && pausedOffset == 0) {
            pausedOffset = currentTime - getStartTime();
        }
        if (paused) {
            setStartTime(currentTime - pausedOffset);
        }
        return super.getTransformation(currentTime, outTransformation);
    }
}
