/*
 * Base for home-section adapters that hold an item list, an optional HomeListener and footer
 * settings. getItem returns null rather than throwing for any index at or beyond the list size.
 * Subclasses use that null to recognise the footer slot that getItemCount adds at index size.
 */
package com.jalrolix.keeng.home.adapter;

import android.content.Context;

import com.jalrolix.keeng.adapter.BaseListAdapter2;
import com.jalrolix.keeng.home.HomeListener;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;

import java.util.List;

public abstract class HomeBaseAdapter<T> extends BaseListAdapter2<BaseViewHolder> {

    /**
     * Protected so subclasses can route clicks to it ahead of their own HomeItemListener.
     */
    protected HomeListener homeListener;
    private List<T> items;
    private boolean showFooter = false;
    /**
     * Only stored and handed back through getFooterPosition; it does not decide where the footer
     * slot sits.
     */
    private int footerPosition;

    public HomeBaseAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    public HomeBaseAdapter(Context context, List<T> items, HomeListener listener) {
        super(context);
        this.items = items;
        homeListener = listener;
    }

    public int getFooterPosition() {
        return footerPosition;
    }

    public T getItem(int position) {
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    public void setShowFooter(boolean show) {
        this.showFooter = show;
    }

    public void setFooterPosition(int footerPosition) {
        this.footerPosition = footerPosition;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    @Override
    public int getItemCount() {
        // An extra footer slot is added only when at least 10 items are shown
        if (showFooter) {
            // Example: 12 items with showFooter give 13 slots; 9 items give 9 slots and no footer;
            // a null list gives 0.
            return (items != null && items.size() >= 10) ? items.size() + 1 : (items != null ? items.size() : 0);
        } else {
            return items != null ? items.size() : 0;
        }
    }
}
