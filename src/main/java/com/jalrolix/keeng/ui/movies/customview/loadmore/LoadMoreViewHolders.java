package com.jalrolix.keeng.ui.movies.customview.loadmore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holders for the load-more rows when the adapter binds nothing into them.
 */
public final class LoadMoreViewHolders {

    private LoadMoreViewHolders() {
    }

    /**
     * Holds a loading, end, failed or retry row that only shows its layout.
     */
    public static class DefaultViewHolder extends RecyclerView.ViewHolder {
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }
}
