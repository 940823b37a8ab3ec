/*
 * Base for the home-screen horizontal list adapters: it holds the item list and click listener,
 * and can add one trailing "view all" slot. Subclasses read rows through getItem and treat a null
 * result as that extra slot. setShowViewAll and setViewAllTitle need to be called before the list
 * binds so the count and the tile's click target agree.
 */
package com.jalrolix.keeng.home.adapter2;

import android.content.Context;

import com.jalrolix.keeng.adapter.BaseListAdapter2;
import com.jalrolix.keeng.home.listener.HomeClickListener;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;

import java.util.List;

public abstract class BaseHomeAdapter<T> extends BaseListAdapter2<BaseViewHolder> {
    private List<T> items;
    protected HomeClickListener listener;
    private boolean showViewAll = false;
    private String viewAllTitle;

    public BaseHomeAdapter(Context context, List<T> items, HomeClickListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    /**
     * Returns null for any position at or past the end of the list. That null is the signal
     * subclasses use to draw the "view all" tile.
     */
    public T getItem(int position) {
        if (items != null && items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void setViewAllTitle(String viewAllTitle) {
        this.viewAllTitle = viewAllTitle;
    }

    public void setShowViewAll(boolean showViewAll) {
        this.showViewAll = showViewAll;
    }

    public String getViewAllTitle() {
        return viewAllTitle;
    }

    public boolean isShowViewAll() {
        return showViewAll;
    }

    @Override
    public int getItemCount() {
        // The extra slot is added only when view-all is enabled and there are at least 10 items.
        // For example, 12 items give 13 rows, and row 12 gets null from getItem. With 9 items no
        // tile is added, even if view-all is on.
        if (showViewAll
                && items != null && items.size() >= 10) {
            return items.size() + 1;
        }
        if (items != null)
            return items.size();
        else return 0;
    }
}
