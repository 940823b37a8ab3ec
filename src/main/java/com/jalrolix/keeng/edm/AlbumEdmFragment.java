/*
 * Loads hot albums page by page from EdmApi into a two-column grid and appends each page as it
 * arrives. startLoad is the only way a load begins: it sets refreshing before calling loadData,
 * and addResult clears it, so at most one request runs at a time. A failed request is retried once
 * after three seconds, counted in pageNumber, before an error view with a retry button is shown.
 * onRefresh restarts from page 1 by setting needReload, which makes loadData cancel pending album
 * requests, while onLoadMore asks for the next page only when nothing is loading or pending and
 * more data is expected.
 */
package com.jalrolix.keeng.edm;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.animation.LikeAnimator;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.home.adapter.ExtendedModelAdapter;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.api.EdmApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * Paged grid of hot albums, two per row. onLoadMore() is the load-more callback wired up in
 * onActivityCreated.
 */
public class AlbumEdmFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {


    /**
     * Null until the delayed setup in onActivityCreated builds it over getItems(), the list that
     * addResult appends to.
     */
    private ExtendedModelAdapter albumAdapter;

    private ResponseListener<AllModelResponse> loadListener = new ResponseListener<AllModelResponse>() {
        @Override
        public void onResponse(AllModelResponse response) {
            addResult(response.getData());
        }
    };

    private void loadData() {
        // On a reload the paging starts over at page 1 and queued album requests are cancelled, so
        // an older page cannot be appended after the fresh one.
        if (needReload) {
            nextPage = 1;
            App.getInstance().cancelPendingRequests((Object) "TAG_EDM_GET_HOT_ALBUM");
        }
        EdmApi edmApi = new EdmApi(getContext());
        edmApi.getHotAlbum(nextPage, pageSize, loadListener, new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);

                // Retry once after a delay before reporting the failure
                if (pageNumber < 1) {
                    // pageNumber is the retry counter here, and addResult sets it back to 0, so
                    // each page gets one retry. The retry calls loadData directly rather than
                    // startLoad, so refreshing stays true and no other load starts during the 3 s
                    // wait.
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

    public static AlbumEdmFragment newInstance() {

        Bundle args = new Bundle();

        AlbumEdmFragment fragment = new AlbumEdmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void startLoad(boolean showIndicator) {
        // refreshing is set before loadData, so a second call made while a request is in flight is
        // dropped.
        if (!refreshing) {
            if (showIndicator) {
                showLoading();
            }
            refreshing = true;
            loadData();
        }
    }

    private void addResult(List<AllModel> items) {
        BzLog.logTagged(tag, "doAddResult ...............");
        // Both flags are reset first, so a later load can still start even if the update below
        // throws.
        pageNumber = 0;
        refreshing = false;
        try {
            albumAdapter.resetLoadMore();
            updateHasMoreBySize(items);
            // null means the request failed after its retry. The error view's button starts a
            // fresh load with the indicator shown.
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
                // Only an empty first result shows the empty view. An empty page after earlier
                // pages takes the else branch, appends nothing and still advances nextPage.
                if (getItems().size() == 0 && items.size() == 0) {
                    endLoad();
                    showLoadResult();
                    reloadIfNeeded();
                } else {
                    reloadIfNeeded();
                    endLoad();
                    showContent();
                    appendItems(items);
                    albumAdapter.notifyDataSetChanged();
                    // Example: page 1 returning ten albums appends them and moves nextPage to 2
                    // for the next onLoadMore.
                    nextPage++;
                }

            }
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
    }

    @Override
    public String getScreenName() {
        return "AlbumEdmFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_edm;
    }

    @Override
    public void onLoadMore() {
        // Dropped while a request runs, a reload is pending or no more pages are expected. Passing
        // false keeps the full-screen indicator off the list.
        if (refreshing || needReload || !hasMoreData) {
            return;
        }
        beginLoad();
        startLoad(false);
    }


    @Override
    public void onItemPlay(View v, int position) {
        if (activity == null || albumAdapter == null) {
            return;
        }
        AllModel item = albumAdapter.getItemAt(position);
        if (item != null) {
            activity.openMedia(item);
        }
    }

    @Override
    public void onItemFollow(View v, int position) {
        if (activity == null || albumAdapter == null) {
            return;
        }
        AllModel item = albumAdapter.getItemAt(position);
        // Sharing happens only for items whose getIsPermission() is 0; taps on other items do
        // nothing.
        if (item != null && item.getIsPermission() == 0) {
            activity.onModelShare(item);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarMovie(ConfigDao.getInstance().getTabEdmTitleAlbum());
        // Setup waits 200 ms. albumAdapter is null until then, which is why the item callbacks and
        // onDetach check it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is emptied before the adapter is built on it, and refreshing and
                // nextPage are reset so the first load is not blocked and starts at page 1.
                clearItems();
                albumAdapter = new ExtendedModelAdapter(activity, getItems(), tag);
                setupGrid(albumAdapter, 2, R.dimen.padding_8, true);
                recyclerView.setItemAnimator(new LikeAnimator());
                albumAdapter.attachLoadMore(recyclerView, AlbumEdmFragment.this);
                refreshing = false;
                nextPage = 1;
                startLoad(true);
            }
        }, 200L);
    }


    @Override
    public void onDetach() {
        // refreshing is cleared and the loading views closed so the fragment is not left waiting
        // on the cancelled request.
        App.getInstance().cancelPendingRequests((Object) "TAG_EDM_GET_HOT_ALBUM");
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        showContent();
        if (albumAdapter != null)
            albumAdapter.resetLoadMore();
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // If a load is already running, startLoad ignores this call, but needReload stays set and
        // keeps onLoadMore blocked for as long as it is set.
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        startLoad(false);
    }
}
