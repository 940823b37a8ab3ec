/*
 * Shows one ranking chart as a numbered list, read from the "DATA" and "type" arguments, and plays
 * or opens its entries when tapped. Each load runs from startLoad into loadData, which asks for up
 * to 100 entries of the chart's rank type and hands the batch to addResult. A wrong-token response
 * renews the session once, tracked by tokenRefreshed, and reloads 750 ms after a new token is
 * saved. onResume calls onRefresh each time, so returning to the screen reloads the chart from
 * page 1.
 */
package com.jalrolix.keeng.edm;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.home.adapter.AllModelAdapter;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.EdmApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class ChartDetailFragment extends FeedListFragment<AllModel> {

    private AllModelAdapter chartAdapter;
    /**
     * Selects which list is requested. It is 1 unless the "type" argument sets it, and addResult
     * converts items only when it is 1.
     */
    private int type = 1;
    private RankModel rankModel;
    /**
     * Set after the first renewal attempt, whether it succeeds or fails, so the token is renewed
     * at most once per fragment instance.
     */
    private boolean tokenRefreshed = false;

    ResponseListener<AllModelResponse> songListener = new ResponseListener<AllModelResponse>() {
        @Override
        public void onResponse(AllModelResponse response) {
            if (response.getData() != null) {
                addResult(response.getData());
            } else if (response.getError() != null && response.getError().isWrongtoken() && !tokenRefreshed) {
                // Session expired: renew the token once, then reload
                refreshing = false;
                // refreshing is cleared before renewal so that the startLoad call made after a new
                // token is saved is not ignored.
                new AccountApi(activity).renewToken(false, new Response.Listener<RestCommandResult>() {
                    @Override
                    public void onResponse(RestCommandResult response) {
                        tokenRefreshed = true;
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            LoginObject.updateSessionToken(activity, response.getData());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startLoad(true);
                                }
                            }, 750L);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tokenRefreshed = true;
                        BzLog.logResponseError(tag, error);
                    }
                });
            } else {
                // A response with neither data nor a renewable token error is handled like a
                // failed request.
                addResult((List<AllModel>) null);
            }
        }
    };

    private void loadData() {
        // Does nothing until both the activity and the chart arguments are available.
        if (activity == null || rankModel == null) {
            return;
        }
        EdmApi edmApi = new EdmApi(activity);
        int id = rankModel.getType();
        // The page size is fixed at 100 here instead of the inherited pageSize. The rank type
        // comes from the RankModel and the list type from the field.
        edmApi.getRankByType(type, id, nextPage, 100, songListener, new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                pageNumber++;
                if (pageNumber < 1) {
                    loadData();
                } else {
                    addResult((List<AllModel>) null);
                }
            }
        });

    }


    public static ChartDetailFragment newInstance(Bundle args) {
        ChartDetailFragment fragment = new ChartDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void startLoad(boolean showIndicator) {
        if (!refreshing) {
            if (showIndicator) {
                showLoading();
            }
            refreshing = true;
            loadData();
        }
    }

    @Override
    public String getScreenName() {
        return "ChartDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_edm;
    }

    @Override
    public void onItemPlay(View v, final int position) {
        if (activity == null || chartAdapter == null) {
            return;
        }
        final AllModel item = chartAdapter.getItemAt(position);
        if (item != null) {
            item.setSource(3);
            switch (item.type) {
                case 1:
                    // The whole loaded chart is played as a list. The list is filtered, so the
                    // tapped song is found again by id rather than by its position.
                    PlayingList playingList = new PlayingList(getItems(), 0, 3);
                    playingList.setName(item.getName());
                    PlayingList filteredList = Utilities.filterPlayingList(null, playingList);
                    int index = Utilities.indexOfSong(filteredList, playingList.getSongList().get(position).getId());
                    activity.playList(filteredList, index);
                    // This local shadows the type field. The chart's rank type is sent as both log
                    // arguments.
                    int type = rankModel.getType();
                    RequestUtils.sendMediaLog(activity, type, type, true);
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_rank), rankModel.getTitle());
                    break;
                case 2:
                case AllModel.TYPE_ITEM_VIDEO_LIST:
                    activity.openMedia(item);
                    break;
                case 3:

                    activity.openVideo(item);

                    // Radio charts are logged under their own rank types
                    int radioType = rankModel.getType();
                    // Example: rank type 51 is logged as 54. Types other than 50, 51 and 52 are
                    // logged unchanged.
                    if (radioType == 50) {
                        radioType = 53;
                    } else if (radioType == 51) {
                        radioType = 54;
                    } else if (radioType == 52) {
                        radioType = 55;
                    }
                    RequestUtils.sendMediaLog(activity, radioType, radioType, true);
                    break;
            }
        }
    }

    protected void addResult(List<AllModel> items) {
        // The flags are reset first, so a later load can start even if the update below throws.
        refreshing = false;
        pageNumber = 0;
        try {
            updateHasMoreBySize(items);
            // null covers both a failed request and a response without data. The error view's
            // button retries with the indicator shown.
            if (items == null) {
                if (needReload) {
                    needReload = false;
                }
                endLoad();
                chartAdapter.resetLoadMore();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLoad(true);
                    }
                });

            } else {
                // Only an empty first result shows the empty view. An empty later page appends
                // nothing but still advances nextPage.
                if (getItems().isEmpty() && items.isEmpty()) {
                    reloadIfNeeded();
                    endLoad();
                    showLoadResult();
                } else {
                    reloadIfNeeded();
                    endLoad();
                    showContent();
                    // Items get source 3 and their images assigned only when the list type is 1.
                    if (type == 1) {
                        ConvertHelper.setSourceAndAssignImages(items, 3);
                    }
                    appendItems(items);
                    chartAdapter.resetLoadMore();
                    chartAdapter.notifyDataSetChanged();
                    nextPage++;
                }
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
    }

    @Override
    public void onItemFollow(View v, int position) {
        if (activity == null || chartAdapter == null) {
            return;
        }
        AllModel item = chartAdapter.getItemAt(position);
        activity.onModelShare(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments leave rankModel null, which makes loadData return without sending a
        // request.
        if (getArguments() != null) {
            rankModel = (RankModel) getArguments().getSerializable("DATA");
            type = getArguments().getInt("type");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearItems();
                chartAdapter = new AllModelAdapter(activity, getItems(), tag);
                chartAdapter.setShowIndex(true);
                chartAdapter.setShowListenCount(false);
                // Pull-to-refresh is switched off. The list is reloaded through onResume, the
                // error view's button and token renewal rather than by pulling.
                refreshLayout.setEnabled(false);
                setupLinearAdapter(chartAdapter);
                startLoad(true);
            }
        }, 200L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onActivityCreated. If the load it
        // starts is still in flight when the setup runnable fires, that runnable's startLoad(true)
        // is ignored.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        startLoad(false);
    }


}
