/*
 * Shows a paged list of search results for one keyword and one result type, fetched through
 * SearchApi and appended to the list shown by a SearchAdapter. Shared flags drive loading: loading
 * blocks overlapping requests, needsReset restarts at page 1 and clears old rows when the next
 * response arrives, hasData stops paging after an empty page, and errorCount allows one retry. The
 * first load is posted 200 ms after onActivityCreated. Later loads come from scrolling, refresh,
 * becoming visible or tapping the error view. Tapping a result opens a screen chosen by the
 * model's type.
 */
package com.jalrolix.keeng.search.submit;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.DividerDecoration;
import com.jalrolix.keeng.control.GridSpacingDecoration;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.search.adapter.SearchAdapter;
import com.jalrolix.keeng.search.listener.SearchItemClickListener;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.SearchHelper;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.model.SearchModel;
import com.jalrolix.keeng.api.SearchApi;
import com.jalrolix.keeng.network.response.RestSearch;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.BzLog;

import java.util.ArrayList;
import java.util.List;

public class SearchSubmitFragment extends BaseFragment implements SearchItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefresh;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SearchAdapter adapter;
    /**
     * page is the next page to request. It starts at 1 and advances only after a non-empty
     * response; pageSize 20 is sent with every request.
     */
    private int page = 1, pageSize = 20;
    /**
     * Counts failed requests since the last handled response and is reset by resetLoadState.
     */
    private int errorCount = 0;
    private boolean hasData = false;
    /**
     * While true, the next request asks for page 1, and the next handled response, whether data or
     * final error, clears the existing items first. It starts true so the first load acts as a
     * fresh search.
     */
    private boolean needsReset = true;
    /**
     * Set when a request is sent and cleared when its response is handled or just before a retry.
     * loadItems returns at once while it is set.
     */
    private boolean loading = false;
    private List<SearchModel> items = new ArrayList<>();

    private String keyword = "";
    /**
     * type chooses both the filter and the layout: "song" uses a divided list, any other value
     * uses a two-column grid, and "video" widens the filter to video or youtube.
     */
    private String type = "song";

    /**
     * Empties the list in place and creates a new list only when the field is null.
     */
    private void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
    }

    private List<SearchModel> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Final failure after the retry. It unblocks loading, then shows the error view with a
     * tap-to-retry handler when nothing is listed. Because resetLoadState runs first, a failed
     * refresh clears the old rows and so reaches the error view; a failed paging request leaves
     * the shown rows in place.
     */
    private void showErrorState() {
        resetLoadState();
        if (getItems().isEmpty()) {
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            if (loadingView != null) {
                loadingView.showError();
                loadingView.setLoadingErrorListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A retry from the error view shows the loading indicator. errorCount was
                        // reset, so this retry again gets one automatic resend.
                        loadItems(true);
                    }
                });
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            showContent();
        }
    }

    private void showEmptyState() {
        // An empty page that follows earlier pages keeps the existing rows on screen.
        if (!getItems().isEmpty()) {
            showContent();
        } else {
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            if (loadingView != null) {
                loadingView.showEmpty();
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void showContent() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (loadingView != null) {
            loadingView.showSuccess();
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs first whenever a response or final error is handled. A pending reset clears items and
     * page only at this point, so the old list stays visible while the request is in flight.
     */
    private void resetLoadState() {
        loading = false;
        errorCount = 0;
        if (needsReset) {
            needsReset = false;
            page = 1;
            clearItems();
        }
    }

    public static SearchSubmitFragment newInstance(String type, String keyword, int pos) {
        SearchSubmitFragment fragment = new SearchSubmitFragment();
        fragment.page = 1;
        fragment.type = type;
        // The keyword is passed through SearchHelper.stripSpecialChars once here, and that result
        // is what every request and sort uses.
        fragment.keyword = SearchHelper.stripSpecialChars(keyword);
        return fragment;
    }

    private void setupGridLayout(final int maxColumn, int itemOffset, boolean includeEdge) {
        if (recyclerView != null) {
            // The decoration count check keeps a repeated setup from adding a second decoration
            // and scroll listener. The adapter is attached either way.
            if (recyclerView.getItemDecorationCount() <= 0) {
                layoutManager = new CustomGridLayoutManager(activity, maxColumn);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                int spacing = activity.getResources().getDimensionPixelOffset(itemOffset);
                recyclerView.addItemDecoration(new GridSpacingDecoration(maxColumn, spacing, includeEdge));

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int itemCount = layoutManager.getItemCount();
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        // Fires when the last row is visible, for example 20 items with last
                        // visible position 19. loadMore then ignores repeat triggers while a
                        // request runs.
                        if (itemCount == lastVisiblePosition + 1) {
                            loadMore();
                        }
                    }
                });
            }
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * A null or empty page marks the end of results and stops loadMore. It stays that way until a
     * refresh or a visibility reload, which call loadItems directly.
     */
    private void updateHasData(List<SearchModel> result) {
        if (result == null || result.isEmpty()) {
            hasData = false;
        } else {
            hasData = true;
        }
    }

    /**
     * Order matters: resetLoadState must run before addAll so a pending reset clears the old items
     * before the new page is appended. Only the new page is sorted against the keyword, so rows
     * from earlier pages keep their place. Example: after a reset, a 20-item response clears the
     * list, appends 20 rows and moves page from 1 to 2.
     */
    private void onItemsLoaded(List<SearchModel> result) {
        updateHasData(result);
        resetLoadState();
        if (result == null || result.isEmpty()) {
            showEmptyState();
        } else {
            "singer".equals(type);
            SearchHelper.sortSearchResults(keyword, result, false, false);
            getItems().addAll(result);
            showContent();
            page++;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * showLoading only controls the loading view; refresh, scroll and automatic retries pass
     * false. A pending reset forces page back to 1, so the request asks for the first page while
     * the old items stay until the response arrives.
     */
    private void loadItems(boolean showLoading) {
        if (loading) {
            return;
        }
        if (showLoading) {
            if (loadingView != null) {
                loadingView.showLoading();
            }
        }
        loading = true;
        if (needsReset) {
            page = 1;
        }
        if ("video".equals(type)) {
            new SearchApi(activity).searchSubmit(keyword, page, pageSize, "(video or youtube)", new Response.Listener<RestSearch>() {
                @Override
                public void onResponse(RestSearch response) {
                    // A missing response body is handled like an empty page.
                    if (response != null && response.response != null) {
                        onItemsLoaded(response.response.getDocs());
                    } else {
                        onItemsLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    BzLog.logResponseError(tag, volleyError);
                    // Worked case: errorCount is 1 after the first failure, so the same page is
                    // requested again; it reaches 2 if that retry fails, and the error state is
                    // shown.
                    errorCount++;
                    // one retry before showing the error state
                    if (errorCount < 2) {
                        // loading must be cleared first, otherwise the nested loadItems call would
                        // return at its guard.
                        loading = false;
                        loadItems(false);
                    } else {
                        showErrorState();
                    }
                }
            });
        } else {
            // Any other type is wrapped in parentheses as the filter, for example "album" becomes
            // "(album)". The handlers below follow the same rules as the video branch.
            new SearchApi(activity).searchSubmit(keyword, page, pageSize, "(" + type + ")", new Response.Listener<RestSearch>() {
                @Override
                public void onResponse(RestSearch response) {
                    if (response != null && response.response != null) {
                        onItemsLoaded(response.response.getDocs());
                    } else {
                        onItemsLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    BzLog.logResponseError(tag, volleyError);
                    errorCount++;
                    if (errorCount < 2) {
                        loading = false;
                        loadItems(false);
                    } else {
                        showErrorState();
                    }
                }
            });
        }
    }

    @Override
    public String getScreenName() {
        return "SearchSubmitDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_submit_detail;
    }

    /**
     * Used for the "song" type. It uses the same decoration guard and last-row scroll rule as
     * setupGridLayout, with a divider in place of grid spacing.
     */
    public void setupLinearLayout() {
        if (recyclerView != null) {
            if (recyclerView.getItemDecorationCount() <= 0) {
                layoutManager = new CustomLinearLayoutManager(activity);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                DividerDecoration dividerItemDecoration = new DividerDecoration(activity, R.drawable.divider_default, true);
                recyclerView.addItemDecoration(dividerItemDecoration);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int itemCount = layoutManager.getItemCount();
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        if (itemCount == lastVisiblePosition + 1) {
                            loadMore();
                        }
                    }
                });
            }
            recyclerView.setAdapter(adapter);
        }
    }

    public void loadMore() {
        // Scroll paging is refused while a request runs, while a reset is pending because the list
        // is about to be replaced, and after an empty page.
        if (!loading && !needsReset && hasData) {
            loadItems(false);
        }
    }

    @Override
    public void onSearchItemClick(View view, SearchModel model) {
        // Ignored once the activity is gone or finishing, because every branch navigates through
        // it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (model == null) {
            return;
        }

        PlaylistAvatarUtils.disableTemporarily(view);
        // 101 opens an album like 2, and 100 opens a playlist like 20. 911 goes to
        // playYoutube.
        switch (model.getType()) {
            case 1:
                // Song, video, album and YouTube results are converted with the current image base
                // URL. Playlist conversion takes only the model.
                activity.playSong(ConvertHelper.searchToAllModelWithImage(model, ServerUrls.getInstance(activity).getImageUrl()));
                break;
            case 3:
                activity.openVideo(ConvertHelper.searchToAllModelWithImage(model, ServerUrls.getInstance(activity).getImageUrl()));
                break;
            case 2:
            case 101:
                activity.openMedia(ConvertHelper.searchToAllModelWithImage(model, ServerUrls.getInstance(activity).getImageUrl()));
                break;
            case 20:
            case 100:
                activity.openPlaylist(ConvertHelper.searchToPlayListWithCover(model));
                break;
            case 4:
                activity.openTopicDetail(ConvertHelper.searchToTopic(model, ServerUrls.getInstance(activity).getImageUrl()));
                break;
            case 911:
                activity.playYoutube(ConvertHelper.searchToAllModelWithImage(model, ServerUrls.getInstance(activity).getImageUrl()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeColors(activity.getResources().getColor(R.color.primary));
        }
        adapter = new SearchAdapter(activity, getItems());
        adapter.setItemListener(this);
        // Layout setup and the first load run 200 ms later on a Handler bound to this thread's
        // looper. The load is skipped when the fragment is not visible and ready or items already
        // exist, and a request still in flight is blocked by the loading flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("song".equals(type)) {
                    setupLinearLayout();
                } else {
                    setupGridLayout(2, R.dimen.padding_16, true);
                }
                if (isVisibleAndReady() && getItems().isEmpty()) {
                    loadItems(true);
                }
            }
        }, 200L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // These views may be absent from the layout, so every later use of these fields checks for
        // null.
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onDetach() {
        // Cancels pending requests queued under a tag built from "TAG_SEARCH_SUBMIT" plus type,
        // for example "TAG_SEARCH_SUBMITvideo".
        App.getInstance().cancelPendingRequests((Object) ("TAG_SEARCH_SUBMIT" + type));
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible and ready, it reloads from page 1 and keeps the
        // old rows until the response arrives. If a request is already running, loadItems returns
        // at its guard, but needsReset stays set and so applies to that running request's
        // response.
        if (isVisibleAndReady()) {
            hidden = true;
            needsReset = true;
            loadItems(true);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 without the loading view. The swipe spinner is
        // stopped by whichever show method handles the response.
        needsReset = true;
        loadItems(false);
    }
}
