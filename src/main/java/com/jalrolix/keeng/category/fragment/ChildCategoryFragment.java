/*
 * Shows one topic's category detail as a paged linear list or two-column grid, fetched page by
 * page through KeengApiClient.getCategoryDetail. requestData lets only one request run at a time
 * by setting refreshing, and onDataLoaded clears it before appending the items and advancing page.
 * onRefresh and onLoadMore choose which page to ask for. dataListener and errorListener pass each
 * answer to onDataLoaded, except that one wrong-token answer triggers a token renewal and a fresh
 * request. onActivityCreated must run after onAttach, because the adapter and the padding use
 * mainActivity.
 */
package com.jalrolix.keeng.category.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.category.adapter.AllModelAdapter;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class ChildCategoryFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {
    /**
     * Topic read from the "DATA" argument. Its id keys the request and its name titles the play
     * queue, and while it is null loadData sends nothing.
     */
    private Topic topic;
    /**
     * Read from the "type" argument, where Bundle.getInt yields 0 if the key is absent. 1 selects
     * the padded linear list and the per-page ConvertHelper step, and any other value selects the
     * two-column grid.
     */
    private int type;
    private AllModelAdapter adapter;

    private MainActivity mainActivity;
    /**
     * Next page to request. onRefresh resets it to 1, and onDataLoaded advances it each time it
     * takes the content branch.
     */
    private int page = 1;

    private void loadData() {
        if (mainActivity != null && topic != null) {
            // A new client is built for each call, and pageSize comes from FeedListFragment.
            new KeengApiClient(mainActivity).getCategoryDetail(topic.getId(), type, page, pageSize, dataListener, errorListener);
        }
    }

    public static ChildCategoryFragment newInstance(Bundle bundle) {
        ChildCategoryFragment fragment = new ChildCategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ChildCategoryFragment() {
        // Starts with an empty list so that onResume's size check triggers the first load.
        clearItems();
    }

    /**
     * Allows one request at a time. refreshing is set here and cleared in onDataLoaded, in the
     * wrong-token branch and in onDetach. isInit only decides whether hideLoading runs.
     */
    private void requestData(boolean isInit) {
        if (!refreshing) {
            refreshing = true;
            if (isInit) {
                // Only the first load, the error-view retry and the token retry pass true.
                hideLoading();
            }
            loadData();
        }
    }

    @Override
    public String getScreenName() {
        return "ChildCategoryFragment";
    }

    /** Set when a refresh arrives while a later page is still loading. */
    private boolean dropPendingPage = false;

    @Override
    public void onRefresh() {
        // Goes back to page 1. needReload also blocks load-more in onLoadMore() until the response handling
        // clears it.
        needReload = true;
        // A later page still loading is not cancelled, as its request tag is shared with the
        // sibling tabs; onDataLoaded drops its answer and asks for page 1.
        if (refreshing && page > 1) {
            dropPendingPage = true;
        }
        page = 1;
        // hasMoreData gates onLoadMore, so it is set back to true to let a refreshed list page
        // again.
        hasMoreData = true;
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        // Skips while a request is pending, while a refresh has not yet been answered, or once
        // hasMoreData is false. beginLoad is paired with the endLoad calls in onDataLoaded and
        // onDetach.
        if (!refreshing && !needReload && hasMoreData) {
            beginLoad();
            requestData(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            topic = (Topic) bundle.getSerializable("DATA");
            type = bundle.getInt("type");
        }
        // The adapter is built from getItems(), and onDataLoaded calls notifyDataSetChanged after
        // each appendItems.
        adapter = new AllModelAdapter(mainActivity, getItems(), tag);
        if (type == 1) {
            setupLinearAdapter(adapter);

            // Uses mainActivity's resources, so onAttach must already have run.
            recyclerView.setPadding(0, mainActivity.getResources().getDimensionPixelOffset(R.dimen.padding_8), 0, 0);
        } else {
            setupGrid(adapter, 2, R.dimen.padding_16, true);
        }
        // Registers this fragment as the recycler view's load-more callback.
        adapter.attachLoadMore(recyclerView, (ListViewLoadmore.OnLoadMoreListener) this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On an empty list the first call sets refreshing, so the requestData inside onRefresh() is
        // skipped. onRefresh() still resets page to 1 and sets needReload.
        if(getItems().size() == 0) {
            requestData(true);
        }
        onRefresh();
    }

    @Override
    public void onItemPlay(View view, int position) {
        if (mainActivity == null || adapter == null) {
            return;
        }
        try {
            AllModel model = adapter.getItemAt(position);
            if (model == null) {
                return;
            }
            // Source 17 matches the value onDataLoaded passes to ConvertHelper for type 1 pages.
            model.setSource(17);
            switch (model.type) {
                case 1: {
                    // The queue holds every loaded item and is named after the topic. The start
                    // index is looked up by the tapped song's id in the filtered list, not reused
                    // from position, so it points to that song whatever filterPlayingList returns.
                    PlayingList list = new PlayingList(getItems(), 10, 17);
                    list.setName(topic.getName());
                    PlayingList filtered = Utilities.filterPlayingList(null, list);
                    mainActivity.playList(filtered, Utilities.indexOfSong(filtered, list.getSongList().get(position)
                            .getId()));
                    break;
                }
                // Types 2 and 101 both open the media screen, and type values without a case do
                // nothing.
                case 2:
                case 101: {
                    mainActivity.openMedia(model);
                    break;
                }
                case 3: {
                    mainActivity.openVideo(model);
                    break;
                }
                case 911: {
                    mainActivity.playYoutube(model);
                    break;
                }
            }
        } catch (Exception e) {
            // A failure while building the queue or opening a screen is only logged, so it does
            // not leave the tap handler.
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public void onItemFollow(View view, int position) {
        if (mainActivity == null || adapter == null) return;
        AllModel model = adapter.getItemAt(position);
        // The follow action hands the tapped model to mainActivity.onModelShare.
        mainActivity.onModelShare(model);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other activity, and every later call in
        // this fragment relies on this reference.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onDetach() {
        // Volley does not deliver answers for cancelled requests, so onDataLoaded will not run for
        // them.
        App.getRequestQueue().cancelAll((Object) "TAG_GET_CATEGORY_DETAIL");
        // Cleared here because the cancelled request will never reach onDataLoaded to reset these
        // flags.
        refreshing = false;
        dropPendingPage = false;
        endLoad();
        reloadIfNeeded();
        showContent();
        if (adapter != null) {
            adapter.resetLoadMore();
        }
        super.onDetach();
    }

    /**
     * A network failure ends like an empty answer: onDataLoaded(null) shows the error view with a
     * retry.
     */
    ModelErrorListener errorListener = new ModelErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            BzLog.logResponseError(tag, error);
            onDataLoaded(null);
        }
    };

    /**
     * Allows one token renewal at a time. It is set when the renewal answers and cleared by any
     * answer that carries data, so a second wrong-token answer before then goes to
     * onDataLoaded(null).
     */
    private boolean tokenRetried = false;
    ResponseListener<AllModelResponse> dataListener = new ResponseListener<AllModelResponse>() {

        @Override
        public void onResponse(AllModelResponse response) {
            if (response.getData() != null) {
                tokenRetried = false;
                onDataLoaded(response.getData());
            } else if (response.getError() != null) {
                if (response.getError().isWrongtoken() && !tokenRetried) {
                    // Cleared first so that the delayed requestData(true) below can pass the
                    // one-request gate.
                    refreshing = false;
                    AccountApi accountApi = new AccountApi(mainActivity);
                    accountApi.renewToken(false, new Response.Listener<RestCommandResult>() {
                        @Override
                        public void onResponse(RestCommandResult response) {
                            tokenRetried = true;
                            if (response != null && !TextUtils.isEmpty(response.getData())) {
                                LoginObject.updateSessionToken(mainActivity, response.getData());
                                // Re-requests the same page 750 ms after saving the new token.
                                // Handler() posts on the looper of the thread delivering this
                                // answer.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestData(true);
                                    }
                                }, 750);
                            } else {
                                onDataLoaded(null);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            tokenRetried = true;
                            BzLog.logResponseError(tag, error);
                            onDataLoaded(null);
                        }
                    });
                } else {
                    onDataLoaded(null);
                }
            } else {
                onDataLoaded(null);
            }
        }
    };

    protected void onDataLoaded(List<AllModel> list) {
        pageNumber = 0;
        // Cleared before anything else so that the re-request below and later retries can pass
        // requestData's gate.
        refreshing = false;
        if (dropPendingPage) {
            // On this path endLoad and the adapter are left unchanged, and the follow-up page-1
            // answer later runs the normal steps below.
            dropPendingPage = false;
            requestData(false);
            return;
        }
        try {
            updateHasMoreBySize(list);
            // Null covers failed requests and unrecoverable wrong-token answers. needReload is
            // dropped so that onLoadMore is no longer blocked.
            if (list == null) {
                if (needReload) {
                    needReload = false;
                }
                endLoad();
                adapter.resetLoadMore();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData(true);
                    }
                });
                return;
            }
            // No items yet and an empty page, so the empty-result view is shown instead of the
            // list.
            if (getItems().size() == 0 && list.size() == 0) {
                reloadIfNeeded();
                endLoad();
                showLoadResult();
            } else {
                // reloadIfNeeded runs before appendItems, so a pending reload is handled before
                // the new page's items are added.
                reloadIfNeeded();
                endLoad();
                showContent();
                if (type == 1) {
                    ConvertHelper.setSourceAndAssignImages(list, 17);
                }
                appendItems(list);
                adapter.resetLoadMore();
                adapter.notifyDataSetChanged();
                // Also advances when a later page comes back empty while earlier items exist.
                page++;
            }

        } catch (Exception e) {
            // Exceptions are only logged. refreshing was already cleared above, so later requests
            // are not blocked.
            ExceptionUtils.logException(tag, e);
        }
    }
}
