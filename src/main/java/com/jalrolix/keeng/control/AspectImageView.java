/*
 * Image view that fixes its size from an aspect ratio of width over height, 16:9 by default, given
 * by a constructor or the aspect attribute. onMeasure takes whichever axis has a bounded size,
 * derives the other through computeDimension, and passes both on as EXACTLY.
 */
package com.jalrolix.keeng.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.vttm.keeng.R;

public class AspectImageView extends ForegroundImageView {
    private float aspectRatio = 16f / 9f;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, float aspectRatio) {
        super(context);
        this.aspectRatio = aspectRatio;
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.aspect});
        // Index 0 is the only attribute requested; when the attribute is absent, the ratio already
        // in the field stays.
        aspectRatio = a.getFloat(0, aspectRatio);
        a.recycle();
    }

    public AspectImageView(Context context, AttributeSet attrs, float aspectRatio) {
        super(context, attrs);
        this.aspectRatio = aspectRatio;
    }

    /**
     * @param orientation: the orientation indicator to help the logic make the correct
     *                     decision, 1 means Width, 0 means Height.
     */

    private int computeDimension(int size, float ratio, int orientation) {
        // Padding is removed before the ratio is applied and added back after. With orientation 0,
        // a width of 1600, no padding and a ratio of 16/9, the height is round(1600 / 1.777…) =
        // 900; orientation 1 does the reverse and gives a width from a height.
        int padding;
        if (orientation == 0) {
            padding = getPaddingLeft() + getPaddingRight();
            return Math.round((size - padding) / ratio) + getPaddingTop() + getPaddingBottom();
        } else {
            padding = getPaddingTop() + getPaddingBottom();
            return Math.round((size - padding) * ratio) + getPaddingLeft() + getPaddingRight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // AT_MOST counts as bounded, so wrap_content inside a bounded parent takes the full
        // maximum size. Width wins when both axes are bounded, and the incoming height is then
        // ignored.
        boolean widthExact = (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST);
        boolean heightExact = (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST);
        if (widthExact) {
            height = computeDimension(width, aspectRatio, 0);
        } else if (heightExact) {
            width = computeDimension(height, aspectRatio, 1);
        } else {
            // Thrown when both modes are UNSPECIFIED, since there is then no size to derive from.
            throw new IllegalArgumentException("Either width or height should have exact value");
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
