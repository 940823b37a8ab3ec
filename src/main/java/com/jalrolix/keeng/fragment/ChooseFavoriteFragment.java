/*
 * Lets the user pick favourite singers, then favourite categories, and saves both id sets to the
 * server. onActivityCreated wires both grids and calls loadFavorites, which fills the two
 * selected-id maps from the stored love list and then shows the singer grid through exitEditMode.
 * refreshData, loadData and addResult form one request cycle shared by both modes. The loading
 * flag blocks overlapping requests, and editMode decides which list, adapter and API call are
 * used. The right-hand button moves from singers to categories once 3 to 20 singers are chosen,
 * and in category mode it submits both sets through submitSelection.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.SelectableTopicAdapter;
import com.jalrolix.keeng.adapter.SelectableTopicImageAdapter;
import com.jalrolix.keeng.callback.TopicActionListener;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.GridSpacingDecoration;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.FavoriteModel;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestCheckData;
import com.jalrolix.keeng.network.response.RestFavorite;
import com.jalrolix.keeng.network.response.TopicResponse;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for both adapters, and as the load-more listener for the singer grid
 * only.
 */
public class ChooseFavoriteFragment extends BaseFragment implements TopicActionListener, ListViewLoadmore.OnLoadMoreListener {
    TextView tvLeft;
    TextView tvRight;
    TextView tvSuggest;
    LoadingView loadingView;
    RecyclerView singerRecycler;
    RecyclerView categoryRecycler;
    SelectableTopicAdapter singerAdapter;
    SelectableTopicImageAdapter categoryAdapter;

    /**
     * Set in refreshData and cleared at the top of addResult, or in enterEditMode when a pending
     * singer page is dropped.
     */
    boolean loading;
    /**
     * Both lists only grow, by appending pages in addResult; nothing here clears them.
     */
    List<Topic> singerList = new ArrayList<>();
    List<Topic> categoryList = new ArrayList<>();
    /**
     * Each id is stored as both key and value, so adding the same id twice keeps one entry.
     * Categories are keyed by topic id, singers by singer id.
     */
    Map<String, String> selectedCategoryIds = new HashMap<>();
    Map<String, String> selectedSingerIds = new HashMap<>();

    /**
     * false shows the paged singer grid and true the unpaged category grid; exitEditMode and
     * enterEditMode set it.
     */
    boolean editMode = false;
    /**
     * Sent to the singer API as the page size and used by updateHasMore as the threshold. page
     * starts at 1 and advances only after a successful singer page.
     */
    int pageSize = 30;
    int page = 1;
    /**
     * updateHasMore clears this when a singer page comes back short or fails, and onLoadMore then
     * stops asking.
     */
    boolean hasMore = true;

    public static ChooseFavoriteFragment newInstance() {
        Bundle args = new Bundle();
        ChooseFavoriteFragment fragment = new ChooseFavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Two-column category grid, spaced by padding_16, whose clicks arrive in onTopicClick. No
     * load-more listener is attached, since categories come in a single request.
     */
    private void setupCategoryList() {
        if (categoryList == null) {
            categoryList = new ArrayList<>();
        }
        categoryAdapter = new SelectableTopicImageAdapter(activity, categoryList, tag);
        categoryAdapter.setListener(this);
        CustomGridLayoutManager categoryLayoutManager = new CustomGridLayoutManager(activity, 2);
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryRecycler.addItemDecoration(new GridSpacingDecoration(2, getResources().getDimensionPixelOffset(R.dimen.padding_16), true));
        categoryRecycler.setAdapter(categoryAdapter);
    }

    /**
     * Three-column singer grid. attachLoadMore lets scrolling call onLoadMore for the next page,
     * and long clicks arrive in onTopicLongClick.
     */
    private void setupSingerList() {
        if (singerList == null) {
            singerList = new ArrayList<>();
        }
        singerAdapter = new SelectableTopicAdapter(activity, singerList, tag);
        singerAdapter.setListener(this);
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(activity, 3);
        singerRecycler.setHasFixedSize(true);
        singerRecycler.setLayoutManager(gridLayoutManager);
        singerRecycler.addItemDecoration(new GridSpacingDecoration(3, getResources().getDimensionPixelOffset(R.dimen.padding_16), true));
        singerRecycler.setAdapter(singerAdapter);
        singerAdapter.attachLoadMore(singerRecycler, this);
    }

    /**
     * Changes only the button label, the hint text and the visible grid before the category list
     * is requested; the singer selection and singerList are left as they are.
     */
    private void enterEditMode() {
        editMode = true;
        tvRight.setText(R.string.xong);
        tvSuggest.setText(getResources().getString(R.string.text_choose_type));
        singerRecycler.setVisibility(View.GONE);
        categoryRecycler.setVisibility(View.VISIBLE);
        loading = false;
        refreshData(true);
    }

    /**
     * Both branches report through addResult, passing null for a null response or an error, so
     * loading is cleared there. A singer response that arrives after enterEditMode is dropped.
     */
    private void loadData() {
        // A new client is built for each request. The singer call sends the current page and
        // pageSize, while the category call takes no paging.
        KeengApiClient apiClient = new KeengApiClient(activity);
        if (!editMode) {
            apiClient.getSingerList(page, pageSize, new ResponseListener<TopicResponse>() {
                @Override
                public void onResponse(TopicResponse response) {
                    if (editMode) return;
                    if (response != null) {
                        addResult(response.getTopics(activity));
                    } else {
                        addResult(null);
                    }
                }
            }, new ModelErrorListener() {

                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    if (editMode) return;
                    BzLog.logResponseError(tag, error);
                    addResult(null);
                }
            });
        } else {
            // Unlike the singer branch, these callbacks do not check editMode, so the reply is
            // always passed to addResult, which files it under whichever mode is current.
            apiClient.getCategoryList(new ResponseListener<TopicResponse>() {
                @Override
                public void onResponse(TopicResponse response) {
                    if (response != null) {
                        addResult(response.getTopics(activity));
                    } else {
                        addResult(null);
                    }
                }
            }, new ModelErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    BzLog.logResponseError(tag, error);
                    addResult(null);
                }
            });
        }
    }

    /**
     * Shows the loading state, then fetches the saved favourites. On success and on error alike it
     * ends in exitEditMode, so the singer grid is requested afterwards with whatever ids were
     * parsed.
     */
    private void loadFavorites() {
        showLoading();

        UserApi userApi = new UserApi(activity);
        userApi.getLoveList(new com.android.volley.Response.Listener<RestFavorite>() {
            @Override
            public void onResponse(RestFavorite response) {
                if (response != null) {
                    FavoriteModel favoriteModel = response.getData();
                    if (favoriteModel != null) {
                        // Ids arrive comma-separated; for "3,7,3" the map gets the keys 3 and 7.
                        // An empty piece from a doubled comma is stored under the empty key, which
                        // submitSelection later skips.
                        String ids = favoriteModel.getListCategoryId(); //listCategoryIds
                        if (!TextUtils.isEmpty(ids)) {
                            String[] splitIds = ids.split(",");
                            for (int i = 0; i < splitIds.length; i++) {
                                if (splitIds[i] != null) {
                                    selectedCategoryIds.put(splitIds[i], splitIds[i]);
                                }
                            }

                        }
                        ids = favoriteModel.getListSingerId();
                        if (!TextUtils.isEmpty(ids)) {
                            String[] splitIds = ids.split(",");
                            for (int i = 0; i < splitIds.length; i++) {
                                if (splitIds[i] != null) {
                                    selectedSingerIds.put(splitIds[i], splitIds[i]);
                                }
                            }
                        }
                    }
                }
                exitEditMode();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                BzLog.logResponseError(tag, error);
                exitEditMode();

            }
        });
    }

    /**
     * This is also the first entry after loadFavorites. Unlike enterEditMode, it neither clears
     * loading nor changes the tvRight label.
     */
    private void exitEditMode() {
        editMode = false;
        tvSuggest.setText(getResources().getString(R.string.text_choose_single));
        singerRecycler.setVisibility(View.VISIBLE);
        categoryRecycler.setVisibility(View.GONE);
        refreshData(true);
    }

    /**
     * One result sink for both modes: null means the request failed and an empty list means no
     * items. The error and empty states replace the grid only while the current list is still
     * empty. Otherwise the loaded items stay visible.
     */
    private void addResult(List<Topic> list) {
        loading = false;
        BzLog.logTagged(tag, "doAddResult ...............");
        try {
            if (editMode) {
                if (categoryList == null) {
                    categoryList = new ArrayList<>();
                }
                if (list == null) {
                    showErrorState(categoryList, categoryRecycler, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshData(true);
                        }
                    });
                } else if (categoryList.isEmpty() && list.isEmpty()) {
                    updateEmptyState(categoryList, categoryRecycler);
                } else {
                    showList(categoryRecycler);
                    // The same Topic objects then go into categoryList, so whatever ConvertHelper
                    // sets on them is seen by the adapter at notifyDataSetChanged.
                    ConvertHelper.markChosenTopicsById(getSelectedCategoryIds(), list);
                    categoryList.addAll(list);
                    categoryAdapter.notifyDataSetChanged();
                }
            } else {
                if (singerList == null) {
                    singerList = new ArrayList<>();
                }
                // resetLoadMore and updateHasMore run for every singer result, failures included.
                // Because a null list sets hasMore false, a failed page also ends loading by
                // scrolling.
                singerAdapter.resetLoadMore();
                updateHasMore(list);
                if (list == null) {
                    showErrorState(singerList, singerRecycler, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshData(true);
                        }
                    });
                } else if (singerList.isEmpty() && list.isEmpty()) {
                    updateEmptyState(singerList, singerRecycler);
                } else {
                    showList(singerRecycler);
                    singerList.addAll(list);
                    // This runs after addAll, but on the same Topic objects that singerList now
                    // holds, so the adapter still sees any change at notifyDataSetChanged.
                    ConvertHelper.markChosenTopicsBySinger(getSelectedSingerIds(), list);
                    singerAdapter.notifyDataSetChanged();
                    // Also runs for an empty page that follows earlier pages, but hasMore is
                    // already false then, so onLoadMore stops requesting.
                    page++;
                }
            }
        } catch (Exception e) {
            // loading was cleared before the try, so an exception here does not block later
            // requests.
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * Returns without a request while one is in flight. enterEditMode clears loading first, so its
     * call still starts the category request.
     */
    private void refreshData(boolean showLoading) {
        if (loading) return;
        // Scroll paging passes false, so the grid stays on screen while the next page loads.
        if (showLoading) {
            // showLoading puts loadingView into its loadBegin state.
            showLoading();
        }
        loading = true;
        loadData();
    }

    @Override
    public String getScreenName() {
        return "ChooseFavoriteFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_favorite;
    }

    /**
     * Recreates the map only if it was set to null. The fields are initialised at construction, so
     * this normally returns the same instance.
     */
    public Map<String, String> getSelectedCategoryIds() {
        if (selectedCategoryIds == null)
            selectedCategoryIds = new HashMap<>();
        return selectedCategoryIds;
    }

    public Map<String, String> getSelectedSingerIds() {
        if (selectedSingerIds == null)
            selectedSingerIds = new HashMap<>();
        return selectedSingerIds;
    }

    public void showLoading() {
        if (null != loadingView)
            loadingView.loadBegin();
    }

    /**
     * Joins each selected map into a comma list. Values 5 and 9 give ",5,9", and replaceFirst
     * drops the leading comma to give "5,9". The order follows HashMap iteration, not the order of
     * taps, and an empty map sends an empty string. If joining throws, whatever was built so far
     * is still sent.
     */
    public void submitSelection() {
        activity.showProcessing();
        StringBuilder category = new StringBuilder();
        StringBuilder singer = new StringBuilder();
        try {
            for (String id : getSelectedCategoryIds().keySet()) {
                // Entries with an empty value, such as one parsed from a doubled comma, are left
                // out.
                if (!TextUtils.isEmpty(selectedCategoryIds.get(id))) {
                    category.append(",");
                    category.append(selectedCategoryIds.get(id));
                }
            }
            category = new StringBuilder(category.toString().replaceFirst(",", ""));

            for (String id : getSelectedSingerIds().keySet()) {
                if (!TextUtils.isEmpty(selectedSingerIds.get(id))) {
                    singer.append(",");
                    singer.append(selectedSingerIds.get(id));
                }
            }
            singer = new StringBuilder(singer.toString().replaceFirst(",", ""));
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        BzLog.logWarningTagged(tag, "singers: " + singer + ", categories: " + category);
        UserApi userApi = new UserApi(activity);
        userApi.updateLoveList(category.toString(), singer.toString(), new ResponseListener<RestCheckData>() {
            @Override
            public void onResponse(RestCheckData response) {
                activity.dismissProgress();
                if (response != null) {
                    ToastUtils.showToast(activity, response.getMessage());
                    // Any non-null reply shows its message, but only a success leaves the screen.
                    // When PrefsManager.counter is not 1, the default list starts playing and the
                    // counter is reset to 0.
                    if (response.isSuccess(activity)) {
                        ChooseFavoriteFragment.this.goBack();
                        if (PrefsManager.counter != 1) {
                            activity.playDefaultList();
                            PrefsManager.counter = 0;
                        }
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.error_message_default);
                }
            }
        }, new ModelErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                activity.dismissProgress();
                BzLog.logResponseError(tag, error);
                ToastUtils.showToast(activity, R.string.error_network);

            }
        });
    }

    @Override
    public void onLoadMore() {
        if (loading) return;
        if (hasMore) {
            refreshData(false);
        }
    }

    @Override
    public void onTopicClick(View view, Topic topic, int position) {
        Map<String, String> chooseMap = getSelectedCategoryIds();
        boolean isChoose = false;
        if (topic.isChoose()) {
            String id = chooseMap.remove("" + topic.getId());
            BzLog.logWarningTagged(tag, "remove: " + id);

        } else {
            chooseMap.put("" + topic.getId(), "" + topic.getId());
            isChoose = true;
        }
        topic.setChoose(isChoose);
        categoryAdapter.notifyItemChanged(position);
    }

    public void showList(RecyclerView recyclerView) {
        if (null != loadingView)
            loadingView.loadFinish();
        if (null != recyclerView) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    protected void updateHasMore(List<Topic> list) {
        // A full page means there may be more. With pageSize 30, a page of 30 items keeps hasMore
        // true, while 12 items or a failed request make it false.
        hasMore = list != null && list.size() >= pageSize;
    }

    /**
     * "Nothing to show" state, with no retry listener; compare showErrorState, which shows the
     * error state with retry.
     */
    public void updateEmptyState(List<Topic> list, RecyclerView recyclerView) {
        if (list == null || list.size() <= 0) {
            if (null != loadingView)
                loadingView.loadEmpty();
            if (null != recyclerView) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (null != loadingView)
                loadingView.loadFinish();
        }
    }

    public void showErrorState(List<Topic> list, RecyclerView recyclerView, View.OnClickListener listener) {
        // A retry listener is installed only when nothing is loaded yet; with items on screen, the
        // loading view is finished and the list stays.
        if (list == null || list.size() <= 0) {
            if (null != loadingView) {
                loadingView.loadError();
                loadingView.setLoadingErrorListener(listener);
            }
            if (null != recyclerView) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (null != loadingView)
                loadingView.loadFinish();
        }
    }

    @Override
    public void onTopicLongClick(View view, Topic topic, int position) {
        Map<String, String> chooseMap = getSelectedSingerIds();
        boolean isChoose = false;
        if (topic.isChoose()) {
            String id = chooseMap.remove("" + topic.getSingerId());
            BzLog.logWarningTagged(tag, "remove: " + id);
        } else {
            chooseMap.put("" + topic.getSingerId(), "" + topic.getSingerId());
            isChoose = true;
        }
        topic.setChoose(isChoose);
        singerAdapter.notifyItemChanged(position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupSingerList();
        setupCategoryList();
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (editMode) {
                    submitSelection();
                } else {
                    // The count includes singers restored from the saved favourites, so a user
                    // with 3 to 20 saved singers can move on without tapping any.
                    if (getSelectedSingerIds().size() < 3) {
                        ToastUtils.showToast(activity, getString(R.string.error_choose_singer_min));
                    } else if (getSelectedSingerIds().size() > 20) {
                        ToastUtils.showToast(activity, getString(R.string.error_choose_singer_max));
                    } else {
                        enterEditMode();
                    }
                }
            }
        });
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        loadFavorites();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        tvLeft = v.findViewById(R.id.tvLeft);
        tvRight = v.findViewById(R.id.tvRight);
        tvSuggest = v.findViewById(R.id.tvSuggest);
        loadingView = v.findViewById(R.id.loading_view);
        singerRecycler = v.findViewById(R.id.recycler_singer);
        categoryRecycler = v.findViewById(R.id.recycler_category);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the requests queued under these two tags when the fragment leaves its activity.
        App.getInstance().cancelPendingRequests("TAG_GET_SINGER_LIST");
        App.getInstance().cancelPendingRequests("TAG_GET_CATEGORY_LIST");
    }


}
