/*
 * A grid layout manager for RecyclerView that keeps the standard span layout but stops an
 * exception thrown during a child layout pass from leaving the layout call. Any exception is
 * logged under this class's tag, and the pass ends early instead.
 */
package com.jalrolix.keeng.control;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ExceptionUtils;

public class CustomGridLayoutManager extends GridLayoutManager {
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }


    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * The IndexOutOfBoundsException branch and the general Exception branch both do the same
     * thing: log the exception with ExceptionUtils and return normally. That pass then ends with
     * whatever children the base class had placed before the exception.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            ExceptionUtils.logException("CustomGridLayoutManager", e);
        }catch (Exception e) {
            ExceptionUtils.logException("CustomGridLayoutManager", e);
        }
    }
}
