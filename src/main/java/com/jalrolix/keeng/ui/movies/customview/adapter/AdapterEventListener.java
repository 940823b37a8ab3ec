package com.jalrolix.keeng.ui.movies.customview.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * List adapter whose item rows all use one layout; subclasses fill a row in convert.
 */
public abstract class AdapterEventListener<T, K extends BaseViewHolder> extends BaseListAdapter<T, K> {

    private final int layoutResId;

    public AdapterEventListener(int layoutResId, List<T> data) {
        super(data);
        this.layoutResId = layoutResId;
    }

    /**
     * Fills one item row.
     */
    protected abstract void convert(K helper, T item);

    @Override
    protected K onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false));
    }

    @Override
    protected void onBindItem(K holder, T item) {
        convert(holder, item);
    }
}
