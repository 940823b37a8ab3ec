/*
 * Shows a paged list of hot playlists, fetched with KeengApi when logged in and KeengApiClient
 * otherwise, keeping only items of type 20 or 100. onActivityCreated builds the adapter after 200
 * ms and calls refresh. refresh starts requestPlaylists only if no load is marked running. Each
 * response or final failure goes to addResult, which appends the page and advances nextPage.
 * requestGeneration tags every request: onRefresh increments it, and callbacks or retries that
 * carry an older value do nothing.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.util.BzLog;
import app.util.ExceptionUtils;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.PlayListAdapter2;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.network.response.PlaylistResponse2;
import com.vttm.keeng.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistHotFragment extends FeedListFragment<PlayListModel> implements ListViewLoadmore.OnLoadMoreListener {
    private PlayListAdapter2 playlistAdapter;
    /**
     * Counter captured by each request; a mismatch when a callback runs means onRefresh has since
     * started a newer request, so that result is dropped.
     */
    private int requestGeneration;

    public static PlaylistHotFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistHotFragment fragment = new PlaylistHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "PlaylistHotFragment";
    }

    private void requestPlaylists() {
        // Captured before the call, so both callbacks and the delayed retry compare against the
        // value current when this request was sent.
        final int generation = requestGeneration;
        // The two branches differ only in the client used; their callbacks behave the same.
        if (App.isLoggedIn()) {
            new KeengApi(activity).getHotPlaylists(nextPage, pageSize,
                new com.android.volley.Response.Listener<PlaylistResponse2>() {
                    @Override
                    public void onResponse(PlaylistResponse2 response) {
                        if (generation != requestGeneration) return;
                        addResult(response.getPlaylists(activity));
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                        BzLog.logResponseError(tag, volleyError);
                        // Logged before the generation check, so errors from outdated requests
                        // still reach the log.
                        if (generation != requestGeneration) return;
                        // retry once after 3 seconds before reporting the failure
                        if (pageNumber < 1) {
                            // pageNumber is the retry count: it goes from 0 to 1 here, and
                            // addResult resets it, so each request sequence gets one retry.
                            pageNumber++;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again when the retry fires, since onRefresh may have
                                    // run during the 3 s wait.
                                    if (generation == requestGeneration) requestPlaylists();
                                }
                            }, 3000L);
                        } else {
                            addResult(null);
                        }
                    }
                });
        } else {
            new KeengApiClient(activity).getHotPlaylists(nextPage, pageSize,
                new com.android.volley.Response.Listener<PlaylistResponse2>() {

                    @Override
                    public void onResponse(PlaylistResponse2 response) {
                        if (generation != requestGeneration) return;
                        addResult(response.getPlaylists(activity));
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                        BzLog.logResponseError(tag, volleyError);
                        if (generation != requestGeneration) return;
                        if (pageNumber < 1) {
                            pageNumber++;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (generation == requestGeneration) requestPlaylists();
                                }
                            }, 3000L);
                        } else {
                            addResult(null);
                        }
                    }
                });
        }
    }

    /**
     * A call while refreshing is set does nothing, which is why onRefresh clears the flag before
     * calling it.
     */
    private void refresh(boolean showLoading) {
        if (!refreshing) {
            if (showLoading) showLoading();
            refreshing = true;
            requestPlaylists();
        }
    }

    /**
     * Single exit for each outcome. Null shows the error view with tap-to-retry, an empty result
     * on an empty list shows the empty-result view, and otherwise the filtered page is appended.
     */
    private void addResult(List<PlayListModel> result) {
        BzLog.logTagged(tag, "doAddResult ...............");
        pageNumber = 0;
        refreshing = false;
        try {
            playlistAdapter.resetLoadMore();
            updateHasMoreBySize(result);
            if (result == null) {
                if (needReload) {
                    needReload = false;
                }
                endLoad();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh(true);
                    }
                });

                return;
            }
            // Emptiness is tested before filtering, so a page whose items are all filtered out
            // still takes the success branch.
            if (getItems().isEmpty() && result.isEmpty()) {

                endLoad();
                showLoadResult();
                reloadIfNeeded();

            } else { // handle load successful


                reloadIfNeeded();
                endLoad();
                hideLoading();
                List<PlayListModel> resultSearch = new ArrayList<>();

                // keep only playlist (20) and video album (100) items
                for (int i = 0; i < result.size(); i++) {
                    // Null items are skipped too; for a page with types 20, 5 and 100, two items
                    // are kept.
                    if (result.get(i) != null
                            && (result.get(i).getType() == 20
                            || result.get(i).getType() == 100)) {
                        resultSearch.add(result.get(i));
                    }
                }
                appendItems(resultSearch);
                playlistAdapter.notifyDataSetChanged();

                // Advances even when filtering kept nothing, because paging follows the server's
                // pages, not the shown items.
                nextPage += 1;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }

    }


    @Override
    public void onLoadMore() {
        if (refreshing || needReload || !hasMoreData) {
        } else {
            // beginLoad marks the load-more state before the next page is requested.
            beginLoad();
            refresh(false);
        }
    }

    @Override
    public void onItemPlay(View view, int position) {
        if (activity != null && playlistAdapter != null) {
            PlayListModel feed = playlistAdapter.getItemAt(position);
            if (feed != null) {
                activity.openPlaylist(feed);
            }
        }
    }

    @Override
    public void onItemFollow(View view, int position) {
        if (activity != null && playlistAdapter != null) {
            PlayListModel playList = playlistAdapter.getItemAt(position);
            activity.onPlaylistSelected(playList);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary(ConfigDao.getInstance().getTabMusicTitlePlaylistHot());

        // Setup waits 200 ms, so playlistAdapter is null before then. onItemPlay, onItemFollow and
        // onDetach check for that.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                clearItems();
                playlistAdapter = new PlayListAdapter2(activity, getItems(), tag);
                // Playlists are listed without index numbers.
                playlistAdapter.setShowIndex(false);
                setupLinearAdapter(playlistAdapter);
                recyclerView.setPadding(0, activity.getResources().getDimensionPixelOffset(R.dimen.padding_8), 0, 0);

                playlistAdapter.attachLoadMore(recyclerView, PlaylistHotFragment.this);

                // The first page is requested with the loading view shown.
                refresh(true);

            }
        }, 200);


    }

    @Override
    public void onDetach() {
        // The base detach runs first; then queued hot-playlist requests are cancelled by tag and
        // the loading state is cleared.
        super.onDetach();
        App.getRequestQueue().cancelAll((Object) "TAG_GET_HOT_PLAYLIST");
        refreshing = false;
        reloadIfNeeded();
        endLoad();
        hideLoading();
        if (playlistAdapter != null) {
            playlistAdapter.resetLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // A request already in flight is disregarded when it returns, and page 1 is requested now.
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        // Invalidates the callbacks and pending retries of any earlier request.
        requestGeneration++;
        // Cleared so that refresh below is not blocked by the request still in flight.
        refreshing = false;
        // Restores the single retry for the new request.
        pageNumber = 0;
        refresh(false);
    }

}
