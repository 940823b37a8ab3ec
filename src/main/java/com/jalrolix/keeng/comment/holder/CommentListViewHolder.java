/*
 * Holds one row of an outer list that contains its own RecyclerView, which shows media items two
 * to a row. The constructor creates an empty item list and a MediaVideoAdapter over it, then sets
 * up the grid layout, spacing and adapter in one pass.
 */
package com.jalrolix.keeng.comment.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.SpaceItemDecoration;
import com.jalrolix.keeng.detail.listener.DetailActionListener;
import com.jalrolix.keeng.detail.adapter2.MediaVideoAdapter;
import com.jalrolix.keeng.ui.movies.customview.adapter.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.ArrayList;

public class CommentListViewHolder extends BaseViewHolder {
    public RecyclerView recyclerView;

    /**
     * Created at field initialisation, before the constructor body runs, so the adapter built
     * below always receives a non-null list.
     */
    public ArrayList items = new ArrayList();
    public MediaVideoAdapter adapter;

    public CommentListViewHolder(Context context, View itemView, DetailActionListener listener) {
        super(itemView);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_list);
        adapter = new MediaVideoAdapter(context, items, listener);

        recyclerView.setHasFixedSize(true);
        // Turning nested scrolling off keeps this inner list from handling scroll gestures that
        // should move the outer list it sits inside.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(context, 2));
        // The span count of 2 matches the two columns given to the layout manager above. The
        // spacing is the padding_16 dimension converted to whole pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(2,
                context.getResources().getDimensionPixelOffset(R.dimen.padding_16), true));
        recyclerView.setAdapter(adapter);
    }
}
