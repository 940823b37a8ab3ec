/*
 * Shows a music home screen: a vertical list of sections fetched from the home endpoint, with
 * pull-to-refresh, a loading, empty or error overlay, and click callbacks that route to the
 * hosting activity. onActivityCreated wires the RecyclerView and adapter to the shared homeItems
 * list and starts a fetch. setUserVisibleHint, onRefresh, auto-loading updates and the error
 * view's retry also go through reloadIfNeeded, which the loading flag gates. fetchHome rebuilds
 * homeItems from the response, drops empty sections and inserts a deep-link entry at index 3. A
 * network error is retried once after 3 seconds, and a wrong-token reply renews the session token
 * once before reloading; sticky TabMusicEvent posts received between onStart and onStop can
 * re-place the deep-link entry.
 */
package com.jalrolix.keeng.album;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvovel.utilities.util.ClickUtils;
import com.welvovel.utilities.util.NetworkUtils;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.data.config.DeepLinkDao;
import com.jalrolix.keeng.event.AutoLoadingEvent;
import com.jalrolix.keeng.event.TabMusicEvent;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.network.response.MusicHome;
import com.jalrolix.keeng.network.response.MusicHomeResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.home.listener.HomeClickListener;
import com.jalrolix.keeng.home.adapter2.HomeAdapter;
import com.jalrolix.keeng.util.KeengUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.BzLog;
import app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, HomeClickListener {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private HomeAdapter homeAdapter;
    /**
     * True from the start of fetchHome until its response or error arrives; while set,
     * reloadIfNeeded skips starting another fetch.
     */
    private boolean loading;
    /**
     * Handed to HomeAdapter by reference in onActivityCreated, then cleared and refilled in place
     * by fetchHome and edited by onEvent, so the adapter only sees changes after
     * notifyDataSetChanged.
     */
    private List<MusicHome> homeItems;
    /**
     * Consecutive network-error retries: 0 allows one delayed retry, and it is reset on any
     * response or after giving up.
     */
    private int retryCount = 0;
    private LinearLayoutManager layoutManager;
    /**
     * Set after the first token renewal attempt, whether it succeeds or fails, and never cleared
     * in this class, so a wrong-token reply triggers renewal at most once per fragment instance.
     */
    private boolean tokenRefreshed = false;

    @Override
    public String getScreenName() {
        return "MusicHomeFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_home;
    }

    /**
     * Ends the pull-to-refresh spinner and drops its cached drawing and animation; the null check
     * covers calls made before onCreateView has assigned the view.
     */
    protected void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    /**
     * Stops any running refresh, then hides the overlay when homeItems has entries and shows the
     * empty state when it is null or empty.
     */
    public void updateEmptyState() {
        if (swipeRefresh != null) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
        if (homeItems != null && !homeItems.isEmpty()) {
            if (loadingView != null) {
                loadingView.hide();
            }
        } else {
            if (loadingView != null) {
                loadingView.showEmpty();
            }
        }
    }

    public void showContent() {
        if (swipeRefresh != null) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * The given listener is attached to the error overlay and acts as its retry action.
     */
    public void showError(View.OnClickListener listener) {
        if (swipeRefresh != null) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
        if (loadingView != null) {
            loadingView.showError();
            loadingView.setLoadingErrorListener(listener);
        }
    }

    /**
     * Opens search only when the click throttle allows this click and the device reports a network
     * connection.
     */
    @Override
    public void onViewClick(View v) {
        if (ClickUtils.isClickAllowed(v)) {
            if (NetworkUtils.isConnected()) {
                activity.openSearch();
            }
        }

    }

    @Override
    public void onAllClick(AllModel model) {
        if (model == null || activity == null) return;
        switch (model.getType()) {
            case 1:
                if (model.getId() > 0) {
                    if (model.getTypeView() == 1) {
                        activity.playSong(model);
                    } else if (model.getTypeView() == 0) {
                        activity.showRegisVipDialogSimple();
                    } else if (model.getTypeView() == 2) {
                        activity.showCopyrightDialogSimple();
                    }
                }
                break;
            case 2:
            case 101:
                if (model.getId() > 0) {
                    activity.openMedia(model);
                }
                break;
            case 3:
                if (model.getId() > 0) {
                    activity.openVideo(model);
                }
                break;
            case 5:
                activity.isSpecialAction(model.getUrl(), model.getName(), "");
                break;
            case 20:
            case 100:
                if (model.getId() > 0) {
                    activity.openPlaylist(ConvertHelper.allModelToPlayList(model));
                }
                break;

            case 911:
                if (model.getId() > 0) {
                    activity.playYoutube(model);
                }
                break;
        }
    }

    @Override
    public void onPlayListClick(PlayListModel model) {
        if (model == null || activity == null) return;
        if (model.getId() > 0) {
            activity.openPlaylist(model);
        }
    }

    @Override
    public void onTopicClick(Topic item) {
        if (item == null || activity == null) return;
        if (item.getId() > 0) {
            activity.openTopicSongs(item);
        }

    }

    /**
     * Only the listed tag strings map to a home id, the same number as the tag; any other tag
     * leaves homeId at 0, so the method returns without calling the activity.
     */
    @Override
    public void onViewTagClick(View view, String tag) {
        int homeId = 0;
        switch (tag) {
            case "159":
                homeId = 159;
                break;
            case "172":
                homeId = 172;
                break;
            case "160":
                homeId = 160;
                break;
            case "162":
                homeId = 162;
                break;
            case "191":
                homeId = 191;
                break;
            case "161":
                homeId = 161;
                break;
            case "173":
                homeId = 173;
                break;
            case "205":
                homeId = 205;
                break;
        }
        if (homeId == 0) {
            return;
        }
        activity.handleFragmentAction(homeId);

    }

    @Override
    public void onRankClick(RankModel rank, int pos) {
        if (rank == null || activity == null) {
            return;
        }
        if (rank.getListSong().get(pos).getTypeView() == 1) {
            PlayingList oldList = new PlayingList();
            oldList.setId(rank.getType());
            oldList.setSongList(rank.getListSong());
            oldList.setTypePlaying(rank.getType());
            oldList.setName(rank.getTitle());
            PlayingList playingList = Utilities.buildPlayingList(null, oldList);
            activity.playList(playingList, Utilities.indexOfSong(playingList, oldList.getSongList().get(pos).getId()));
        } else if (rank.getListSong().get(pos).getTypeView() == 0) {
            activity.showRegisVipDialogSimple();
        } else if (rank.getListSong().get(pos).getTypeView() == 2) {
            activity.showCopyrightDialogSimple();
        }
    }

    /**
     * Mirrors onAllClick with two differences: type 1 plays without checking typeView, and type 5
     * navigates with goNextTabUrl, preferring urlLink, falling back to url, and doing nothing when
     * both are empty.
     */
    @Override
    public void onAllSelected(AllModel model) {
        if (model == null || activity == null) return;
        switch (model.getType()) {
            case 1:
                if (model.getId() > 0) {
                    activity.playSong(model);
                }
                break;
            case 2:
            case 101:
                if (model.getId() > 0) {
                    activity.openMedia(model);
                }
                break;
            case 3:
                if (model.getId() > 0) {
                    activity.openVideo(model);
                }
                break;
            case 5:
                String url = model.getUrlLink();
                if (TextUtils.isEmpty(url)) {
                    url = model.getUrl();
                }
                if (!TextUtils.isEmpty(url)) {
                    KeengUtils.goNextTabUrl(activity, url, model.getName());
                }
                break;
            case 20:
            case 100:
                if (model.getId() > 0) {
                    activity.openPlaylist(ConvertHelper.allModelToPlayList(model));
                }
                break;
            case 911:
                if (model.getId() > 0) {
                    activity.playYoutube(model);
                }
                break;
        }
    }

    @Override
    public void onAllAction(AllModel model) {
        // Hands the model straight to the activity's share handler.
        activity.onModelShare(model);

    }

    /**
     * Gated on a positive singer id, not on the topic id used by onTopicClick and onTopicMore.
     */
    @Override
    public void onTopicAction(Topic model) {
        if (model == null || activity == null) return;
        if (model.getSingerId() > 0) {
            activity.openTopicDetail(model);
        }
    }

    @Override
    public void onTopicMore(Topic model) {
        if (model == null || activity == null) return;
        if (model.getId() > 0) {
            activity.openTopicAlbum(model);
        }

    }


    /**
     * Runs after onCreateView has looked up the views used here. The list is created only when
     * absent, so a recreated view keeps the items already loaded, and the loading overlay is shown
     * before the first fetch.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (homeItems == null) {
            homeItems = new ArrayList<>();
        }
        swipeRefresh.setColorSchemeColors(activity.getResources().getColor(R.color.primary));
        swipeRefresh.setOnRefreshListener(this);
        layoutManager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        layoutManager.setInitialPrefetchItemCount(10);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(layoutManager);
        homeAdapter = new HomeAdapter(activity, homeItems, this);
        recyclerView.setAdapter(homeAdapter);
        hidden = true;
        showLoading();
        reloadIfNeeded();

    }

    /**
     * Common entry point for every reload, so a tap, refresh or visibility change that arrives
     * during a fetch is dropped rather than starting a second request.
     */
    private void reloadIfNeeded() {
        if (!loading) {
            fetchHome();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sticky and delivered on the main thread, so an event posted while the fragment was stopped
     * still arrives when onStart registers it. For a deep-link update with at least 3 items, every
     * type -1 entry is removed, scanning backwards so removals don't shift indices not yet
     * visited. One entry is then re-inserted at index 3 when at least 3 items remain and the DAO
     * has a model for page index 3. Example: 5 items with a deep link at 3 become 4 after removal,
     * then 5 again after re-insertion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(TabMusicEvent event) {
        BzLog.logWarningTagged(tag, "onEvent " + event);
        if (event != null) {
            boolean refreshList = false;
            if (event.isBackFromMovie()) {
                if (activity != null) {
                    activity.onFragmentAction();
                }
            }
            if (event.isUpdateDeepLink()) {
                if (homeItems != null && homeItems.size() >= 3) {
                    // items of type -1 are the inserted deep link entries
                    for (int i = homeItems.size() - 1; i >= 0; i--) {
                        if (homeItems.get(i).getType() == -1) {
                            homeItems.remove(i);
                            refreshList = true;
                        }
                    }
                    if (homeItems.size() >= 3 && DeepLinkDao.getInstance().getByPageIndex(3) != null) {
                        MusicHome deepLink = new MusicHome();
                        deepLink.setType(-1);
                        deepLink.setDeepLinkModel(DeepLinkDao.getInstance().getByPageIndex(3));
                        homeItems.add(3, deepLink);
                        refreshList = true;
                    }

                    // The adapter is notified only when an entry was actually removed or inserted.
                    if (refreshList && homeAdapter != null) {
                        homeAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Removing the sticky event stops it from being delivered again at the next
            // registration.
            EventBusHelper.removeStickyEvent(event);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so events are only handled while the
        // fragment is started.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

    /**
     * Each time the base class reports the fragment visible and ready, the loading overlay is
     * shown and a reload is requested, unless a fetch is already running.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleAndReady()) {
            hidden = true;
            showLoading();
            reloadIfNeeded();
        }
    }

    /**
     * Observer callback; only an AutoLoadingEvent argument leads to a refresh, and other arguments
     * are left to the base class.
     */
    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (arg instanceof AutoLoadingEvent) {
            AutoLoadingEvent event = (AutoLoadingEvent) arg;
            onRefresh();
        }
    }

    /**
     * Delays the reload by 1 second on the current thread's looper; if a fetch is still in flight
     * at that point, the reload is skipped.
     */
    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadIfNeeded();
            }
        }, 1000);

    }

    /**
     * Cancels pending requests tagged TAG_GET_HOME before starting, and captures the user id and
     * start time for the KQI log sent on completion.
     */
    private void fetchHome() {
        loading = true;
        App.getInstance().cancelPendingRequests("TAG_GET_HOME");
        final long userId = LoginObject.getId(activity);
        final long startTime = DateTimeUtils.getElapsedRealtime();
        KeengApiClient keengApiClient = new KeengApiClient(activity);
        keengApiClient.getHomeV5(new Response.Listener<MusicHomeResponse>() {
            @Override
            public void onResponse(MusicHomeResponse response) {
                loading = false;
                retryCount = 0;
                final long duration = DateTimeUtils.getElapsedRealtime() - startTime;
                if (homeItems == null) {
                    homeItems = new ArrayList<>();
                } else {
                    homeItems.clear();
                }
                // Only non-null sections with content are kept. When at least 3 remain, a
                // deep-link entry of type -1 goes in at index 3, after the first three sections.
                // Example: 4 kept sections give a deep link at position 3, with the old fourth
                // section moving to 4.
                if (response.getData() != null && !response.getData().isEmpty()) {
                    List<MusicHome> homeItemList = response.getData();
                    for (int i = 0; i < homeItemList.size(); i++) {
                        MusicHome rank = homeItemList.get(i);
                        if (rank != null && !rank.isSectionEmpty()) {
                            homeItems.add(rank);
                        }
                    }
                    if (homeItems.size() >= 3) {
                        DeepLinkModel model = DeepLinkDao.getInstance().getByPageIndex(3);
                        if (model != null) {
                            MusicHome deepLink = new MusicHome();
                            deepLink.setType(-1);
                            deepLink.setDeepLinkModel(model);
                            homeItems.add(3, deepLink);
                        }
                    }
                    stopRefreshing();
                    homeAdapter.notifyDataSetChanged();
                    // The success KQI log is sent for a non-empty data array even when every
                    // section was filtered out and the empty state is shown.
                    if (homeItems.isEmpty()) {
                        updateEmptyState();
                    } else {
                        showContent();
                    }
                    Utilities.sendKqiLog("getHomeV5", "/KeengWSRestful/ws/common/getHomeV5", startTime, userId, duration);
                } else {
                    homeAdapter.notifyDataSetChanged();
                    // A wrong-token error with no earlier renewal renews the session, leaving the
                    // spinner and overlay until the reload; any other missing data shows the empty
                    // state.
                    if (response.getError() != null && response.getError().isWrongtoken() && !tokenRefreshed) {
                        loading = false;
                        refreshSessionToken();
                    } else {
                        updateEmptyState();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                loading = false;
                // The first error schedules one retry 3 seconds later. A second consecutive error
                // gives up, resets the counter and logs the call with duration -1.
                if (retryCount < 1) {
                    retryCount += 1;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchHome();
                        }
                    }, 3000);
                } else {
                    stopRefreshing();
                    loading = false;
                    retryCount = 0;
                    // The error overlay replaces the list only when nothing is shown, so content
                    // from an earlier load stays visible after a failed refresh.
                    if (homeItems == null || homeItems.isEmpty()) {
                        showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoading();
                                reloadIfNeeded();
                            }
                        });
                    }
                    Utilities.sendKqiLog("getHomeV5", "/KeengWSRestful/ws/common/getHomeV5", startTime, userId, -1L);
                }

            }
        });
    }

    /**
     * On success with a non-empty token, stores it and reloads after 750 ms. An empty token or an
     * error only marks the renewal as done, and no reload is scheduled.
     */
    private void refreshSessionToken() {
        new AccountApi(activity).renewToken(false, new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                tokenRefreshed = true;
                if (response != null) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        LoginObject.updateSessionToken(activity, response.getData());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reloadIfNeeded();
                            }
                        }, 750);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tokenRefreshed = true;
                BzLog.logResponseError(tag, volleyError);
            }
        });
    }


}
