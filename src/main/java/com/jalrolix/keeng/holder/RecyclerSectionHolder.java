/*
 * Shows a titled section that holds a nested list of listening history, friends or playlists. The
 * constructor sets up the inner RecyclerView once from layoutType. Each bind call sets the
 * upper-cased title, creates a new adapter for the given list and replaces the title's click
 * listener with one that asks the listener to open the matching navigation target. Without a
 * context nothing is set up and every bind call returns at once.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.adapter.FriendAdapter;
import com.jalrolix.keeng.adapter.PlayListWithEmptyAdapter;
import com.jalrolix.keeng.adapter.SongAdapter;
import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.UserInfo;
import com.vttm.keeng.R;

import java.util.List;

public class RecyclerSectionHolder extends BaseHolder {

    public TextView title;
    public RecyclerView recycler;
    private Context context;
    public int layoutType;

    public RecyclerSectionHolder(View itemView, ItemActionListener listener, Context context, int layoutType) {
        super(itemView, listener);
        this.context = context;
        this.layoutType = layoutType;
        title = (TextView) itemView.findViewById(R.id.tvTitle);
        recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
        setupRecycler();
    }

    /**
     * Runs once per holder, so the divider decoration is added a single time; each
     * addItemDecoration call adds another decoration rather than replacing one.
     */
    private void setupRecycler() {
        if (context == null) return;
        LinearLayoutManager layoutManager;
        // layout type 68 shows a vertical list, every other type a horizontal one with dividers
        if (layoutType == 68) {
            layoutManager = new CustomLinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL );
            recycler.setHasFixedSize(true);
            recycler.setLayoutManager(layoutManager);
        } else {
            layoutManager = new CustomLinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
            Drawable divider = context.getResources().getDrawable(R.drawable.white_home_divider);
            itemDecoration.setDrawable(divider);
            recycler.setHasFixedSize(true);
            recycler.setLayoutManager(layoutManager);
            recycler.addItemDecoration(itemDecoration);
        }
        // The inner list takes no part in nested scrolling, so scrolling is left to the outer
        // container.
        recycler.setNestedScrollingEnabled(false);

    }

    /**
     * On tablets the song adapter is expanded; a title tap asks the listener to open HISTORY when
     * a listener is set.
     */
    public void bindHistory(List<AllModel> history, boolean isTablet) {
        if (context == null) return;
        title.setText(context.getString(R.string.listen_history).toUpperCase());
        SongAdapter adapter = new SongAdapter(context, history, "");
        adapter.setExpanded(isTablet);
        // A new adapter on every bind replaces the old one, so rebinding shows only the new list.
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(v, AppConstants.NavigationTarget.HISTORY);
                }
            }
        });
    }

    /**
     * totalCount is passed on unchanged as the adapter's total count. The connection flag
     * decides whether load-more is enabled.
     */
    public void bindFriends(List<UserInfo> friendsList, boolean isTablet, boolean isConnected, int totalCount) {
        if (context == null) return;
        title.setText(context.getString(R.string.friends).toUpperCase());
        FriendAdapter adapter = new FriendAdapter(context, friendsList, "");
        // On tablets the friend adapter shows its footer.
        adapter.setFooterVisible(isTablet);
        adapter.setLoadMore(isConnected);
        adapter.setTotalCount(totalCount);
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(v, AppConstants.NavigationTarget.FRIEND_FOLLOW);
                }
            }
        });
    }


    /**
     * On tablets the adapter shows its empty entry; a title tap asks the listener to open
     * PLAYLIST.
     */
    public void bindPlaylists(List<PlayListModel> playlist, boolean isTablet) {
        if (context == null) return;
        title.setText(context.getString(R.string.playlist).toUpperCase());
        PlayListWithEmptyAdapter adapter = new PlayListWithEmptyAdapter(context, playlist, "");
        adapter.setShowEmpty(isTablet);
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(v, AppConstants.NavigationTarget.PLAYLIST);
                }
            }
        });
    }
}
