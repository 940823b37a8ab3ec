package com.jalrolix.keeng.ui.movies.customview.base;

import android.view.View;

/**
 * The package's name for the shared row holder; all members come from
 * {@link com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder}.
 */
public class BaseViewHolder extends com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
