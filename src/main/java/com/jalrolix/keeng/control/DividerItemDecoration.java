package com.jalrolix.keeng.control;

import android.content.Context;

/**
 * The RecyclerView library's divider between items of a linear list, under this name:
 * orientation is LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1), and setDrawable sets the
 * divider.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
