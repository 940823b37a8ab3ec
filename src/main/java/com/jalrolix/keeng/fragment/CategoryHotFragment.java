/*
 * Shows the topic categories from the Keeng API in a three-column grid and opens a topic when an
 * item is tapped. The grid is built when the activity is created, and the first load starts in
 * onResume whenever the list is empty. A failed request is retried once after three seconds before
 * the error view appears, with pageNumber counting that retry and the loading flag allowing one
 * request at a time. onDetach cancels the pending request and any scheduled retry and resets these
 * flags so the fragment can load again when reattached.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.TopicAdapter3;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.GridSpacingDecoration;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.TopicResponse;
import com.vttm.keeng.R;

import com.android.volley.VolleyError;
import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;

public class CategoryHotFragment extends FeedListFragment<Topic> {

    private TopicAdapter3 categoryAdapter;
    private boolean loading = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private final Handler retryHandler = new Handler();

    /**
     * Sends no page argument, so every call asks for the same full category list.
     */
    private void loadCategories() {

        KeengApiClient apiClient = new KeengApiClient(activity);
        ModelErrorListener errorListener = new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BzLog.logResponseError(tag, volleyError);
                // retry once after a delay before reporting the failure
                if (pageNumber < 1) {
                    // First failure: pageNumber goes from 0 to 1 and the call repeats after 3000
                    // ms; a second failure finds 1 and reports null. onCategoriesLoaded resets it
                    // to 0, so each new load again gets one retry.
                    pageNumber++;
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadCategories();
                        }
                    }, 3000);
                } else {
                    onCategoriesLoaded(null);
                }
            }
        };
        apiClient
                .getCategoryList(new ResponseListener<TopicResponse>() {
                    @Override
                    public void onResponse(TopicResponse baseCategoryResponse) {
                        onCategoriesLoaded(baseCategoryResponse.getData());
                    }

                }, errorListener);

    }

    public static CategoryHotFragment newInstance() {

        Bundle args = new Bundle();

        CategoryHotFragment fragment = new CategoryHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerView() {
        // The adapter is built over the same list that appendItems fills, so new rows appear after
        // notifyDataSetChanged without passing a new list.
        categoryAdapter = new TopicAdapter3(activity, getItems(), tag);
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(activity, 3);
        setAdapter(categoryAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decoration's column count of 3 has to match the layout manager's span count of 3, or
        // the spacing will not line up with the columns.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3,
                getResources().getDimensionPixelOffset(R.dimen.padding_normal), true));
        // Item taps reach onItemPlay through this listener.
        categoryAdapter.setListener(this);
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.attachLoadMore(recyclerView, this);
    }

    /**
     * Drops calls while a request or its scheduled retry is still pending.
     */
    private void loadData(boolean showLoading) {
        if (loading) {
            return;
        }
        loading = true;
        if (showLoading)
            showLoading();
        loadCategories();
    }

    @Override
    public String getScreenName() {
        return "CategoryHotFragment";
    }

    public void onCategoriesLoaded(ArrayList<Topic> data) {
        loading = false;
        // Reset on every outcome so the next load starts with its single retry available.
        pageNumber = 0;
        try {
            // On failure needReload is cleared directly instead of through reloadIfNeeded, and the
            // error view's retry reloads with a spinner.
            if (data == null) {
                if (needReload) {
                    needReload = false;
                }
                categoryAdapter.resetLoadMore();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData(true);
                    }
                });
            } else if (data.size() == 0 && getItems().size() == 0) {
                endLoad();
                showLoadResult();
                reloadIfNeeded();
            } else {
                reloadIfNeeded();
                endLoad();
                showContent();
                appendItems(data);
                categoryAdapter.resetLoadMore();
                categoryAdapter.notifyDataSetChanged();
                nextPage++;
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
    }

    @Override
    public void onItemPlay(View view, int position) {
        // Positions outside the current list are ignored, and a failure while opening the topic is
        // logged instead of thrown.
        if (position >= 0 && position < getItems().size())
            try {
                activity.openTopic(getItems().get(position));
            } catch (Exception ex) {
                ExceptionUtils.logException(tag, ex);
            }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarTitleRes(R.string.category);
        // The grid is ready here, before onResume issues the first load, so userAdapter exists
        // when results arrive.
        setupRecyclerView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the category request by its tag and drops queued retries, so no response or
        // retry arrives after detach; the flag resets let a reattached fragment load again.
        App.getInstance().cancelPendingRequests("TAG_GET_CATEGORY_LIST");
        retryHandler.removeCallbacksAndMessages(null);
        pageNumber = 0;
        loading = false;
        endLoad();
        reloadIfNeeded();
        showContent();
        if (categoryAdapter != null) categoryAdapter.resetLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the list is empty, so returning to the screen keeps the rows already
        // shown.
        if (getItems().size() == 0) {
            loadData(true);
        }
    }

    @Override
    public void onRefresh() {
        needReload = true;
        nextPage = 1;
        loadData(false);
    }
}
