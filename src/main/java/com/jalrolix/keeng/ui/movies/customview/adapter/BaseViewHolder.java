package com.jalrolix.keeng.ui.movies.customview.adapter;

import android.view.View;

/**
 * The package's name for the shared row holder; all members come from
 * {@link com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder}. It extends the
 * baseadapter name so the adapters here can hand their load-more row to
 * {@link com.jalrolix.keeng.ui.movies.customview.baseadapter.loadmore.LoadMoreView}.
 */
public class BaseViewHolder extends com.jalrolix.keeng.ui.movies.customview.baseadapter.BaseViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
