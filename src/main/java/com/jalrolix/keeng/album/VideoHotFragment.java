/*
 * Shows a two-column grid of video items from either the hot or the new video endpoint, chosen by
 * tabIndex and switched with two header buttons. loadData starts a request only when refreshing is
 * false. requestVideos picks the endpoint and retries a failed first attempt once after 3 s
 * through retryHandler. addResult clears refreshing, updates paging and keeps only items of type
 * 3. A tab switch cancels requests tagged for both endpoints, drops pending retries, clears the
 * list and loads page 1 of the other tab; views are found in onCreateView, while the adapter, grid
 * and button listeners are set up 200 ms after onActivityCreated.
 */
package com.jalrolix.keeng.album;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.AlbumAdapter;
import com.jalrolix.keeng.animation.LikeAnimator;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class VideoHotFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {

    private AlbumAdapter videoAdapter;
    /**
     * 0 selects the hot endpoint and the hot button, and any other value selects the new ones;
     * each requestVideos call reads it again, retries included.
     */
    int tabIndex = 0;
    /**
     * Holds only the delayed retries, so a tab switch can drop them all with
     * removeCallbacksAndMessages(null) without affecting the setup handler.
     */
    private final Handler retryHandler = new Handler();

    /**
     * Shared by both endpoints; filtering by type happens later, in addResult.
     */
    private ResponseListener<AllModelResponse> responseCallback = new ResponseListener<AllModelResponse>() {

        @Override
        public void onResponse(AllModelResponse response) {
            addResult(response.getData());
        }
    };

    private void requestVideos() {
        KeengApiClient apiClient = new KeengApiClient(getContext());
        if (tabIndex == 0) {
            apiClient.getVideoHot(nextPage, pageSize, responseCallback, new ModelErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(tag, error);
                    // Retry once after 3 seconds before reporting the failure
                    if (pageNumber < 1) {
                        // pageNumber counts retries: the first failure makes it 1 and posts a
                        // retry, and the next failure reports null; addResult sets it back to 0.
                        pageNumber++;
                        retryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry reads tabIndex again, so it calls the endpoint of
                                // whichever tab is current when it runs.
                                requestVideos();
                            }
                        }, 3000);
                    } else {
                        // Null tells addResult to show the error view with a tap-to-retry action.
                        addResult((List<AllModel>) null);
                    }
                }
            });
        } else {
            // Same single-retry rule as the hot branch, sharing the same pageNumber counter.
            apiClient.getVideoNew(nextPage, pageSize, responseCallback, new ModelErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(tag, error);
                    // Retry once after 3 seconds before reporting the failure
                    if (pageNumber < 1) {
                        pageNumber++;
                        retryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestVideos();
                            }
                        }, 3000);
                    } else {
                        addResult((List<AllModel>) null);
                    }
                }
            });
        }
    }

    public static VideoHotFragment newInstance() {
        Bundle bundle = new Bundle();
        VideoHotFragment fragment = new VideoHotFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_hot;
    }

    TextView hotButton, newButton;

    /**
     * Marks exactly one of the two buttons as selected: tab 0 selects the hot button, and any
     * other value selects the new button.
     */
    private void updateTabState(int tab) {
        if (tab == 0) {
            hotButton.setSelected(true);
            newButton.setSelected(false);
        } else {
            hotButton.setSelected(false);
            newButton.setSelected(true);
        }
    }

    /**
     * Success and failure both reset pageNumber and refreshing, so either outcome allows the next
     * load; exceptions are logged, not thrown.
     */
    private void addResult(List<AllModel> result) {
        BzLog.logTagged(tag, "doAddResult ...............");
        pageNumber = 0;
        refreshing = false;
        try {
            videoAdapter.resetLoadMore();
            // Receives the unfiltered page, before non-video items are dropped.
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
                // The empty view appears only if both the list and the raw page are empty; a later
                // page whose items are all filtered out appends nothing but still advances
                // nextPage.
                if (getItems().size() == 0 && result.size() == 0) {
                    endLoad();
                    showLoadResult();
                    reloadIfNeeded();
                } else {
                    reloadIfNeeded();
                    endLoad();
                    showContent();
                    List<AllModel> list = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i) != null) {
                            // Keeps only type 3 items and skips nulls and other types, e.g. a page
                            // of types 3, 1, 3 adds two items.
                            if (result.get(i).getType() == 3) {//video mv
                                list.add(result.get(i));
                            }
                        }
                    }
                    appendItems(list);
                    videoAdapter.notifyDataSetChanged();
                    // Advanced only after a page arrives, so a failed page is retried with the
                    // same number.
                    nextPage++;
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    private void loadData(boolean showLoading) {
        // Ignores calls while a request or its pending retry is running; addResult, a tab switch
        // and onDetach clear refreshing.
        if (!refreshing) {
            if (showLoading) {
                showLoading();
            }
            refreshing = true;
            requestVideos();
        }
    }

    @Override
    public String getScreenName() {
        return "VideoHotFragment";
    }

    // Load-more callback from the list
    @Override
    public void onLoadMore() {
        // Skips while a request runs, while a refresh is pending, or when hasMoreData is false.
        if (!refreshing && !needReload && hasMoreData) {
            beginLoad();
            loadData(false);
        }
    }

    @Override
    public void onItemPlay(View v, int position) {
        if (activity == null || videoAdapter == null) return;
        AllModel model = videoAdapter.getItemAt(position);
        if (model == null)
            return;
        // Tags the item with source 23 before handing it to the activity to play.
        model.setSource(23);
        activity.openVideo(model);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary("");
        // Delayed 200 ms; the adapter and the button listeners exist only after this runs.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                clearItems();
                videoAdapter = new AlbumAdapter(activity, getItems(), tag);
                setupGrid(videoAdapter, 2, R.dimen.padding_8, true);
                recyclerView.setItemAnimator(new LikeAnimator());
                videoAdapter.attachLoadMore(recyclerView, VideoHotFragment.this);
                updateTabState(tabIndex);
                hotButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling both tags, clearing refreshing and removing pending retries
                        // keep an old request from landing in the new tab's list; then page 1 of
                        // the other endpoint loads.
                        if (tabIndex != 0) {
                            App.getRequestQueue().cancelAll((Object) "TAG_GET_VIDEO_HOT");
                            App.getRequestQueue().cancelAll((Object) "TAG_GET_VIDEO_NEW");
                            refreshing = false;
                            retryHandler.removeCallbacksAndMessages(null);
                            tabIndex = 0;
                            updateTabState(tabIndex);
                            nextPage = 1;
                            clearItems();
                            videoAdapter.notifyDataSetChanged();
                            loadData(true);
                        } else {
                            // Tapping the tab that is already active only scrolls to the top.
                            scrollToPosition(0);
                        }
                    }
                });
                newButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabIndex == 0) {
                            App.getRequestQueue().cancelAll((Object) "TAG_GET_VIDEO_HOT");
                            App.getRequestQueue().cancelAll((Object) "TAG_GET_VIDEO_NEW");
                            refreshing = false;
                            retryHandler.removeCallbacksAndMessages(null);
                            tabIndex = 1;
                            updateTabState(tabIndex);
                            nextPage = 1;
                            clearItems();
                            videoAdapter.notifyDataSetChanged();
                            loadData(true);
                        } else {
                            scrollToPosition(0);
                        }
                    }
                });
                loadData(true);
            }
        }, 200);
    }

    TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Looked up here, before the delayed setup in onActivityCreated uses hotButton and
        // newButton.
        titleView = rootView.findViewById(R.id.tv_title);
        hotButton = rootView.findViewById(R.id.button_hot);
        newButton = rootView.findViewById(R.id.button_new);

        titleView.setText(R.string.video_mv);
        return rootView;
    }

    @Override
    public void onDetach() {

        // Cancels both endpoint tags and clears refreshing so a later load is not blocked.
        App.getRequestQueue().cancelAll((Object) "TAG_GET_VIDEO_HOT");
        App.getRequestQueue().cancelAll((Object) "TAG_GET_VIDEO_NEW");
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        showContent();
        if (videoAdapter != null)
            videoAdapter.resetLoadMore();
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1; if a request is already running, refreshing is still set and the
        // loadData below does nothing.
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        loadData(false);
    }

}
