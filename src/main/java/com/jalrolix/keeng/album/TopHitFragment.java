/*
 * Shows a paged list of topics fetched from the top-hit endpoint and opens a topic's songs when
 * one is tapped. loadData starts a request only when refreshing is false. requestTopics sends the
 * page request and retries a failed first attempt once. addResult clears refreshing, updates the
 * paging state and the view, and appends the page. requestGeneration tags each request, so after
 * onRefresh bumps it, responses, errors and pending retries from older requests are dropped.
 */
package com.jalrolix.keeng.album;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.TopicListAdapter;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.TopicResponse;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class TopHitFragment extends FeedListFragment<Topic> implements ListViewLoadmore.OnLoadMoreListener {
    /**
     * Created in the delayed setup of onActivityCreated and null before that, which onItemDetail
     * and onDetach check for.
     */
    private TopicListAdapter topicAdapter;

    /**
     * Forwards a topic page to addResult; requestTopics calls it only for responses that still
     * belong to the current generation.
     */
    private ResponseListener<TopicResponse> topicCallback = new ResponseListener<TopicResponse>() {

        @Override
        public void onResponse(TopicResponse response) {
            addResult(response.getTopics(activity));
        }
    };

    /**
     * Incremented only by onRefresh; each request captures the value it started with and acts on
     * its callbacks only while the two still match.
     */
    private int requestGeneration;

    private void requestTopics() {
        // Captured before the call, so callbacks of a superseded request are ignored, e.g. one
        // started at generation 0 and answered after a refresh has set the counter to 1.
        final int generation = requestGeneration;
        KeengApiClient apiClient = new KeengApiClient(activity);
        apiClient.getTopHit(nextPage, pageSize, new ResponseListener<TopicResponse>() {

            @Override
            public void onResponse(TopicResponse response) {
                if (generation == requestGeneration) {
                    topicCallback.onResponse(response);
                }
            }
        }, new ModelErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (generation != requestGeneration) {
                    return;
                }
                BzLog.logResponseError(tag, error);
                // Retry once after 3 seconds before reporting the failure
                if (pageNumber < 1) {
                    // pageNumber counts retries: at 0 the first failure makes it 1 and schedules
                    // one retry, and a second failure goes to addResult(null); addResult sets it
                    // back to 0.
                    pageNumber++;
                    // The retry leaves refreshing true, so load-more calls during the 3 s wait
                    // are dropped rather than starting a second request; a refresh supersedes it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when the delay ends, since a refresh during the 3 s
                            // wait has already sent its own request.
                            if (generation == requestGeneration) {
                                requestTopics();
                            }
                        }
                    }, 3000);
                } else {
                    // Null marks failure, so addResult shows the error view with a tap-to-retry
                    // action.
                    addResult((ArrayList) null);
                }
            }
        });
    }

    public static TopHitFragment newInstance() {
        Bundle bundle = new Bundle();
        TopHitFragment fragment = new TopHitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles both success and failure; every branch runs inside a try, so an exception is logged
     * instead of thrown.
     */
    private void addResult(ArrayList<Topic> result) {
        BzLog.logTagged(tag, "doAddResult ...............");

        // Clearing refreshing lets the next loadData or onLoadMore start a request; pageNumber
        // returns to 0 so the next failure gets its own retry.
        pageNumber = 0;
        refreshing = false;
        try {
            topicAdapter.resetLoadMore();
            updateHasMoreBySize(result);
            if (result == null) {
                if (needReload) {
                    needReload = false;
                }
                endLoad();
                showLoadError(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadData(true);
                    }
                });
            } else {
                // Only an empty list plus an empty page shows the empty-result view; an empty
                // later page takes the append branch, adds nothing and still advances nextPage.
                if (getItems().size() == 0 && result.size() == 0) {
                    endLoad();
                    showLoadResult();
                    reloadIfNeeded();
                } else {
                    reloadIfNeeded();
                    endLoad();
                    showContent();
                    appendItems(result);
                    topicAdapter.notifyDataSetChanged();
                    // Advanced only after a page arrives, so a failed page is requested again with
                    // the same number.
                    nextPage++;
                }

            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    private void loadData(boolean showLoading) {
        // Called while a request is in flight, this does nothing. refreshing is cleared only by
        // addResult, onDetach and onRefresh.
        if (!refreshing) {
            if (showLoading) {
                showLoading();
            }
            refreshing = true;
            requestTopics();
        }
    }

    @Override
    public String getScreenName() {
        return "TopHitFragment";
    }

    // Load-more callback from the list
    @Override
    public void onLoadMore() {
        // Skips while a request runs, while a refresh is pending, or when the last page size left
        // hasMoreData false.
        if (!refreshing && !needReload && hasMoreData) {
            beginLoad();
            loadData(false);
        }
    }

    @Override
    public void onItemDetail(View v, int position) {
        // Taps can arrive before the delayed setup has created the adapter.
        if (activity == null || topicAdapter == null) return;
        Topic model = topicAdapter.getItemAt(position);
        if (model == null) return;
        activity.openTopicSongs(model);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary(ConfigDao.getInstance().getTabMusicTitleTophit());
        // Setup waits 200 ms; until it runs the adapter is null and no request has been made.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                clearItems();
                topicAdapter = new TopicListAdapter(activity, getItems(), tag);
                setupLinearWithDivider(topicAdapter, R.drawable.home_divider);
                topicAdapter.attachLoadMore(recyclerView, TopHitFragment.this);
                loadData(true);
            }
        }, 200);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels requests tagged TAG_TOP_HIT in the shared queue and clears refreshing so a later
        // load can start.
        App.getRequestQueue().cancelAll((Object) "TAG_TOP_HIT");
        refreshing = false;
        reloadIfNeeded();
        endLoad();
        showContent();
        if (topicAdapter != null)
            topicAdapter.resetLoadMore();
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1. A load already running is superseded and its result ignored;
        // needReload stays set until the new result arrives.
        requestGeneration++;
        // Cleared so the loadData below always sends, even while an older request is still in
        // flight.
        refreshing = false;
        pageNumber = 0;
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        loadData(false);
    }

}
