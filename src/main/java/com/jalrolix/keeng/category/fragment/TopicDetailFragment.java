/*
 * Shows a topic's items as a paged list fetched from the topic detail API and appended to the item
 * list held by FeedListFragment. The arguments give the Topic and a content type: type 1 shows a
 * linear list, any other value a two-column grid. requestData uses the refreshing flag to allow
 * one request at a time, loadTopicSongs issues it, and showSongs consumes the result, advancing
 * page only after items are appended. A wrong-token error triggers one token renewal followed by a
 * delayed reload; tokenRetried is reset after a successful load.
 */
package com.jalrolix.keeng.category.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.category.adapter.ModelListAdapter;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.List;

public class TopicDetailFragment extends FeedListFragment<AllModel>
        implements ListViewLoadmore.OnLoadMoreListener {
    private Topic topic;
    /**
     * page is 1-based, reset to 1 by onRefresh and advanced once per appended result; contentType
     * stays 1 when there are no arguments.
     */
    private int page = 1, contentType = 1;
    /**
     * Allows one token renewal per failure streak; set after any renewal outcome and cleared when
     * data arrives.
     */
    private boolean tokenRetried = false;
    private ModelListAdapter adapter;
    private MainActivity mainActivity;

    public TopicDetailFragment() {
        // Starts each instance with an empty item list.
        clearItems();
    }

    @Override
    public String getScreenName() {
        return "ChildTopicDetailFragment";
    }

    /**
     * Ignored while a request is running, while a reload is pending, or once no more data is
     * expected.
     */
    @Override
    public void onLoadMore() {
        if (!refreshing && !needReload && hasMoreData) {
            beginLoad();
            requestData(false);
        }
    }

    /**
     * Marks the item with source 11, then routes by type: 1 plays a song, 2 and 101 open media, 3
     * opens video, and other types are ignored.
     */
    @Override
    public void onItemPlay(View view, int position) {
        if (mainActivity == null || adapter == null) {
            return;
        }
        AllModel allModel = adapter.getItemAt(position);
        if (allModel != null) {
            allModel.setSource(11);
            switch (allModel.type) {
                case 1:
                    mainActivity.playSong(allModel);
                    break;
                case 2:
                case 101:
                    mainActivity.openMedia(allModel);
                    break;
                case 3:
                    mainActivity.openVideo(allModel);
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Passes the model at that position to the activity's onModelShare.
     */
    @Override
    public void onItemFollow(View view, int position) {
        if (mainActivity != null && adapter != null) {
            AllModel model = adapter.getItemAt(position);
            mainActivity.onModelShare(model);
        }
    }

    public static TopicDetailFragment newInstance(Topic topic, int type) {
        TopicDetailFragment fragment = new TopicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", topic);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Relies on onAttach having stored mainActivity, which is used for the adapter and the
     * padding. The adapter wraps the fragment's own item list, so appendItems plus
     * notifyDataSetChanged is enough to show new rows.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            contentType = getArguments().getInt("type");
            topic = (Topic) getArguments().getSerializable("DATA");
        }
        adapter = new ModelListAdapter(mainActivity, getItems(), tag);
        adapter.setFooterEnabled(false);
        if (contentType == 1) {
            setupLinearAdapter(adapter);
            recyclerView.setPadding(0, mainActivity.getResources().getDimensionPixelOffset(R.dimen.padding_8), 0, 0);
        } else {
            setupGrid(adapter, 2, R.dimen.padding_16, true);
        }

        adapter.attachLoadMore(recyclerView, (ListViewLoadmore.OnLoadMoreListener) this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; any other activity makes this cast throw.
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Loads the first page only while the list is empty, so coming back to the screen does not
     * fetch again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getItems().size() == 0) {
            requestData(true);
        }
    }

    /**
     * Restarts from page 1. needReload is set, which blocks onLoadMore until showSongs handles the
     * result through reloadIfNeeded or a failure clears it.
     */
    @Override
    public void onRefresh() {
        needReload = true;
        hasMoreData = true;
        page = 1;
        requestData(false);
    }

    /**
     * Does nothing while a request is running; refreshing is set before the call and cleared in
     * showSongs or before a token renewal.
     */
    private void requestData(boolean showLoading) {
        if (!refreshing) {
            if (showLoading) {
                showLoading();
            }
            refreshing = true;
            loadTopicSongs();
        }
    }

    private void loadTopicSongs() {
        if (mainActivity == null) {
            return;
        }
        if (topic == null) {
            return;
        }
        new KeengApiClient(mainActivity).getTopicDetail(topic.getId(), contentType, page, pageSize, new Response.Listener<AllModelResponse>() {

            @Override
            public void onResponse(AllModelResponse response) {
                if (response.getData() != null) {
                    tokenRetried = false;
                    showSongs(response.getData());
                } else if (response.getError() != null && response.getError().isWrongtoken() && !tokenRetried) {
                    // Session token expired: renew it once, then reload
                    refreshing = false;
                    AccountApi accountApi = new AccountApi(mainActivity);
                    accountApi.renewToken(false, new Response.Listener<RestCommandResult>() {

                        @Override
                        public void onResponse(RestCommandResult cmdResult) {
                            tokenRetried = true;
                            // Reloads only when the renewal returned a non-empty token, after
                            // storing it and waiting 750 ms.
                            if (cmdResult != null && !TextUtils.isEmpty(cmdResult.getData())) {
                                LoginObject.updateSessionToken(mainActivity,
                                        cmdResult.getData());
                                new Handler()
                                        .postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                requestData(true);
                                            }
                                        }, 750);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            tokenRetried = true;
                            BzLog.logDebugTagged(tag, "onErrorResponse: " + error);
                        }
                    });
                } else {
                    showSongs(null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                showSongs(null);
            }
        });
    }

    /**
     * A null list means the request failed: loading ends and a retry view is shown. An empty list
     * while nothing is on screen shows the empty layout. Otherwise the items are appended and page
     * advances. Example: page 1 returns 20 items, the list grows from 0 to 20, and the next
     * request asks for page 2.
     */
    protected void showSongs(List<AllModel> list) {
        refreshing = false;
        updateHasMoreBySize(list);
        try {
            if (list == null) {
                // If list==null, show error message
                if (needReload) {
                    // Cleared on failure as well, so load-more is not blocked after a failed
                    // refresh.
                    needReload = false;
                }
                endLoad();
                adapter.resetLoadMore();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestData(true);
                    }
                });
            } else {

                // Kiem tra data tren man hinh
                if (getItems().size() == 0 && list.size() == 0) {
                    reloadIfNeeded();
                    endLoad();
                    // Show layout empty
                    showLoadResult();

                } else {
                    reloadIfNeeded();
                    endLoad();
                    showContent();
                    if (contentType == 1) {
                        // Only the linear content type gets source 11 and images assigned before
                        // being appended.
                        ConvertHelper.setSourceAndAssignImages(list, 11);
                    }

                    appendItems(list);

                    if (getItems().size() == 0)
                        showLoadResult();
                    adapter.resetLoadMore();
                    adapter.notifyDataSetChanged();
                    page++;
                }

            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }
}
