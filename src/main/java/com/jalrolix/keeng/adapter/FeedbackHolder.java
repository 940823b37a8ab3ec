package com.jalrolix.keeng.adapter;

import android.view.View;

import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.holder.BaseHolder;

/**
 * Row of the item_feed_back layout (feed view type 25). It only keeps the adapter's listener;
 * nothing is bound into it.
 */
public class FeedbackHolder extends BaseHolder {

    public FeedbackHolder(View itemView, ItemActionListener listener) {
        super(itemView, listener);
    }
}
