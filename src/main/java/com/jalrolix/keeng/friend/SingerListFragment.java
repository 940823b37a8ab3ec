/*
 * Lists the items of the singer named by the Topic passed under "DATA", page by page, and plays or
 * opens them through the host activity. loadPage marks a request as running and calls
 * loadSingerSongs; replies go to loadCallback or the error listener and end in showList, which
 * appends the page and advances nextPage. A wrong-token reply leads to one session-token renewal
 * and a reload after 750 ms, guarded by tokenRetried. Pull-to-refresh restarts from page 1, and
 * load-more requests the next page.
 */
package com.jalrolix.keeng.friend;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.adapter.AllModelAdapter2;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.category.adapter.ExtendedAdapter;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import com.android.volley.VolleyError;

import java.util.List;

public class SingerListFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {
    /**
     * Stays 1 unless the arguments say otherwise; type 1 gets a linear list and source assignment,
     * and any other value gets a grid.
     */
    private int listType = 1;
    private AllModelAdapter2 songAdapter;
    private Topic topic;
    /**
     * Set once a renewal has been tried and cleared only when a page returns data; while it is
     * set, another wrong-token reply shows the error view.
     */
    private boolean tokenRetried = false;

    // on a wrong token the session token is renewed once and the list reloaded
    ResponseListener<AllModelResponse> loadCallback = new ResponseListener<AllModelResponse>() {
        @Override
        public void onResponse(AllModelResponse response) {
            // showList clears refreshing itself, so the success path does not clear it here.
            if (response.getData() != null) {
                tokenRetried = false;
                showList(response.getData());
            } else {
                if (response.getError() != null && response.getError().isWrongtoken() && !tokenRetried) {
                    // refreshing is cleared before the renewal so the delayed loadPage gets past
                    // its guard.
                    refreshing = false;
                    AccountApi accountApi = new AccountApi(activity);
                    accountApi.renewToken(false, new com.android.volley.Response.Listener<RestCommandResult>() {
                        @Override
                        public void onResponse(RestCommandResult result) {
                            // The retry counts as used before the result is checked, so an empty
                            // token also ends the retry cycle.
                            tokenRetried = true;
                            if (result != null && !TextUtils.isEmpty(result.getData())) {
                                LoginObject.updateSessionToken(activity, result.getData());
                                // The reload waits 750 ms on the current thread's looper and then
                                // shows the full loading view.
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
                } else {
                    showList(null);
                }
            }
        }
    };

    /**
     * Returns without a request when the activity or topic is missing; otherwise every reply ends
     * in showList through loadCallback or the error listener.
     */
    private void loadSingerSongs() {
        if (activity == null || topic == null) {
            return;
        }

        KeengApiClient loader = new KeengApiClient(activity);

        ModelErrorListener errorListener = new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                showList(null);
            }
        };
        // listType is the "type" argument; nextPage is the 1-based page index advanced in showList.
        loader.getSingerDetail(topic.getSingerId(), listType, nextPage, pageSize, loadCallback, errorListener);


    }

    /**
     * Every played item is marked with source 5; type 1 plays the loaded list, 3 opens video, 2
     * and 101 open media, and other types do nothing.
     */
    @Override
    public void onItemPlay(View view, int position) {
        if (activity == null || songAdapter == null) {
            return;
        }
        AllModel model = songAdapter.getItemAt(position);

        if (model == null) {
            return;
        }
        model.setSource(5);
        switch (model.type) {
            case 1:
                // The start index is found by looking up the tapped song's id in the filtered
                // list, because its positions need not match the adapter's. For example, if one
                // earlier item is dropped, tapped position 4 starts playback at index 3.
                PlayingList playingList = new PlayingList(getItems(), 0, 5);

                PlayingList filteredList = Utilities.filterPlayingList(null, playingList);
                activity.playList(filteredList, Utilities.indexOfSong(filteredList, playingList.getSongList().get(position).getId()));

                AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_singer),
                        topic.getName());

                break;
            case 3:
                model.setSource(5);
                activity.openVideo(model);
                break;
            case 2:
            case 101:
                activity.openMedia(model);
                break;
            default:
                break;
        }

    }

    /**
     * refreshing is cleared before the try block, so even an exception leaves the fragment able to
     * load again. Null means failure, and hasMore is updated from the size of the page first.
     */
    protected void showList(List<AllModel> allModels) {
        refreshing = false;
        try {
            updateHasMoreBySize(allModels);
            if (allModels == null) {
                // Clearing needReload on failure unblocks load-more; the error view's click
                // retries with a full reload.
                if (needReload) {
                    needReload = false;
                }
                endLoad();
                songAdapter.resetLoadMore();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPage(true);
                    }
                });
            } else {
                // The empty state appears only when nothing is shown yet and the page is empty; an
                // empty later page still takes the append branch and advances nextPage.
                if (getItems().size() == 0 && allModels.size() == 0) {

                    reloadIfNeeded();
                    endLoad();
                    showLoadResult();
                } else {
                    reloadIfNeeded();
                    endLoad();
                    // Only type 1 gets source 5 and image assignment before the items are
                    // appended.
                    if (listType == 1)
                        ConvertHelper.setSourceAndAssignImages(allModels, 5);
                    appendItems(allModels);
                    songAdapter.resetLoadMore();
                    songAdapter.notifyDataSetChanged();
                    showContent();
                    // After page 1 arrives nextPage becomes 2, which the next load-more requests.
                    nextPage++;
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * Any tapped item is shared, with no check on type or permission.
     */
    @Override
    public void onItemFollow(View view, int position) {
        if (activity == null || songAdapter == null) {
            return;
        }
        AllModel model = songAdapter.getItemAt(position);
        activity.onModelShare(model);
    }

    public static SingerListFragment newInstance(Bundle bundle) {
        SingerListFragment fragment = new SingerListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "ChildSingerFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            topic = (Topic) getArguments().getSerializable("DATA");
            // getInt returns 0 when "type" is missing, which gives the grid layout below.
            listType = getArguments().getInt("type");
        }
        songAdapter = new ExtendedAdapter(activity, getItems(), tag);
        // Only type 1 gets a linear list; every other value, including 0, gets a two-column grid
        // with padding_16.
        if (listType == 1) {
            setupLinearAdapter(songAdapter);
        } else {
            setupGrid(songAdapter, 2, R.dimen.padding_16, true);
        }
        songAdapter.attachLoadMore(recyclerView, (ListViewLoadmore.OnLoadMoreListener) this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BzLog.logWarningTagged(tag, "onResume: ");
        // Loads only when the list is empty, so coming back to the fragment keeps the pages
        // already loaded.
        if (getItems().size() == 0) {
            loadPage(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while a request runs, while a refresh is pending, or once a page
        // has shown that no more data exists.
        if (refreshing || needReload || !hasMoreData) {
            return;
        }
        beginLoad();
        loadPage(false);
    }


    /**
     * A call made while a request is running is dropped; isReload true also shows the full loading
     * view.
     */
    private void loadPage(boolean isReload) {
        if (!refreshing) {
            if (isReload) {
                showLoading();
            }
            refreshing = true;
            loadSingerSongs();
        }
    }


    @Override
    public void onRefresh() {
        needReload = true;
        // hasMoreData is set back to true so load-more works again after an earlier short final
        // page; page 1 is requested while the current content stays visible.
        hasMoreData = true;
        nextPage = 1;
        loadPage(false);
    }


}
