/*
 * On versions before 6.0 the class keeps its own foreground drawable. setForeground installs it
 * and registers this view as its callback. The state, hotspot and jump overrides keep it in step
 * with the view, and draw paints it over the image after super.draw. On 6.0 and later the field
 * stays null, so every override only passes through to View.
 */
package com.jalrolix.keeng.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that draws the android:foreground drawable (e.g. a pressed-state highlight) over its
 * image. From Android 6.0 every view does this itself; before that this class does it.
 */
public class ForegroundImageView extends AppCompatImageView {
    /**
     * This is evaluated once, when the class is loaded.
     */
    private static final boolean NATIVE_FOREGROUND = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    private Drawable foreground;

    /**
     * This constructor reads no attributes, so a foreground comes only from setForeground.
     */
    public ForegroundImageView(Context context) {
        super(context);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On 6.0 and later the View constructor reads android:foreground itself.
        if (!NATIVE_FOREGROUND) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.foreground});
            setForeground(a.getDrawable(0));
            a.recycle();
        }
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (NATIVE_FOREGROUND) {
            super.setForeground(drawable);
            return;
        }
        // Setting the same drawable again returns early and skips the layout and redraw.
        if (foreground == drawable) return;
        if (foreground != null) {
            // The old drawable is detached so its invalidations no longer reach this view.
            foreground.setCallback(null);
            unscheduleDrawable(foreground);
        }
        foreground = drawable;
        if (drawable != null) {
            // The callback lets the drawable redraw this view. verifyDrawable must accept it, or
            // those requests are ignored.
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public Drawable getForeground() {
        return NATIVE_FOREGROUND ? super.getForeground() : foreground;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == foreground;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (foreground != null) {
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foreground != null) {
            foreground.setBounds(0, 0, w, h);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (foreground != null) {
            // Bounds are set again on each draw, so they match the current size even if
            // onSizeChanged ran before the drawable was set.
            foreground.setBounds(0, 0, getWidth(), getHeight());
            foreground.draw(canvas);
        }
    }
}
