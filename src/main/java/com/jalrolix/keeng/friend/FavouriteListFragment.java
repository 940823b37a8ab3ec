/*
 * Lists a user's favourites page by page, for the list kind given by the "type" argument, and
 * opens or plays each item through the main activity. loadPage uses the refreshing flag to block
 * overlapping requests, loadFavourites asks the API for page nextPage, and showList handles every
 * outcome, appending results and advancing nextPage. A wrong-token reply leads to one
 * session-token renewal and a delayed reload; tokenRetried stops a second renewal until a page
 * returns data again. Pull-to-refresh, load-more and the error view's retry all go through
 * loadPage.
 */
package com.jalrolix.keeng.friend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.category.adapter.PlaylistAdapter;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import com.android.volley.VolleyError;

import java.util.List;

public class FavouriteListFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {

    /**
     * Stays 1 unless the arguments say otherwise; type 1 gets a linear list plus source and image
     * assignment, types 2 and 3 get a two-column grid.
     */
    private int listType = 1;
    private UserInfo user;
    private PlaylistAdapter playlistAdapter;
    /**
     * Set once a renewal has been attempted, whether or not it worked, and cleared only when a
     * page returns data; while it is set, another wrong-token reply goes straight to the error
     * view.
     */
    private boolean tokenRetried = false;

    // renews the session token and reloads the list once it is stored
    private void requestTokenAndRefresh() {
        AccountApi accountApi = new AccountApi(activity);
        accountApi.renewToken(false, new com.android.volley.Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult result) {
                // The retry counts as used before the result is checked, so an empty or failed
                // renewal also ends the retry cycle.
                tokenRetried = true;
                if (result != null && !TextUtils.isEmpty(result.getData())) {
                    LoginObject.updateSessionToken(activity, result.getData());
                    // The reload waits 750 ms on the current thread's looper; refreshing was
                    // cleared before the renewal, so loadPage(true) gets past its guard and shows
                    // the loading view again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadPage(true);
                        }
                    }, 750);
                } else {
                    showList(null);
                }
            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tokenRetried = true;
                BzLog.logResponseError(tag, error);
                showList(null);
            }
        });
    }

    /**
     * Returns without a request when the activity or user is missing; otherwise both listeners end
     * in showList, so the request always finishes in one place.
     */
    private void loadFavourites() {
        if (activity == null || user == null) {
            return;
        }
        KeengApi loader = new KeengApi(activity);
        com.android.volley.Response.Listener<AllModelResponse> successListener = new com.android.volley.Response.Listener<AllModelResponse>() {
            @Override
            public void onResponse(AllModelResponse response) {
                // A reply with data resets the retry marker. With no data, only a wrong-token
                // error that has not been retried triggers a renewal, and refreshing is cleared
                // first so the later reload is not blocked. Every other empty reply shows the
                // error view.
                if (response.getData() != null) {
                    tokenRetried = false;
                    refreshing = false;
                    showList(response.getData());
                } else {
                    if (response.getError() != null && response.getError().isWrongtoken() && !tokenRetried) {
                        refreshing = false;
                        requestTokenAndRefresh();
                    } else {
                        showList(null);
                    }
                }
            }
        };
        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors show the error view and leave tokenRetried unchanged.
                BzLog.logResponseError(tag, error);
                showList(null);
            }
        };
        // listType is the "type" argument; nextPage is the 1-based page index, advanced in showList
        // after each appended result.
        loader.getFavouriteList(user.getId(), listType, nextPage, pageSize, successListener, errorListener);
    }


    @Override
    public String getScreenName() {
        return "ChildFavouriteFragment";
    }

    public static FavouriteListFragment newInstance(Bundle bundle) {
        FavouriteListFragment fragment = new FavouriteListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * refreshing doubles as the in-flight marker, so a call made while a request is pending is
     * dropped. isReload true also shows the full loading view, and false keeps the current content
     * on screen for load-more and pull-to-refresh.
     */
    private void loadPage(boolean isReload) {
        if (!refreshing) {
            refreshing = true;
            if (isReload) {
                showLoading();
            }
            loadFavourites();
        }
    }


    @Override
    public void onLoadMore() {
        // Load-more is ignored while a request runs, while a pull-to-refresh is pending, or after
        // a page has shown that no more data exists.
        if (refreshing || needReload || !hasMoreData) {
            return;
        }
        beginLoad();
        loadPage(false);

    }

    /**
     * Every played item is marked with source 13 and as a favourite, then dispatched by type: 1
     * plays the favourites as a list, 3 opens video, 20 and 100 open as a playlist, 2 and 101 open
     * media, and 911 goes to playYoutube. Other types do nothing.
     */
    @Override
    public void onItemPlay(View view, int position) {
        if (activity == null || playlistAdapter == null) {
            return;
        }
        AllModel model = playlistAdapter.getItemAt(position);
        if (model == null) {
            return;
        }
        model.setSource(13);
        model.setFavorite(true);

        switch (model.type) {
            case 1:
                List<AllModel> songList = getItems();
                // Playback starts at index 0 of the filtered list, so the order built by
                // takeWrappedFavorites around the tapped position, after filterPlayingList,
                // decides which song plays first.
                List<AllModel> listFavWithCheck = ConvertHelper.takeWrappedFavorites(position, songList);
                PlayingList playingList = new PlayingList(listFavWithCheck, 0, 13);
                playingList.setName(activity.getString(R.string.favourite));

                PlayingList filteredList = Utilities.filterPlayingList(null, playingList);
                activity.playList(filteredList, 0);

                AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_favorite), "");
                break;
            case 3:
                activity.openVideo(model);
                break;
            case 20:
                activity.openPlaylist(ConvertHelper.allModelToPlayList(model));

                break;
            case 100:
                activity.openPlaylist(ConvertHelper.allModelToPlayList(model));

                break;
            case 2:
            case 101:
                activity.openMedia(model);
                break;
            case 911:
                activity.playYoutube(model);
                break;
            default:
                break;
        }
    }

    /**
     * Receives every load outcome, with null meaning failure. It clears refreshing, resets
     * pageNumber and updates hasMore from the size of the page before choosing a branch.
     */
    protected void showList(List<AllModel> allModels) {
        try {
            refreshing = false;
            pageNumber = 0;
            updateHasMoreBySize(allModels);
            playlistAdapter.resetLoadMore();
            if (allModels == null) {
                // Clearing needReload on failure lets load-more run again, because onLoadMore
                // returns early while it is set.
                if (needReload) {
                    needReload = false;
                }
                endLoad();

                // The error view's click retries with a full reload, showing the loading view.
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPage(true);
                    }
                });
            } else {
                // The empty state appears only when nothing is shown yet and the new page is
                // empty; an empty later page takes the else branch and still advances nextPage.
                if (getItems().size() == 0 && allModels.size() == 0) {

                    reloadIfNeeded();
                    endLoad();
                    showLoadResult();

                } else {
                    // reloadIfNeeded runs before appendItems so that a pending refresh is dealt
                    // with before the new page is added.
                    reloadIfNeeded();
                    endLoad();
                    showContent();
                    // Only list type 1 gets source 13 and image assignment before the items are
                    // appended.
                    if (listType == 1) {
                        ConvertHelper.setSourceAndAssignImages(allModels, 13);
                    }
                    appendItems(allModels);

                    playlistAdapter.notifyDataSetChanged();
                    // After page 1 arrives nextPage becomes 2, which the next load-more requests.
                    nextPage++;
                }
            }

        } catch (Exception e) {
            // Any exception is logged and swallowed, leaving the view in whatever state it had
            // reached.
            ExceptionUtils.logException(tag, e);
        }
    }
    @Override
    public void onDestroy() {
        clearItems();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending favourite requests are cancelled by their tag, and the loading state is reset so
        // refreshing is not left true if the fragment is attached again.
        App.getRequestQueue().cancelAll("TAG_GET_LIST_FAVOURITE");
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        showContent();
        if(playlistAdapter != null) {
            playlistAdapter.resetLoadMore();
        }
    }

    @Override
    public void onItemFollow(View view, int position) {
        if (activity == null || playlistAdapter == null) {
            return;
        }
        AllModel model = playlistAdapter.getItemAt(position);
        if (model == null) {
            return;
        }
        // Every item passed on from here is marked as a favourite.
        model.setFavorite(true);

        switch (model.getType()) {
            case 20:
            case 100:
                // The options menu opens only for items whose permission value is 0.
                if (model.getIsPermission() == 0) {
                    activity.onPlaylistSelected(ConvertHelper.allModelToPlayList(model));
                }
                break;
            default:
                // Items of other types are shared only under the same permission rule.
                if (model.getIsPermission() == 0) {
                    activity.onModelShare(model);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the list is empty, so coming back to the fragment keeps the pages
        // already loaded.
        if (getItems().size() == 0) {
            loadPage(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            user = (UserInfo) getArguments().getSerializable("DATA");
            // getInt returns 0 when "type" is missing, and that value leads to the linear layout
            // below.
            listType = getArguments().getInt("type");
            // Paging starts at 1 whenever arguments are present.
            nextPage = 1;
        }
        playlistAdapter = new PlaylistAdapter(activity, getItems(), tag);
        playlistAdapter.setFooterEnabled(false);
        // Types 2 and 3 use a two-column grid with padding_16; any other value uses a linear list.
        if (listType == 2 || listType == 3) {
            setupGrid(playlistAdapter, 2, R.dimen.padding_16, true);
        } else {
            setupLinearAdapter(playlistAdapter);
        }
        playlistAdapter.attachLoadMore(recyclerView, (ListViewLoadmore.OnLoadMoreListener) this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a MainActivity.
        this.activity = (MainActivity) activity;
    }

    /**
     * A refresh restarts from page 1 and marks needReload, which blocks load-more until showList
     * handles the result; loadPage(false) keeps the current content visible meanwhile.
     */
    @Override
    public void onRefresh() {
        needReload = true;
        nextPage = 1;
        loadPage(false);
    }

}
