/*
 * Loads topic categories page by page from EdmApi into a vertical list with dividers and opens a
 * topic when an item is tapped. Every load goes through startLoad, which sets refreshing before
 * calling loadData, and addResult clears it, so only one request runs at a time. A failed request
 * is retried once after three seconds, counted in pageNumber, and then reported with an error view
 * whose button reloads. onRefresh restarts paging at page 1 with needReload set, and onLoadMore
 * fetches the next page only when nothing is loading or pending.
 */
package com.jalrolix.keeng.edm;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.TopicListAdapter;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.EdmApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.TopicResponse;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * Paged list of topic categories. onLoadMore() is the load-more callback wired up in onActivityCreated.
 */
public class CategoryEdmFragment extends FeedListFragment<Topic> implements ListViewLoadmore.OnLoadMoreListener {

    private TopicListAdapter topicAdapter;


    private ResponseListener<TopicResponse> loadListener = new ResponseListener<TopicResponse>() {
        @Override
        public void onResponse(TopicResponse response) {
            addResult(response.getTopics(activity));
        }
    };


    /**
     * The page comes entirely from the caller's state: onRefresh and the setup runnable set
     * nextPage to 1, and addResult advances it. Nothing is cancelled here on a reload.
     */
    private void loadData() {
        EdmApi edmApi = new EdmApi(activity);
        edmApi.getCategory(nextPage, pageSize, loadListener, new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                // Retry once after a delay before reporting the failure
                if (pageNumber < 1) {
                    // addResult resets pageNumber to 0, so each page is retried at most once. The
                    // retry bypasses startLoad, keeping refreshing true during the 3 s delay.
                    pageNumber++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    }, 3000L);
                } else {
                    addResult(null);
                }
            }
        });
    }


    public static CategoryEdmFragment newInstance() {

        Bundle args = new Bundle();

        CategoryEdmFragment fragment = new CategoryEdmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void addResult(ArrayList<Topic> items) {
        BzLog.logTagged(tag, "doAddResult ...............");
        pageNumber = 0;
        refreshing = false;
        try {
            // Load-more state is reset first. Then the batch decides the view: null shows the
            // error with a retry button, an empty first result shows the empty view, and anything
            // else is appended.
            topicAdapter.resetLoadMore();
            updateHasMoreBySize(items);
            if (items == null) {
                if (needReload) {
                    needReload = false;
                }
                endLoad();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLoad(true);
                    }
                });
            } else {
                // An empty page after earlier pages falls to the else branch, where nothing is
                // appended but nextPage still advances.
                if (getItems().size() == 0 && items.size() == 0) {
                    endLoad();
                    showLoadResult();
                    reloadIfNeeded();
                } else {
                    reloadIfNeeded();
                    endLoad();
                    showContent();
                    appendItems(items);
                    topicAdapter.notifyDataSetChanged();
                    // Example: a first page of 20 topics is appended and nextPage becomes 2.
                    nextPage++;
                }

            }
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
    }


    @Override
    public String getScreenName() {
        return "CategoryEdmFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_edm;
    }


    private void startLoad(boolean showIndicator) {
        // refreshing is set before loadData, so calls made while a request is in flight are
        // dropped.
        if (!refreshing) {
            if (showIndicator) {
                showLoading();
            }
            refreshing = true;
            loadData();
        }
    }


    @Override
    public void onLoadMore() {
        // Skipped while a request runs, a reload is pending or no more pages are expected. Passing
        // false keeps the full-screen indicator hidden.
        if (refreshing || needReload || !hasMoreData) {
            return;
        }
        beginLoad();
        startLoad(false);
    }

    @Override
    public void onItemDetail(View v, int position) {
        if (activity == null || topicAdapter == null) {
            return;
        }
        Topic topic = topicAdapter.getItemAt(position);
        if (topic != null) {
            activity.openTopic(topic);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarBlack(ConfigDao.getInstance().getTabEdmTitleCategory());
        // Setup waits 200 ms. topicAdapter stays null until then, hence the checks in onItemDetail
        // and onDetach.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is emptied before the adapter is built on it, and refreshing and
                // nextPage are reset so the first load starts at page 1 without being blocked.
                clearItems();
                topicAdapter = new TopicListAdapter(activity, getItems(), tag);
                setupLinearWithDivider(topicAdapter, R.drawable.home_divider);
                topicAdapter.attachLoadMore(recyclerView, CategoryEdmFragment.this);
                refreshing = false;
                nextPage = 1;
                startLoad(true);
            }
        }, 200L);
    }

    @Override
    public void onDetach() {
        // Cancels the category request in flight and closes the loading state so refreshing is not
        // left true.
        App.getInstance().cancelPendingRequests((Object) "TAG_EDM_GET_CATEGORY");
        refreshing = false;
        reloadIfNeeded();
        endLoad();
        showContent();
        if (topicAdapter != null)
            topicAdapter.resetLoadMore();
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // If a load is already running the call is ignored, but needReload stays set and keeps
        // onLoadMore blocked for as long as it is set.
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        startLoad(false);
    }
}
