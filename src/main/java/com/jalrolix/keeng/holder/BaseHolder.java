/*
 * Base for this package's item holders; it keeps an optional ItemActionListener in a protected
 * field that subclasses call when their rows are tapped.
 */
package com.jalrolix.keeng.holder;

import android.view.View;

import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.ui.movies.customview.base.BaseViewHolder;

public class BaseHolder extends BaseViewHolder {
    protected ItemActionListener listener;
    public BaseHolder(View itemView) {
        super(itemView);
    }

    public BaseHolder(View itemView, ItemActionListener listener) {
        super(itemView);
        this.listener = listener;
    }
}
