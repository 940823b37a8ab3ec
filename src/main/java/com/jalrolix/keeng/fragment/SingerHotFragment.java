/*
 * Shows a three-column grid of topics from the singer list request, 30 per page, using
 * FeedListFragment for the item list and the load state. The adapter and grid are built 200 ms
 * after the activity is created, and then the first page is requested; onLoadMore asks for further
 * pages. The refreshing flag allows one request at a time, page holds the next page to fetch, and
 * pageNumber counts retries, so a failed page is retried once after three seconds before the error
 * view appears. Pull to refresh cancels pending requests and retries and starts again at page 1.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.util.BzLog;
import app.util.ExceptionUtils;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.TopicAdapter;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.GridSpacingDecoration;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.network.response.TopicResponse;
import com.vttm.keeng.R;

import java.util.ArrayList;

public class SingerHotFragment extends FeedListFragment<Topic> implements ListViewLoadmore.OnLoadMoreListener {
    private TopicAdapter singerAdapter;

    public static SingerHotFragment newInstance() {
        Bundle args = new Bundle();
        SingerHotFragment fragment = new SingerHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "SingerHotFragment";
    }

    public SingerHotFragment() {
        // Page size sent with every singer list request.
        this.pageSize = 30;
    }

    /**
     * Next page to request. It starts at 1 and rises by one after each page that is appended.
     */
    private int page = 1;

    @Override
    public void onLoadMore() {
        // Skips while a request is running, while a reload is pending, or once there is no more
        // data.
        if (this.refreshing || this.needReload || !this.hasMoreData) {
            return;
        }
        this.beginLoad();
        this.refreshList(false);
    }

    @Override
    public void onItemClick(View v, int position) {
        try {
            Topic topic = this.singerAdapter.getItemAt(position);
            // A null topic or a null activity opens nothing, and any exception is only logged.
            if (topic != null && this.activity != null) {
                this.activity.openTopicDetail(topic);
            }
        } catch (Exception e) {
            ExceptionUtils.logException(this.tag, e);
        }
    }

    @Override
    public void onItemPlay(View v, int position) {
        onItemClick(v, position);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setToolbarPrimary(ConfigDao.getInstance().getTabMusicTitleSingerHot());


        // Posted 200 ms later on the current thread's looper. refreshList(true) runs only after
        // the adapter is attached, so the first result has a list to land in.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                clearItems();
                singerAdapter = new TopicAdapter(activity, getItems(), tag);
                CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(activity, 3);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addItemDecoration(new GridSpacingDecoration(3, getResources().getDimensionPixelOffset(R.dimen.padding_normal), true));
                recyclerView.setAdapter(singerAdapter);
                singerAdapter.setListener(SingerHotFragment.this);
                singerAdapter.attachToggleListener(recyclerView, SingerHotFragment.this);
                singerAdapter.attachLoadMore(recyclerView, SingerHotFragment.this);
                refreshList(true);
            }
        }, 200L);

    }

    @Override
    public void onDestroy() {
        // Clears the adapter's listener so the adapter no longer calls back into this fragment.
        if (this.singerAdapter != null) {
            this.singerAdapter.setListener(null);
        }

        super.onDestroy();
    }

    // Holds the delayed retry of a failed page, so that a pull to refresh can drop it.
    private final Handler retryHandler = new Handler();

    private ResponseListener<TopicResponse> topicCallback = new ResponseListener<TopicResponse>() {
        @Override
        public void onResponse(TopicResponse response) {
            onTopicsLoaded(response.getTopics(activity));
        }
    };

    @Override
    public void onRefresh() {
        // Resets paging to page 1 and drops any request queued under the list tag and any pending
        // retry. refreshing is forced false because refreshList does nothing while it is true.
        needReload = true;
        page = 1;
        App.getRequestQueue().cancelAll((Object) "TAG_GET_SINGER_LIST");
        retryHandler.removeCallbacksAndMessages(null);
        pageNumber = 0;
        refreshing = false;
        refreshList(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels tagged requests and returns the load state to content, so a reattached fragment
        // is not left waiting on a cancelled request.
        App.getRequestQueue().cancelAll((Object) "TAG_GET_SINGER_LIST");
        this.refreshing = false;
        this.reloadIfNeeded();
        this.endLoad();
        this.showContent();
        if (this.singerAdapter != null) {
            this.singerAdapter.resetLoadMore();
        }

    }


    /**
     * Does nothing while a request is in progress. Otherwise it can show the loading view and then
     * starts loadTopics.
     */
    private void refreshList(boolean withLoading) {
        if (!this.refreshing) {
            if (withLoading) {
                this.showLoading();
            }

            this.refreshing = true;
            this.loadTopics();
        }
    }

    private void loadTopics() {
        new KeengApiClient(this.activity).getSingerList(this.page, this.pageSize, this.topicCallback, new ModelErrorListener() {
            public void onErrorResponse(com.android.volley.VolleyError error) {
                BzLog.logResponseError(SingerHotFragment.this.tag, error);
                // retry once after a short delay
                if (SingerHotFragment.this.pageNumber < 1) {
                    ++SingerHotFragment.this.pageNumber;
                    SingerHotFragment.this.retryHandler.postDelayed(new Runnable() {
                        public void run() {
                            SingerHotFragment.this.loadTopics();
                        }
                    }, 3000L);
                } else {
                    SingerHotFragment.this.onTopicsLoaded(null);
                }

            }
        });
    }

    private void onTopicsLoaded(ArrayList<Topic> topics) {
        BzLog.logTagged(tag, "doAddResult ...............");
        // Success and final failure both clear the retry count and the busy flag so the next load
        // can start.
        this.pageNumber = 0;
        this.refreshing = false;

        try {
            this.singerAdapter.resetLoadMore();
            this.updateHasMoreBySize(topics);
            // Null means the request failed. A pending reload is dropped, and the error view
            // offers a retry that reloads with the loading view.
            if (topics == null) {
                if (this.needReload) {
                    this.needReload = false;
                }

                this.endLoad();
                this.showLoadError(new View.OnClickListener() {
                    public void onClick(View v) {
                        SingerHotFragment.this.refreshList(true);
                    }
                });
                return;
            }

            // No stored items and no new ones shows the empty result. Otherwise the topics are
            // appended and page advances, even when an empty page follows earlier ones.
            if (this.getItems().isEmpty() && topics.isEmpty()) {
                this.endLoad();
                this.showLoadResult();
                this.reloadIfNeeded();
            } else {
                this.reloadIfNeeded();
                this.endLoad();
                this.showContent();
                this.appendItems(topics);
                this.singerAdapter.notifyDataSetChanged();
                ++this.page;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(this.tag, e);
        }
    }
}
