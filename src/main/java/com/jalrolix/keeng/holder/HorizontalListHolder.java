/*
 * Row holding a horizontal list of users. The constructor configures the RecyclerView once, and
 * setUsers attaches a fresh UserListAdapter for each list it is given. Both steps do nothing when
 * the context is null.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.keeng.adapter.UserListAdapter;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.DividerDecoration;
import com.jalrolix.keeng.model.UserInfo;
import com.vttm.keeng.R;

import java.util.List;

public class HorizontalListHolder extends BaseHolder {
    public RecyclerView recyclerView;
    private Context context;

    public HorizontalListHolder(View view, Context context, int viewType) {
        super(view, null);
        this.context = context;
        TextView text = view.findViewById(R.id.tvTitle);
        recyclerView = view.findViewById(R.id.recycler);
        setupRecycler();
    }

    /**
     * Orientation 0 is LinearLayoutManager.HORIZONTAL; the divider reuses that orientation and
     * draws the white home divider between items. setHasFixedSize tells RecyclerView that adapter
     * changes don't resize the list view itself.
     */
    private void setupRecycler() {
        if (context == null) return;
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
        layoutManager.setOrientation(0);
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration dividerItemDecoration = new DividerDecoration(context, layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.white_home_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    public void setUsers(List<UserInfo> users) {
        if (context == null) return;
        // Each call replaces the previous adapter with a new one instead of updating the existing
        // one.
        RecyclerView.Adapter<BaseHolder> userListAdapter = new UserListAdapter(context, users, "");
        recyclerView.setAdapter(userListAdapter);
        userListAdapter.notifyDataSetChanged();
    }

}
