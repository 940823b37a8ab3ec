/*
 * A linear layout manager for RecyclerView with two additions. Scrolling on either axis depends on
 * the enabled flag. Exceptions thrown while laying out children are logged rather than propagated.
 * Both scroll checks read the same flag, so one value gates horizontal and vertical scrolling
 * together.
 */
package com.jalrolix.keeng.control;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ExceptionUtils;

public class CustomLinearLayoutManager extends LinearLayoutManager {


    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Scrolling is allowed only when enabled is true and the base manager allows that orientation.
     * For a vertical manager, this returns false whatever the flag holds.
     */
    @Override
    public boolean canScrollHorizontally() {
        return enabled && super.canScrollHorizontally();
    }

    /**
     * Starts true, so the manager scrolls like a plain LinearLayoutManager until the flag is
     * changed.
     */
    private boolean enabled = true;

    @Override
    public boolean canScrollVertically() {
        return enabled && super.canScrollVertically();
    }

    /**
     * Both catch branches log under this class's tag and return normally. The failed layout pass
     * ends quietly instead of reaching the RecyclerView caller.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            ExceptionUtils.logException("CustomLinearLayoutManager", e);
        } catch (Exception e) {
            ExceptionUtils.logException("CustomLinearLayoutManager", e);
        }
    }
}
