package com.jalrolix.keeng.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.util.BzLog;
import lib.ui.res.Styleable;

/**
 * Layout that forces its height from its width using a width/height ratio.
 */
public class AspectRatioView extends RelativeLayout {

    /**
     * 0 means no ratio, and the layout measures normally.
     */
    private float aspectRatio = 0.0f;

    public AspectRatioView(Context context) {
        this(context, null);
    }

    public AspectRatioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.AspectRatioView, defStyleAttr, 0);
        aspectRatio = a.getFloat(0, 0.0f);
        if (aspectRatio == 0.0f) {
            BzLog.logInfo("You must specify an aspect ratio when using the AspectRatioView.");
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        if (aspectRatio == 0.0f) {
            // no ratio specified - use default parent sizes
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Width and height are set to AT_MOST when using layout_width or layout_height
            // "wrap_content" in xml. If we want to preserve aspect ratio, we must set measured
            // dimension to the max allowed size
            if (width > 0) {
                // Height is width divided by the ratio and truncated by the cast, e.g. 1000 at 1.5
                // gives 666.
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), MeasureSpec.EXACTLY));
            } else {
                // Used only when the width is 0.
                super.onMeasure(MeasureSpec.makeMeasureSpec((int) (height * aspectRatio), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Does not request a layout; the new ratio applies on the next measure pass.
     */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }
}
