/*
 * Shows the paged items of one topic as a list. onResume and onRefresh call requestData, which
 * sets the inherited refreshing flag and calls loadSongs. Every network callback of loadSongs ends
 * in showSongs, except the wrong-token path, which first renews the token once. showSongs clears
 * the flag and then either appends the page or shows an error or empty view. Scrolling near the
 * end reaches onLoadMore, which asks for the next page only when no load is running, no reload is
 * pending and more data is expected. Item taps dispatch on the item's numeric type to play, open
 * or share it.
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
import com.jalrolix.keeng.adapter.TopicAdapter2;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;

import java.util.List;

public class SongTopicFragment extends FeedListFragment<AllModel> implements ListViewLoadmore.OnLoadMoreListener {
    private Topic topic;
    private MainActivity mainActivity;
    private TopicAdapter2 adapter;
    /**
     * Stays 1 only until onActivityCreated reads the arguments; from then on it holds whatever
     * value newInstance stored.
     */
    private int type = 1;
    /**
     * Set to true by the first renewal attempt, whatever its outcome. Later wrong-token replies
     * then go straight to the error view.
     */
    private boolean tokenRetried = false;

    public SongTopicFragment() {
        // Starts each instance with an empty item list, so the first onResume sees a size of 0 and
        // triggers a load.
        clearItems();
    }

    protected void showSongs(List<AllModel> data) {
        // Cleared before the try block, so every outcome, including an exception below, lets the
        // next requestData go ahead.
        refreshing = false;
        try {
            // Runs before the null check, so it also receives the null that marks a failed
            // request.
            updateHasMoreBySize(data);
            if (data == null) {// request lỗi
                reloadIfNeeded();
                endLoad();
                adapter.resetLoadMore();
                // The retry button calls requestData(true), which shows the loading view again and
                // requests the same nextPage, because a failure never advances it.
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData(true);
                    }
                });
            } else if (getItems().size() == 0 && data.size() == 0) {// ko có
                // kết quả
                reloadIfNeeded();
                endLoad();
                showLoadResult();
            } else {// có kết quả
                reloadIfNeeded();
                endLoad();
                showContent();
                // type holds the "type" argument and never changes here; nextPage is the counter
                // that advances per load. So this branch depends on the argument, not on how many
                // pages have loaded.
                if (type == 1) {
                    ConvertHelper.setSourceAndAssignImages(data, 11);
                }
                appendItems(data);
                // The earlier count was read before reloadIfNeeded and appendItems ran, so the
                // list is checked again here after the append.
                if (getItems().size() == 0) {
                    showLoadResult();
                }
                adapter.resetLoadMore();
                adapter.notifyDataSetChanged();
                // Advances only after a page is appended, e.g. from 1 to 2 after a refresh loads
                // its first page.
                nextPage = nextPage + 1;
            }
        } catch (Exception e) {
            // Exceptions are only logged, and refreshing was already cleared, so a later load can
            // still start.
            ExceptionUtils.logException(tag, e);
        }
    }

    private void loadSongs() {
        // Nothing is sent until onAttach has stored the activity and onActivityCreated has read
        // the topic.
        if (mainActivity != null && topic != null) {
            // Both the fixed type argument and the advancing nextPage go to the request.
            new KeengApiClient(mainActivity).getTopicDetail(topic.getId(), type, nextPage, pageSize, new Response.Listener<AllModelResponse>() {
                @Override
                public void onResponse(AllModelResponse response) {
                    // Any non-null list goes to showSongs, including an empty one, which showSongs
                    // treats as "no results" or "end of list".
                    if (response.getData() != null) {
                        showSongs(response.getData());
                    } else if (response.getError() != null && response.getError().isWrongtoken()) {
                        if (!tokenRetried) {
                            // Cleared so that the delayed requestData(true) issued after a
                            // successful renewal is not dropped as an overlapping load.
                            refreshing = false;
                            AccountApi accountApi = new AccountApi(mainActivity);
                            accountApi.renewToken(false, new Response.Listener<RestCommandResult>() {
                                @Override
                                public void onResponse(RestCommandResult response) {
                                    tokenRetried = true;
                                    // Only a non-empty token is saved and followed by a reload 750
                                    // ms later; an empty result ends the attempt with no reload
                                    // and no call to showSongs.
                                    if (response != null && !TextUtils.isEmpty(response.getData())) {
                                        LoginObject.updateSessionToken(mainActivity, response.getData());
                                        new Handler().postDelayed(new Runnable() {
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
                                    BzLog.logResponseError(tag, error);
                                }
                            });
                        } else {
                            // A wrong token after the one renewal attempt is treated like any
                            // other failure.
                            showSongs(null);
                        }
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
    }

    /**
     * The type value travels under the "type" key and is read back in onActivityCreated.
     */
    public static SongTopicFragment newInstance(Topic topic, int type) {
        SongTopicFragment fragment = new SongTopicFragment();
        Bundle args = new Bundle();
        // The topic travels as a Serializable under "DATA" and is cast back to Topic in
        // onActivityCreated.
        args.putSerializable("DATA", topic);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The refreshing flag prevents overlapping loads. showLoading only decides whether
     * the loading view shows first.
     */
    private void requestData(boolean showLoading) {
        if (!refreshing) {
            if (showLoading) {
                showLoading();
            }
            refreshing = true;
            loadSongs();
        }
    }

    @Override
    public String getScreenName() {
        return "SongTopicFragment";
    }

    @Override
    public void onLoadMore() {
        // needReload stays true from onRefresh until a reload completes, so paging waits for the
        // refreshed first page.
        if (!refreshing && !needReload && hasMoreData) {
            // beginLoad runs before the request, and showSongs ends it with endLoad on every path.
            beginLoad();
            requestData(false);
        }
    }

    @Override
    public void onItemPlay(View v, int position) {
        if (mainActivity != null && adapter != null) {
            AllModel item = adapter.getItemAt(position);
            if (item != null) {
                switch (item.getType()) {
                    case 1:
                        // The list is built from all loaded items, not only the tapped one, so the
                        // player can continue through the topic.
                        PlayingList playList = new PlayingList(getItems(), 0, 11);
                        PlayingList filteredList = Utilities.filterPlayingList(null, playList);
                        // The start index comes from looking up the song's id in the filtered
                        // list, because filtering can shift positions. The song is read from
                        // playList at position - 1, while adapter.getItemAt above uses position
                        // itself.
                        mainActivity.playList(filteredList, Utilities.indexOfSong(filteredList, playList.getSongList().get(position - 1).getId()));
                        if (topic != null) {
                            RequestUtils.sendMediaLog(mainActivity, 23, topic.getId(), true);
                        }
                        AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_topic), topic.getName());
                        break;
                    // Types 2 and 101 open the item as media, 3 as a video, and 20 and 100 as a
                    // playlist; other types do nothing.
                    case 2:
                    case 101:
                        mainActivity.openMedia(item);
                        break;
                    case 3:
                        mainActivity.openVideo(item);
                        break;
                    case 20:
                    case 100:
                        mainActivity.openPlaylist(ConvertHelper.allModelToPlayList(item));
                        break;
                }
            }
        }
    }

    @Override
    public void onItemFollow(View v, int position) {
        if (mainActivity != null && adapter != null) {
            AllModel item = adapter.getItemAt(position);
            mainActivity.onModelShare(item);
        }
    }

    @Override
    public void onItemDetail(View v, int position) {
        // Not logged in: only a toast is shown. Logged in: the result depends on whether the named
        // package is installed, opening the star page and logging if it is, or sending an invite
        // if not.
        if (LoginObject.isLogin(mainActivity)) {
            if (DeviceUtils.isPackageInstalled(mainActivity, "com.jalrolix.mocha.app")) {
                Utilities.openStarPage(mainActivity, topic);
                // gui Log mocha song nghe nhac
                RequestUtils.sendMediaLog(mainActivity, 23, topic.getId(), true);
            } else {
                Utilities.sendInviteMessage(getContext());
            }
        } else {
            ToastUtils.showToast(mainActivity, mainActivity.getString(R.string.need_login));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing, which replaces the default of 1.
            type = getArguments().getInt("type");
            topic = (Topic) getArguments().getSerializable("DATA");
        }
        adapter = new TopicAdapter2(mainActivity, topic, getItems(), tag);
        adapter.setFooterEnabled(false);
        adapter.setShowOption(true);
        setupLinearAdapter(adapter);
        // Connects the load-more listener to the recycler view, so onLoadMore runs as the list
        // nears its end.
        adapter.attachLoadMore(recyclerView, (ListViewLoadmore.OnLoadMoreListener) this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; any other activity makes this cast throw.
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the list is empty, so coming back to the screen keeps the pages already
        // shown.
        if (getItems().size() == 0) {
            requestData(true);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next response replaces the list rather than extending it. If a load
        // is already running, requestData ignores the call, but these flags stay reset for that
        // load's result.
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        requestData(false);
    }

}
