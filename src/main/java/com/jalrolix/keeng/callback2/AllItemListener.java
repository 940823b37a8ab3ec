package com.jalrolix.keeng.callback2;

import android.view.View;

import com.jalrolix.keeng.model.AllModel;

public interface AllItemListener {

    /**
     * The option button: receives the tapped view together with the bound model.
     */
    void onAllItemMore(View view, AllModel topic);

    /**
     * A row tap: gets the row index rather than the model.
     */
    void onAllItemClick(View view, int position);
}
