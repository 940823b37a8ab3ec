/*
 * Shows one rank chart as a numbered list, requested through KeengApiClient.getRankByType with up
 * to 100 entries per call. The chart comes from a RankModel argument. requestData lets one request
 * run at a time by setting refreshing, and onDataLoaded clears it, appends the items and advances
 * nextPage. Scroll paging is a no-op and pull-to-refresh is disabled, so each onResume reloads
 * from page 1. Failed calls, and wrong-token answers after a renewal was already tried, reach
 * onDataLoaded(null), which shows an error view with a retry.
 */
package com.jalrolix.keeng.category.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.adapter.MediaListAdapter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class ChildRankFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {

    private MainActivity mainActivity;
    /**
     * Chart read from the "DATA" argument. Its type selects the chart and is also sent in media
     * logs, and while it is null loadData sends nothing.
     */
    private RankModel rank;
    /**
     * onActivityCreated overwrites this default from the "type" argument, which is 0 if the key is
     * missing. 3 switches chart types in loadData, and 1 enables the ConvertHelper step in
     * onDataLoaded.
     */
    private int type = 1;
    private MediaListAdapter adapter;

    private void loadData() {
        if (mainActivity == null || rank == null) {
            return;
        }
        KeengApiClient client = new KeengApiClient(mainActivity);
        // Example: with type 3, rank type 51 is sent as 54; with type 1, rank type 51 is sent as
        // 51.
        int rankType = rank.getType();
        // With type 3, rank types 50, 51 and 52 are requested as 53, 54 and 55
        if (type == 3 && rank.getType() == 50) {
            rankType = 53;
        } else if (type == 3 && rank.getType() == 51) {
            rankType = 54;
        } else if (type == 3 && rank.getType() == 52) {
            rankType = 55;
        }
        // Asks for nextPage, a FeedListFragment field, with a fixed size of 100.
        client.getRankByType(type, rankType, nextPage, 100, dataListener, new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                // pageNumber counts retries here. onDataLoaded resets it to 0, so one error makes
                // it 1, fails the < 1 test and goes straight to onDataLoaded(null). A retry
                // through loadData happens only when pageNumber starts below 0.
                pageNumber++;
                if (pageNumber < 1) {
                    loadData();
                } else {
                    onDataLoaded(null);
                }
            }
        });
    }

    public static ChildRankFragment newInstance(Bundle bundle) {
        ChildRankFragment fragment = new ChildRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same one-at-a-time gate as the sibling fragments: refreshing stays set until onDataLoaded or
     * the wrong-token branch clears it.
     */
    private void requestData(boolean isInit) {
        if (!refreshing) {
            if (isInit) {
                hideLoading();
            }
            refreshing = true;
            loadData();
        }
    }

    @Override
    public String getScreenName() {
        return "ChildRankFragment";
    }


    @Override
    public void onResume() {
        super.onResume();
        // On an empty list the first call sets refreshing, so the requestData inside onRefresh() is
        // skipped. onRefresh() still resets nextPage to 1.
        if (getItems().size() == 0) {
            requestData(true);
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        needReload = true;
        hasMoreData = true;
        // nextPage goes back to 1 so the reload starts the chart from its first entry. The
        // requestData call below does nothing while another request is pending.
        nextPage = 1;
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        // Load more is not used in this list
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            rank = (RankModel) getArguments().getSerializable("DATA");
            type = getArguments().getInt("type");
        }
        adapter = new MediaListAdapter(mainActivity, getItems(), tag);
        // Pull-to-refresh is off on both the adapter and the layout. Reloads come only from
        // onRefresh() in onResume.
        adapter.setShowIndex(true);
        adapter.setShowListenCount(false);
        // Reloads therefore come only from onResume and from the error-view retry.
        refreshLayout.setEnabled(false);
        setupLinearAdapter(adapter);
    }

    @Override
    public void onItemPlay(View v, int position) {
        if (mainActivity == null || adapter == null) return;
        AllModel model = adapter.getItemAt(position);
        if (model == null) return;
        // Source 3 matches the value onDataLoaded passes to ConvertHelper for type 1 pages.
        model.setSource(3);
        switch (model.type) {
            case 3: {
                mainActivity.openVideo(model);
                // Here the 50–52 to 53–55 mapping applies whatever the fragment type, and both log
                // arguments carry the mapped value; for example, rank type 52 logs 55.
                int rankType = rank.getType();
                if(rankType == 50) {
                    rankType = 53;
                } else if(rankType == 51) {
                    rankType = 54;
                } else if(rankType == 52) {
                    rankType = 55;
                }
                RequestUtils.sendMediaLog(mainActivity, rankType, rankType, true);
                break;
            }
            case 2:
            case 101: {
                mainActivity.openMedia(model);
                break;
            }
            case 1: {
                // The queue holds every loaded item and is named after the tapped model. The start
                // index is found by that song's id in the filtered list.
                PlayingList list = new PlayingList(getItems(), 0, 3);
                list.setName(model.getName());
                PlayingList filtered = Utilities.filterPlayingList(null, list);
                mainActivity.playList(filtered, Utilities.indexOfSong(filtered, list.getSongList().get(position)
                        .getId()));
                // The song log sends the chart's unmapped type, and the analytics event records
                // the chart title.
                RequestUtils.sendMediaLog(mainActivity, rank.getType(), rank.getType(), true);
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_rank),
                        rank.getTitle());
                break;
            }
        }
    }

    @Override
    public void onItemFollow(View view, int position) {
        if (mainActivity == null || adapter == null) return;
        AllModel model = adapter.getItemAt(position);
        mainActivity.onModelShare(model);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other activity.
        mainActivity = (MainActivity) activity;
    }

    /**
     * One renewal at a time: set when the renewal answers, and cleared by any answer with data.
     */
    private boolean tokenRetried = false;
    ResponseListener<AllModelResponse> dataListener = new ResponseListener<AllModelResponse>() {
        @Override
        public void onResponse(AllModelResponse response) {
            if (response.getData() != null) {
                tokenRetried = false;
                onDataLoaded(response.getData());
            } else if (response.getError() != null) {
                if (response.getError().isWrongtoken() && !tokenRetried) {
                    // Cleared so that the delayed requestData(true) can pass the gate.
                    refreshing = false;
                    AccountApi accountApi = new AccountApi(mainActivity);
                    accountApi.renewToken(false, new Response.Listener<RestCommandResult>() {
                        @Override
                        public void onResponse(RestCommandResult response) {
                            tokenRetried = true;
                            // An answer with no token ends here, with tokenRetried already set.
                            if (response != null && !TextUtils.isEmpty(response.getData())) {
                                LoginObject.updateSessionToken(mainActivity, response.getData());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestData(true);
                                    }
                                }, 750);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed renewal is only logged, and onDataLoaded is not called.
                            // refreshing is already false, so the next onResume can request again.
                            tokenRetried = true;
                            BzLog.logDebugTagged(tag, "onErrorResponse: " + error);
                        }
                    });
                } else {
                    onDataLoaded(null);
                }
            } else {
                onDataLoaded(null);
            }
        }
    };

    protected void onDataLoaded(List<AllModel> list) {
        // Cleared first so that the error-view retry and the next onResume can pass requestData's
        // gate.
        refreshing = false;
        pageNumber = 0;
        try {
            updateHasMoreBySize(list);
            // needReload is dropped, and the error view's retry calls requestData(true), which
            // asks for the current nextPage again.
            if (list == null) {
                if (needReload) {
                    needReload = false;
                }
                endLoad();
                adapter.resetLoadMore();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData(true);
                    }
                });
                return;
            }
            // No rows yet and an empty page, so the empty-result view is shown.
            if (getItems().isEmpty() && list.isEmpty()) {
                reloadIfNeeded();
                endLoad();
                showLoadResult();
            } else {
                // reloadIfNeeded precedes appendItems, so a pending reload is handled before the
                // new rows are added.
                reloadIfNeeded();
                endLoad();
                showContent();
                if (type == 1) {
                    ConvertHelper.setSourceAndAssignImages(list, 3);
                }
                appendItems(list);
                adapter.resetLoadMore();
                adapter.notifyDataSetChanged();
                // Since onLoadMore does nothing, the advanced value is used only by a retry before
                // the next onRefresh resets it.
                nextPage++;
            }

        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }
}
