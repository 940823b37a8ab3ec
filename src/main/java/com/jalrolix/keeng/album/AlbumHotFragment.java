/*
 * Shows a paged grid of albums with a hot tab and a new tab, using the list, loading and paging
 * state inherited from FeedListFragment. Every load goes through requestLoad, which sets
 * refreshing and calls loadData. loadData picks one of four API calls from login state and
 * tabIndex. Success and final failure both end in onDataLoaded, which clears refreshing and then
 * either shows an error or appends the filtered page and advances nextPage. The adapter, grid and
 * tab listeners are built 200 ms after onActivityCreated, from views that onCreateView has already
 * bound.
 */
package com.jalrolix.keeng.album;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.AlbumAdapter;
import com.jalrolix.keeng.animation.LikeAnimator;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class AlbumHotFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {

    /**
     * Created only in the delayed setup of onActivityCreated, so it is null before that runs;
     * onItemPlay and onDetach check for this.
     */
    private AlbumAdapter adapter;
    TextView titleView;
    TextView hotButton;
    TextView newButton;
    /**
     * 0 selects the hot lists; any other value selects the new lists, both in loadData and in
     * updateTabSelection.
     */
    int tabIndex = 0;

    /**
     * Shared by all four API calls in loadData, so hot and new, logged in or not, all end in the
     * same onDataLoaded path.
     */
    private ResponseListener<AllModelResponse> dataListener = new ResponseListener<AllModelResponse>() {
        @Override
        public void onResponse(AllModelResponse response) {
            onDataLoaded(response.getData());
        }
    };

    // On error the request is retried once after 3 s, then the load is reported as failed.
    private void loadData() {
        // The four branches differ only in the call made: logged-in users get getAlbumHot or
        // getAlbumNew, others getListAlbumHot or getListAlbumNew, each asking for page nextPage of
        // pageSize items.
        if (App.isLoggedIn()) {
            if (tabIndex == 0) {
                new KeengApiClient(activity).getAlbumHot(nextPage, pageSize, dataListener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BzLog.logResponseError(tag, error);
                        // pageNumber counts retries here, and onDataLoaded resets it to 0. A first
                        // failure moves it from 0 to 1 and runs loadData again after 3000 ms. A
                        // second failure finds 1, not below 1, and reports null. refreshing stays
                        // true throughout, so no other load starts meanwhile.
                        if (pageNumber < 1){
                            pageNumber++;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadData();
                                }
                            }, 3000L);
                        }else {
                            onDataLoaded(null);
                        }
                    }
                });
            } else {
                new KeengApiClient(activity).getAlbumNew(nextPage, pageSize, dataListener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BzLog.logResponseError(tag, error);
                        if (pageNumber < 1){
                            pageNumber++;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadData();
                                }
                            }, 3000L);
                        }else {
                            onDataLoaded(null);
                        }
                    }
                });
            }
        } else {
            if (tabIndex == 0) {
                new KeengApiClient(activity).getListAlbumHot(nextPage, pageSize, dataListener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BzLog.logResponseError(tag, error);
                        if (pageNumber < 1){
                            pageNumber++;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadData();
                                }
                            }, 3000L);
                        }else {
                            onDataLoaded(null);
                        }
                    }
                });
            } else {
                new KeengApiClient(activity).getListAlbumNew(nextPage, pageSize, dataListener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BzLog.logResponseError(tag, error);
                        if (pageNumber < 1){
                            pageNumber++;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadData();
                                }
                            }, 3000L);
                        }else{
                            onDataLoaded(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * The arguments bundle is empty; all state lives in fields and the inherited list.
     */
    public static AlbumHotFragment newInstance() {

        Bundle args = new Bundle();

        AlbumHotFragment fragment = new AlbumHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * refreshing blocks overlapping loads, so a call made while one is in flight is dropped, not
     * queued. Only the first load, a tab switch and a tap on the error view pass true to show the
     * loading view.
     */
    private void requestLoad(boolean showLoading) {
        if (!refreshing) {
            if (showLoading) {
                showLoading();
            }
            refreshing = true;
            loadData();
        }
    }

    /**
     * Runs for both success and final failure, so it first clears the retry counter and
     * refreshing, which lets the next requestLoad through. Any exception in the body is logged and
     * not rethrown.
     */
    private void onDataLoaded(List<AllModel> listItem) {
        BzLog.logTagged(tag, "doAddResult ...............");
        pageNumber = 0;
        refreshing = false;
        try {
            adapter.resetLoadMore();
            updateHasMoreBySize(listItem);
            if (listItem == null) {
                // Clearing needReload on failure matters because onLoadMore refuses to start while
                // it is set, so a failed refresh would otherwise block paging.
                if (needReload) {
                    needReload = false;
                }
                endLoad();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLoad(true);
                    }
                });
            } else {
                // When the shown list and the new page are both empty there is nothing to display,
                // so the empty-result view is shown instead of content.
                if (getItems().size() == 0 && listItem.size() == 0) {
                    endLoad();
                    showLoadResult();
                    reloadIfNeeded();
                } else {
                    reloadIfNeeded();
                    endLoad();
                    showContent();
                    // keep only album items
                    List<AllModel> models = new ArrayList<>();
                    for (int i = 0; i < listItem.size(); i++) {
                        if (listItem.get(i) != null && (listItem.get(i).getType() == 2 || listItem.get(i).getType() == 101)) {
                            models.add(listItem.get(i));
                        }
                    }
                    appendItems(models);
                    adapter.notifyDataSetChanged();
                    // nextPage advances even when the filter drops every item of the page, so the
                    // next load-more asks for the following page.
                    nextPage++;
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }


    @Override
    public String getScreenName() {
        return "AlbumHotFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_hot;
    }

    @Override
    public void onItemPlay(View view, int position) {
        // Nothing happens if the fragment has no activity, the adapter is not built yet, the
        // position has no item, or the item's type is not one of the two types onDataLoaded keeps.
        if (activity != null) {
            if (adapter != null) {
                AllModel model = adapter.getItemAt(position);
                if (model != null) {
                    int type = model.type;
                    if (type == 2 || type == 101) {
                        activity.openMedia(model);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary("");
        // The whole setup, listeners and first load run 200 ms later on a new Handler, not at
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearItems();
                adapter = new AlbumAdapter(activity, getItems(), tag, "album");
                setupGrid(adapter, 2, R.dimen.padding_8, true);
                recyclerView.setItemAnimator(new LikeAnimator());
                adapter.attachLoadMore(recyclerView, AlbumHotFragment.this);
                updateTabSelection(tabIndex);
                hotButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching tabs cancels in-flight hot and new requests by tag and resets
                        // refreshing directly, since a cancelled request may never call back to
                        // clear it. It then restarts at page 1 with an empty list. Tapping the tab
                        // that is already selected only scrolls to the top.
                        if (tabIndex != 0) {
                            App.getInstance().cancelPendingRequests("TAG_GET_ALBUM_HOT");
                            App.getInstance().cancelPendingRequests("TAG_GET_ALBUM_NEW");
                            refreshing = false;
                            tabIndex = 0;
                            updateTabSelection(tabIndex);
                            nextPage = 1;
                            clearItems();
                            adapter.notifyDataSetChanged();
                            requestLoad(true);
                        } else {
                            scrollToPosition(0);
                        }
                    }
                });
                newButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirror of the hot button, switching to tab 1 under the same rules.
                        if (tabIndex == 0) {
                            App.getInstance().cancelPendingRequests("TAG_GET_ALBUM_HOT");
                            App.getInstance().cancelPendingRequests("TAG_GET_ALBUM_NEW");
                            refreshing = false;
                            tabIndex = 1;
                            updateTabSelection(tabIndex);
                            nextPage = 1;
                            clearItems();
                            adapter.notifyDataSetChanged();
                            requestLoad(true);
                        } else {
                            scrollToPosition(0);
                        }
                    }
                });
                requestLoad(true);
            }
        }, 200L);
    }

    private void updateTabSelection(int index) {
        if (index == 0) {
            hotButton.setSelected(true);
            newButton.setSelected(false);
        } else {
            hotButton.setSelected(false);
            newButton.setSelected(true);
        }
    }

    @Override
    public void onDetach() {
        // Cancels both request tags and resets the loading state so nothing stays marked as
        // loading. adapter can still be null here if the fragment detaches before the delayed
        // setup has run.
        App.getInstance().cancelPendingRequests("TAG_GET_ALBUM_HOT");
        App.getInstance().cancelPendingRequests("TAG_GET_ALBUM_NEW");
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        showLoadResult();
        if (adapter != null) {
            adapter.resetLoadMore();
        }
        super.onDetach();
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while any load runs, while a refresh is pending, or once
        // hasMoreData is false.
        if (!refreshing && !needReload && hasMoreData) {
            beginLoad();
            requestLoad(false);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 without showing the loading view. needReload marks the load
        // as a reload and keeps onLoadMore from starting until onDataLoaded clears it or
        // reloadIfNeeded runs.
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        requestLoad(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The delayed setup uses these views without null checks, so the inflated layout must
        // contain tv_title, button_hot and button_new.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        hotButton = (TextView) view.findViewById(R.id.button_hot);
        newButton = (TextView) view.findViewById(R.id.button_new);
        titleView.setText(getString(R.string.album).toUpperCase());
        return view;
    }
}
