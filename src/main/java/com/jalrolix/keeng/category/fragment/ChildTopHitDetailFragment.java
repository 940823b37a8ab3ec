/*
 * Shows the detail list of one top-hit topic, paged through KeengApiClient.getTopHitDetail. The
 * "type" argument selects a linear list or a two-column grid. newInstance packs the topic and type
 * into the arguments that onActivityCreated reads back. requestData lets one request run at a
 * time, and the inline listeners in loadData pass answers to onDataLoaded; on one wrong-token
 * answer they renew the session token and re-request after 750 ms. onResume loads only while the
 * list is empty, later pages come from onLoadMore, and onRefresh restarts at page 1.
 */
package com.jalrolix.keeng.category.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.category.adapter.ModelListAdapter;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class ChildTopHitDetailFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {

    private MainActivity mainActivity;
    /**
     * Topic from the "DATA" argument. Its id keys the request and its name titles the play queue.
     */
    private Topic topic;
    /**
     * The "type" argument replaces this default, giving 0 if the key is missing. 1 gives the
     * padded linear list and the per-page ConvertHelper step.
     */
    private int type = 1;
    /**
     * Next page to request. onRefresh sets it to 1, and onDataLoaded advances it after each page
     * taken in the content branch.
     */
    private int page = 1;
    private ModelListAdapter adapter;

    private void loadData() {
        if (mainActivity != null && topic != null) {
            // The listeners are built per call and share tokenRetried with the fragment.
            new KeengApiClient(mainActivity).getTopHitDetail(topic.getId(), type, page, pageSize, new Response.Listener<AllModelResponse>() {
                @Override
                public void onResponse(AllModelResponse response) {
                    if (response.getData() != null) {
                        // Any answer with data re-arms the single token renewal.
                        tokenRetried = false;
                        onDataLoaded(response.getData());
                    } else if (response.getError() != null) {
                        if (response.getError().isWrongtoken() && !tokenRetried) {
                            // Cleared so that the delayed requestData(true) is not stopped by the
                            // one-request gate.
                            refreshing = false;
                            AccountApi accountApi = new AccountApi(mainActivity);
                            accountApi.renewToken(false, new Response.Listener<RestCommandResult>() {
                                @Override
                                public void onResponse(RestCommandResult response) {
                                    tokenRetried = true;
                                    if (response != null && !TextUtils.isEmpty(response.getData())) {
                                        LoginObject.updateSessionToken(mainActivity, response.getData());
                                        // Re-requests the same page 750 ms after saving the new
                                        // token, posting on the looper of the thread delivering
                                        // this answer.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                requestData(true);
                                            }
                                        }, 750);
                                    } else {
                                        // A renewal answer with no token ends as a failed load.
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
                            // A wrong-token answer after a renewal was already tried, or any other
                            // error, ends as a failed load.
                            onDataLoaded(null);
                        }
                    } else {
                        onDataLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(tag, error);
                    // A network failure is handled like an empty answer: the error view with a
                    // retry.
                    onDataLoaded(null);
                }
            });
        }
    }

    /**
     * Stores the topic and type under "DATA" and "type", the keys onActivityCreated reads.
     */
    public static ChildTopHitDetailFragment newInstance(Topic topic, int type) {
        ChildTopHitDetailFragment fragment = new ChildTopHitDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", topic);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ChildTopHitDetailFragment() {
        // Starts with an empty list so that onResume sees size 0 and loads the first page.
        clearItems();
    }

    private void requestData(boolean isInit) {
        if (!refreshing) {
            if (isInit) {
                // Only the first load, the error-view retry and the token retry pass true.
                hideLoading();
            }
            refreshing = true;
            loadData();
        }
    }

    @Override
    public String getScreenName() {
        return "ChildTopHitDetailFragment";
    }

    @Override
    public void onRefresh() {
        // Goes back to page 1. needReload also blocks load-more in onLoadMore() until the response handling
        // clears it.
        needReload = true;
        hasMoreData = true;
        page = 1;
        // Does nothing while another request is pending.
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        // Skips while a request is pending, before a refresh has been answered, or once
        // hasMoreData is false. beginLoad pairs with the endLoad calls in onDataLoaded.
        if (!refreshing && !needReload && hasMoreData) {
            beginLoad();
            requestData(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            topic = (Topic) getArguments().getSerializable("DATA");
        }
        adapter = new ModelListAdapter(mainActivity, getItems(), tag);
        adapter.setFooterEnabled(false);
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
        // Unlike the sibling fragments, resuming does not call onRefresh, so items already loaded
        // stay as they are.
        if (getItems().size() == 0) {
            requestData(true);
        }
    }

    @Override
    public void onItemPlay(View view, int position) {
        if (mainActivity == null || adapter == null) {
            return;
        }
        AllModel model = adapter.getItemAt(position);
        if (model == null) {
            return;
        }
        // Source 15 matches the value onDataLoaded passes to ConvertHelper for type 1 pages.
        model.setSource(15);
        switch (model.type) {
            case 1: {
                // The queue holds every loaded item and is named after the topic.
                PlayingList list = new PlayingList(getItems(), 10, 15);
                list.setName(topic.getName());
                PlayingList filtered = Utilities.filterPlayingList(null, list);
                // The song is read at position - 1 of the unfiltered song list, then found by id
                // in the filtered list to get the start index.
                mainActivity.playList(filtered, Utilities.indexOfSong(filtered, list.getSongList().get(position - 1)
                        .getId()));
                break;
            }
            case 2:
            case 101: {
                mainActivity.openMedia(model);
                break;
            }
            case 3: {
                mainActivity.openVideo(model);
                break;
            }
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
        // The cast throws ClassCastException under any other activity.
        mainActivity = (MainActivity) activity;
    }

    private boolean tokenRetried = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only delegates to FeedListFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void onDataLoaded(List<AllModel> list) {
        refreshing = false;
        // This runs outside the try, so an exception from it is not caught below.
        updateHasMoreBySize(list);
        try {

            // needReload is dropped, and the retry asks for the current page again.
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
            // No items yet and an empty page, so the empty-result view is shown.
            if (getItems().size() == 0 && list.size() == 0) {
                reloadIfNeeded();
                endLoad();
                showLoadResult();
            } else {
                // reloadIfNeeded precedes appendItems, so a pending reload is handled before the
                // new page is added.
                reloadIfNeeded();
                endLoad();
                showContent();
                if (type == 1) {
                    ConvertHelper.setSourceAndAssignImages(list, 15);
                }
                appendItems(list);
                // Catches items that are still empty after the append, a case the check above
                // misses when getItems() was not empty at that point.
                if (getItems().size() == 0) {
                    showLoadResult();
                }
                adapter.resetLoadMore();
                adapter.notifyDataSetChanged();
                // Also advances when a page comes back empty while earlier items exist.
                page++;
            }

        } catch (Exception e) {
            // Exceptions are only logged. refreshing was already cleared, so later requests are
            // not blocked.
            ExceptionUtils.logException(tag, e);
        }
    }
}
