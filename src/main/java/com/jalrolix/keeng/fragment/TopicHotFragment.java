/*
 * Lists hot music topics page by page and opens a topic's album when one is tapped. refreshTopics
 * allows one request at a time through loadTopics. A network error is retried once after 3 seconds
 * and then reported to addResult as null. addResult shows the error, empty or content view,
 * appends rows and advances nextPage. Setup in onActivityCreated is delayed by 200 ms, and the
 * adapter does not exist until it runs.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.TopicListAdapter;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.TopicResponse;
import com.vttm.keeng.R;

import java.util.ArrayList;

import app.util.BzLog;
import app.util.ExceptionUtils;

public class TopicHotFragment extends FeedListFragment<Topic>
        implements ListViewLoadmore.OnLoadMoreListener {

    private TopicListAdapter topicAdapter;

    /**
     * Passes the topic list taken from the response to addResult.
     */
    private ResponseListener<TopicResponse> topicsCallback = new ResponseListener<TopicResponse>() {
        @Override
        public void onResponse(TopicResponse response) {
            addResult(response.getTopics(activity));
        }
    };

    private void loadTopics() {
        KeengApiClient keengApi = new KeengApiClient(activity);
        keengApi.getTopicHot( nextPage, pageSize, topicsCallback, new ModelErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                BzLog.logResponseError(tag, error);
                // retry once after 3 seconds
                if (pageNumber < 1) {
                    // pageNumber is the retry counter; addResult resets it to 0, so every new load
                    // gets one retry again.
                    pageNumber++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTopics();
                        }
                    }, 3000);
                } else {
                    addResult(null);
                }
            }
        });
    }

    public static TopicHotFragment newInstance() {
        Bundle args = new Bundle();
        TopicHotFragment fragment = new TopicHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * pageNumber and refreshing are reset first, so any outcome, including an exception below,
     * allows the next load. updateHasMoreBySize runs before the null check, so it also sees a
     * failed load.
     */
    private void addResult(ArrayList<Topic> result) {
        BzLog.logTagged(tag, "doAddResult ...............");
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
                    public void onClick(View view) {
                        refreshTopics(true);
                    }
                });
                return;
            }
            // An empty page while rows are already listed takes the else branch, so it still shows
            // content and advances nextPage.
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
                nextPage++;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    private void refreshTopics(boolean showLoading) {
        if (!refreshing) {
            if (showLoading) {
                showLoading();
            }
            refreshing = true;
            loadTopics();
        }
    }

    @Override
    public String getScreenName() {
        return "TopicHotFragment";
    }

    @Override
    public void onLoadMore() {
        if (!refreshing && !needReload && hasMoreData) {
            beginLoad();
            refreshTopics(false);
        }
    }

    @Override
    public void onItemDetail(View view, int pos) {
        if (activity == null || topicAdapter == null) return;
        Topic model = topicAdapter.getItemAt(pos);
        if (model == null) return;
        activity.openTopicAlbum(model);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary(ConfigDao.getInstance().getTabMusicTitleTopic());
        // The adapter is created only after 200 ms; handlers such as onItemDetail check
        // topicAdapter for null to cover that window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearItems();
                topicAdapter = new TopicListAdapter(activity, getItems(), tag);
                setupLinearWithDivider(topicAdapter, R.drawable.home_divider);
                topicAdapter.attachLoadMore(recyclerView, TopicHotFragment.this);

                refreshTopics(true);
            }
        }, 200);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        App.getInstance().cancelPendingRequests("TAG_GET_TOPIC_HOT");
        refreshing = false;
        reloadIfNeeded();
        endLoad();
        showContent();
        if (topicAdapter != null) {
            topicAdapter.resetLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        refreshTopics(false);
    }
}
