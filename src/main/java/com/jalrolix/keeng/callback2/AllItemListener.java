package com.jalrolix.keeng.callback2;

import android.view.View;

import com.jalrolix.keeng.model.AllModel;

public interface AllItemListener {

    /**
     * Receives the tapped view together with the bound model.
     */
    void onAllItemClick(View view, AllModel topic);

    /**
     * Unlike the click callback, this one gets the row index rather than the model.
     */
    void onAllItemMore(View view, int position);
}
