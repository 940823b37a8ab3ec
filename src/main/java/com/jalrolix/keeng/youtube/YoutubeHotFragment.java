package com.jalrolix.keeng.youtube;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.animation.LikeAnimator;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.home.adapter.ExtendedModelAdapter;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of hot YouTube videos. Only one load runs at a time, guarded by refreshing, and
 * nextPage advances only after a successful page.
 */
public class YoutubeHotFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {
    private ExtendedModelAdapter youtubeAdapter;
    private final Handler retryHandler = new Handler();

    public static YoutubeHotFragment newInstance() {
        Bundle args = new Bundle();
        YoutubeHotFragment fragment = new YoutubeHotFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * A pending reload restarts from page 1 and cancels requests under the list tag, so an older
     * page cannot land after the reset.
     */
    private void loadData() {
        if (needReload) {
            nextPage = 1;
            App.getInstance().cancelPendingRequests((Object) "TAG_LIST_VIDEO_YOUTUBE");
        }
        KeengApiClient client = new KeengApiClient(getContext());
        client.getYoutubeHotVideos(nextPage, pageSize, loadListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                // Retry once before reporting the failure
                if (pageNumber < 1) {
                    pageNumber++;
                    retryHandler.postDelayed(new Runnable() {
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

    /**
     * Returns early while a load is in flight. Only the first load shows the full loading view;
     * paging and pull-to-refresh do not.
     */
    private void startLoad(boolean isFirst) {
        if (refreshing) {
            return;
        }
        if (isFirst) {
            showLoading();
        }
        refreshing = true;
        loadData();
    }

    private Response.Listener<AllModelResponse> loadListener = new Response.Listener<AllModelResponse>() {
        @Override
        public void onResponse(AllModelResponse response) {
            // Null data takes the same error path as a failed request.
            addResult(response.getData());
        }
    };

    private void addResult(List<AllModel> results) {
        BzLog.logTagged(tag, "doAddResult ...............");
        // These flags are cleared before anything that can throw, so a later load is never blocked
        // by an exception below.
        pageNumber = 0;
        refreshing = false;
        try {
            youtubeAdapter.resetLoadMore();
            // This gets the unfiltered list, or null on failure, not the filtered items appended
            // below.
            updateHasMoreBySize(results);
            if (results == null) {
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
            } else if (getItems().size() == 0 && results.size() == 0) {
                endLoad();
                showLoadResult();
                reloadIfNeeded();
            } else {
                reloadIfNeeded();
                endLoad();
                hideLoading();
                // Keep only the YouTube video items
                List<AllModel> youtubeVideos = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    // Other item types and null entries are dropped, so a page can append fewer
                    // items than it returned, even none.
                    if (results.get(i) != null && results.get(i).getType() == AllModel.TYPE_YOUTUBE_LIVEVIDEO) {
                        youtubeVideos.add(results.get(i));
                    }
                }

                appendItems(youtubeVideos);

                youtubeAdapter.notifyDataSetChanged();
                nextPage = nextPage + 1;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public String getScreenName() {
        return "YoutubeHotFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base;
    }

    @Override
    public void onLoadMore() {
        // Paging is refused while a load or a reload is pending, and once hasMoreData is false.
        if (refreshing || needReload) {
            return;
        }
        if (!hasMoreData) {
            return;
        }
        beginLoad();
        startLoad(false);
    }

    @Override
    public void onItemPlay(View rootView, int position) {
        // youtubeAdapter stays null until the delayed setup in onActivityCreated runs.
        if (activity == null || youtubeAdapter == null) {
            return;
        }
        AllModel selected = youtubeAdapter.getItemAt(position);
        if (selected == null) {
            return;
        }
        // The source is set on the item itself before it is handed to the activity.
        selected.setSource(28);
        activity.playYoutube(selected);
    }

    @Override
    public void onItemFollow(View rootView, int position) {
        if (activity == null || youtubeAdapter == null) {
            return;
        }
        AllModel selected = youtubeAdapter.getItemAt(position);
        activity.onModelShare(selected);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary(ConfigDao.getInstance().getTabMusicTitleYoutube());
        // The list, adapter and first load are built 200 ms after activity creation. Until then
        // youtubeAdapter is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearItems();
                youtubeAdapter = new ExtendedModelAdapter(activity, getItems(), tag);
                setupGrid(youtubeAdapter ,2, R.dimen.padding_8,true);
                recyclerView.setItemAnimator(new LikeAnimator());
                youtubeAdapter.attachLoadMore(recyclerView, YoutubeHotFragment.this);
                refreshing = false;
                nextPage = 1;
                startLoad(true);
            }
        }, 200L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        // Cancels requests under the list tag and clears the loading state, so no callback keeps
        // the fragment refreshing after it leaves.
        App.getInstance().cancelPendingRequests((Object) "TAG_LIST_VIDEO_YOUTUBE");
        retryHandler.removeCallbacksAndMessages(null);
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        hideLoading();
        if (youtubeAdapter != null) {
            youtubeAdapter.resetLoadMore();
        }
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // needReload makes loadData restart at page 1 and cancel in-flight requests. It also
        // blocks onLoadMore until the reload finishes.
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        startLoad(false);
    }
}
