/*
 * Callback pair for an item's option button, which gets the model, and its row tap, which gets the
 * index.
 */
package com.jalrolix.keeng.callback2;

import android.view.View;

import com.jalrolix.keeng.model.AllModel;

public interface AllItemMenuListener {

    void onAllItemMore(View view, AllModel topic);

    void onAllItemClick(View view, int position);
}
