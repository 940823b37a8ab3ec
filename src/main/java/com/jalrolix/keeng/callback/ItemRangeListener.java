/*
 * Click and long-click callbacks, each given a view plus start and end ints.
 */
package com.jalrolix.keeng.callback;

import android.view.View;

public interface ItemRangeListener {
    void onItemRangeClick(View view, int start, int end);
    void onItemRangeLongClick(View view, int start, int end);
}
