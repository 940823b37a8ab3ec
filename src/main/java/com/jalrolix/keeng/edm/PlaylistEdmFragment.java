/*
 * Shows playlists a page at a time in a recycler view, using FeedListFragment's item list and
 * paging fields (nextPage, pageSize, needReload, hasMoreData, refreshing). 200 ms after activity
 * creation it clears the items, builds the adapter with load-more and requests page 1. Requests go
 * through loadPlaylistsIfNeeded, one at a time. Replies go to onPlaylistsLoaded, which appends the
 * page and advances nextPage, or shows the error or empty view. Pull-to-refresh sets needReload so
 * the next request restarts at page 1 and cancels pending ones.
 */
package com.jalrolix.keeng.edm;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.api.EdmApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.PlaylistResponse2;
import com.jalrolix.keeng.home.adapter.PlayListAdapter2;
import com.vttm.keeng.R;

import com.android.volley.VolleyError;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.List;

public class PlaylistEdmFragment extends FeedListFragment<PlayListModel> implements ListViewLoadmore.OnLoadMoreListener {
    /**
     * One callback serves every page; it passes the data, possibly null, to onPlaylistsLoaded.
     */
    private ResponseListener<PlaylistResponse2> playlistCallback = new ResponseListener<PlaylistResponse2>() {
        @Override
        public void onResponse(PlaylistResponse2 response) {
            onPlaylistsLoaded(response.getData());
        }
    };
    private PlayListAdapter2 playlistAdapter;

    private void loadPlaylists() {
        // A reload restarts at page 1 and cancels queued requests tagged TAG_EDM_GET_PLAYLIST
        // before issuing the new one.
        if (needReload) {
            nextPage = 1;
            App.getRequestQueue().cancelAll((Object) "TAG_EDM_GET_PLAYLIST");
        }

        new EdmApi(getContext()).getPlaylist(nextPage, pageSize, playlistCallback, new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                // pageNumber counts retries here: the first error retries after 3000 ms, the
                // second passes null to onPlaylistsLoaded, which resets it to 0.
                if (pageNumber < 1) {
                    pageNumber++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadPlaylists();
                        }
                    }, 3000);
                } else {
                    onPlaylistsLoaded((List<PlayListModel>) null);
                }
            }
        });
    }

    public static PlaylistEdmFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistEdmFragment fragment = new PlaylistEdmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * refreshing keeps a second request from starting while one is running; refresh
     * shows the loading view first.
     */
    private void loadPlaylistsIfNeeded(boolean refresh) {
        if (refreshing) {
            return;
        }
        if (refresh) {
            showLoading();
        }
        refreshing = true;
        loadPlaylists();
    }

    private void onPlaylistsLoaded(List<PlayListModel> playlists) {
        BzLog.logTagged(tag, "doAddResult ...............");
        // The retry counter and the request lock are reset first, so a failure below still allows
        // a new request.
        pageNumber = 0;
        refreshing = false;
        try {
            playlistAdapter.resetLoadMore();
            updateHasMoreBySize(playlists);
            // null means the request failed after its retry; the error view's retry reloads with
            // the loading view shown.
            if (playlists == null) {
                if (needReload) {
                    needReload = false;
                }
                endLoad();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadPlaylistsIfNeeded(true);
                    }
                });
            } else if (getItems().size() == 0 && playlists.size() == 0) {
                endLoad();
                showLoadResult();
                reloadIfNeeded();
            } else {
                reloadIfNeeded();
                endLoad();
                showContent();
                appendItems(playlists);
                playlistAdapter.notifyDataSetChanged();
                // Advanced only after a page is appended, so the next load-more asks for the
                // following page.
                nextPage++;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public String getScreenName() {
        return "PlaylistEdmFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_edm;
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while a request runs, during a reload, or after the last page.
        if (!refreshing && !needReload && hasMoreData) {
            beginLoad();
            loadPlaylistsIfNeeded(false);
        }
    }

    @Override
    public void onItemPlay(View view, int pos) {
        if (activity != null && playlistAdapter != null) {
            final PlayListModel item = playlistAdapter.getItemAt(pos);
            if (item != null) {
                activity.openPlaylist(item);
            }
        }
    }

    @Override
    public void onItemFollow(final View selItem, int pos) {
        if (activity != null && playlistAdapter != null) {
            final PlayListModel itemFollow = playlistAdapter.getItemAt(pos);
            if (itemFollow != null) {
                AllModel item = new AllModel();
                String name = itemFollow.getNameUser();
                // The share model's singer text is the create_by string with the creator's name,
                // or empty when there is no name.
                item.setSinger(TextUtils.isEmpty(name) ? "" : activity.getString(R.string.create_by, name));
                item.setPlaylist(itemFollow);
                activity.onModelShare(item);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onPlaylistsLoaded(ConfigDao.getInstance().getCachedPlaylists());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearItems();

                playlistAdapter = new PlayListAdapter2(activity, getItems(), tag);
                playlistAdapter.setShowIndex(false);
                setupLinearAdapter(playlistAdapter);
                recyclerView.setPadding(0, activity.getResources().getDimensionPixelOffset(R.dimen.padding_8), 0, 0);
                playlistAdapter.attachLoadMore(recyclerView, PlaylistEdmFragment.this);

                refreshing = false;
                nextPage = 1;
                loadPlaylistsIfNeeded(true);
            }
        }, 200);
    }

    @Override
    public void onDetach() {
        // Cancels pending playlist requests and resets the loading state so a reattach starts
        // without a held lock.
        App.getRequestQueue().cancelAll((Object) "TAG_EDM_GET_PLAYLIST");
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        showContent();
        if (playlistAdapter != null) {
            playlistAdapter.resetLoadMore();
        }
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Resets paging to page 1; needReload makes loadPlaylists cancel pending requests before
        // fetching.
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        loadPlaylistsIfNeeded(false);
    }
}
