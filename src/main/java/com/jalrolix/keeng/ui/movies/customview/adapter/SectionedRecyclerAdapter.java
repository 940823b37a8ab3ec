package com.jalrolix.keeng.ui.movies.customview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter for one section laid out as: header, the section's items, footer, failed row. The header
 * shows when a header layout is set; the footer and the failed row show when their layout is set
 * and they are switched visible (both start hidden). While the section has no items and a loading
 * layout is set, one loading row stands in for the items.
 */
public abstract class SectionedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_FAILED = 3;
    private static final int TYPE_LOADING = 4;

    private int headerLayoutId;
    private int itemLayoutId;
    private int footerLayoutId;
    private int failedLayoutId;
    private int loadingLayoutId;
    private boolean footerVisible = false;
    private boolean failedVisible = false;

    public abstract int getSectionItemCount();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract RecyclerView.ViewHolder getFooterViewHolder(View view);

    public abstract RecyclerView.ViewHolder getFailedViewHolder(View view);

    /**
     * position is the index among the section's items, without the header.
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    public abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder);

    public abstract void onBindFailedViewHolder(RecyclerView.ViewHolder holder);

    public void setHeaderLayout(int layoutId) {
        this.headerLayoutId = layoutId;
    }

    public void setItemLayout(int layoutId) {
        this.itemLayoutId = layoutId;
    }

    public void setFooterLayout(int layoutId) {
        this.footerLayoutId = layoutId;
    }

    public void setFailedLayout(int layoutId) {
        this.failedLayoutId = layoutId;
    }

    public void setLoadingLayout(int layoutId) {
        this.loadingLayoutId = layoutId;
    }

    /**
     * Only records the flag; the row count changes with the next notify call.
     */
    public void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
    }

    /**
     * Only records the flag; the row count changes with the next notify call.
     */
    public void setFailedVisible(boolean visible) {
        this.failedVisible = visible;
    }

    private boolean hasHeader() {
        return headerLayoutId != 0;
    }

    private boolean showsLoading() {
        return loadingLayoutId != 0 && getSectionItemCount() == 0;
    }

    private int getBodyCount() {
        return showsLoading() ? 1 : getSectionItemCount();
    }

    @Override
    public int getItemCount() {
        int count = getBodyCount();
        if (hasHeader()) count++;
        if (footerVisible && footerLayoutId != 0) count++;
        if (failedVisible && failedLayoutId != 0) count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader()) {
            if (position == 0) return TYPE_HEADER;
            position--;
        }
        int body = getBodyCount();
        if (position < body) {
            return showsLoading() ? TYPE_LOADING : TYPE_ITEM;
        }
        position -= body;
        if (footerVisible && footerLayoutId != 0) {
            if (position == 0) return TYPE_FOOTER;
            position--;
        }
        return TYPE_FAILED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return getHeaderViewHolder(inflater.inflate(headerLayoutId, parent, false));
            case TYPE_FOOTER:
                return getFooterViewHolder(inflater.inflate(footerLayoutId, parent, false));
            case TYPE_FAILED:
                return getFailedViewHolder(inflater.inflate(failedLayoutId, parent, false));
            case TYPE_LOADING:
                return new SectionHolders.EmptyViewHolder(inflater.inflate(loadingLayoutId, parent, false));
            default:
                return getItemViewHolder(inflater.inflate(itemLayoutId, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                onBindHeaderViewHolder(holder);
                break;
            case TYPE_FOOTER:
                onBindFooterViewHolder(holder);
                break;
            case TYPE_FAILED:
                onBindFailedViewHolder(holder);
                break;
            case TYPE_LOADING:
                break;
            default:
                onBindItemViewHolder(holder, hasHeader() ? position - 1 : position);
                break;
        }
    }
}
