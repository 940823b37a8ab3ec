/*
 * getItemOffsets reserves a gap after each item that gets a divider, and onDraw paints the
 * drawable into that same gap. Both ask hasDivider which items qualify and thickness how wide the
 * gap is, so the space and the painting always line up. The orientation is read from the list's
 * layout manager on every call, never stored.
 */
package com.jalrolix.keeng.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the items of a linear list, in the list's own orientation: under each
 * item of a vertical list, right of each item of a horizontal one. The divider after the last
 * item is drawn only when showLast is set. Resource id 0 means no drawable until setDrawable.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Null means no divider: both getItemOffsets and onDraw then do nothing. The field is not
     * final so that setDrawable can replace it.
     */
    private Drawable divider;
    private final boolean showLast;
    /**
     * A single Rect is reused for every child in each onDraw pass.
     */
    private final Rect bounds = new Rect();

    public DividerDecoration(Context context, int drawableRes) {
        this(context, drawableRes, false);
    }

    public DividerDecoration(Context context, int drawableRes, boolean showLast) {
        this.showLast = showLast;
        if (drawableRes != 0) {
            divider = ContextCompat.getDrawable(context, drawableRes);
        }
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any layout manager that is not a LinearLayoutManager is treated as vertical.
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
    }

    private boolean hasDivider(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no divider.
        if (position == RecyclerView.NO_POSITION) return false;
        // For example, with 5 items, positions 0 to 3 get a divider, and position 4 gets one only
        // when showLast is set.
        return showLast || position < state.getItemCount() - 1;
    }

    /**
     * A drawable without an intrinsic size (e.g. a plain colour) takes no space.
     */
    private int thickness(boolean horizontal) {
        // getIntrinsicWidth and getIntrinsicHeight return -1 when the drawable has no size, and
        // max turns that into 0.
        return Math.max(0, horizontal ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || !hasDivider(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (isHorizontal(parent)) {
            outRect.set(0, 0, thickness(true), 0);
        } else {
            outRect.set(0, 0, 0, thickness(false));
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager nothing has been laid out, so there is nothing to draw.
        if (divider == null || parent.getLayoutManager() == null) return;
        boolean horizontal = isHorizontal(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) continue;
            // The bounds include the offsets reserved above, so the divider fills the last
            // thickness pixels of them.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (horizontal) {
                // The translation is added so the divider moves with its item while an item
                // animation runs.
                int right = bounds.right + Math.round(child.getTranslationX());
                // For example, if bounds.right is 300 and thickness is 2, the divider spans x 298
                // to 300 over the padded height.
                divider.setBounds(right - thickness(true), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), bottom - thickness(false),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            }
            divider.draw(canvas);
        }
    }
}
