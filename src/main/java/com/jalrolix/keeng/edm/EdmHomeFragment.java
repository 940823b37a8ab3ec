/*
 * Fetches the home feed, shows it in a vertical RecyclerView with swipe-to-refresh and loading,
 * empty and error states, and routes each kind of item click to an action on the host activity.
 * loadHomeData drops null or empty entries from the response, inserts up to two deep-link banner
 * entries at indices 3 and 8, and notifies the adapter. A wrong-token reply renews the session
 * token once and reloads; a network error is retried once after 3 s. edmModels is the list
 * instance handed to HomeAdapter, so loads clear and refill it rather than replace it. Lifecycle,
 * swipe and retry triggers all go through reloadIfIdle, and TabEdmEvent sticky events rebuild the
 * banners while the fragment is registered between onStart and onStop.
 */
package com.jalrolix.keeng.edm;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.data.config.DeepLinkDao;
import com.jalrolix.keeng.event.AutoLoadingEvent;
import com.jalrolix.keeng.event.TabEdmEvent;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.model.EdmHomeModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.EdmApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.AlbumResponse;
import com.jalrolix.keeng.network.response.HomeV1Response;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.home.HomeItemListener;
import com.jalrolix.keeng.home.adapter.HomeAdapter;
import com.jalrolix.keeng.util.KeengUtils;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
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

public class EdmHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        HomeItemListener {
    /**
     * True from the start of a fetch until it succeeds, until a token renewal starts, or until the
     * final network failure. It stays true during the 3 s retry wait, so reloadIfIdle ignores
     * triggers in that window.
     */
    private boolean isLoading;
    /**
     * Network-error retries made for the current load. At most one retry happens, and the count
     * returns to 0 on success or after giving up.
     */
    private int retryCount = 0;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private HomeAdapter adapter;
    /**
     * Shared with HomeAdapter and mutated in place. Assigning a new list after the adapter exists
     * would leave the adapter showing the old one.
     */
    private List<EdmHomeModel> edmModels;
    private LinearLayoutManager layoutManager;
    /**
     * Set by either renewal callback and never cleared, so loadHomeData renews the token at most
     * once per fragment instance. Later wrong-token replies fall through to the empty-state
     * branch.
     */
    private boolean tokenRetried = false;

    @Override
    public String getScreenName() {
        return "EdmHomeFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edm_home;
    }

    /**
     * Single entry point for swipe, visibility, auto-loading and error-retry reloads. Overlapping
     * triggers collapse into the one request already in flight.
     */
    private void reloadIfIdle() {
        if (!isLoading) {
            loadHomeData();
        }
    }

    /**
     * refreshLayout is null until onCreateView assigns it, hence the check.
     */
    private void hideRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    /**
     * One-shot flag for the renewal in loadSongById, kept apart from tokenRetried so a banner song
     * lookup can renew once even after the home load already has.
     */
    boolean tokenRefreshed = false;

    private void loadHomeData() {
        isLoading = true;
        // Start time and user id are captured before the request so the success log measures the
        // full round trip.
        final long startTime = DateTimeUtils.getElapsedRealtime();
        final long userId = LoginObject.getId(activity);

        new EdmApi(activity).getHomeV1(new Response.Listener<HomeV1Response>() {
            @Override
            public void onResponse(HomeV1Response homeResponse) {
                // Cleared before parsing so that a reload triggered from here, or right after, is
                // not ignored by reloadIfIdle.
                isLoading = false;
                retryCount = 0;
                long requestTime = DateTimeUtils.getElapsedRealtime() - startTime;
                // The list is emptied on every reply, including error replies, so the later
                // branches leave nothing of the previous content.
                if (edmModels == null) {
                    edmModels = new ArrayList<>();
                } else {
                    edmModels.clear();
                }
                // If data is non-empty but every entry is null or empty, edmModels ends up empty
                // and updateLoadingState shows the empty view.
                if (homeResponse.getData() != null && !homeResponse.getData().isEmpty()) {
                    final List<EdmHomeModel> data = homeResponse.getData();
                    for (int i = 0; i < data.size(); i++) {
                        EdmHomeModel model = data.get(i);
                        if (model != null && !model.isEmpty()) {
                            edmModels.add(model);
                        }
                    }
                    // deep link banners (type -1) go at fixed positions 3 and 8
                    if (edmModels.size() >= 3) {
                        // Example: with 10 kept models and both banners available, the first
                        // banner goes to index 3 (size becomes 11) and the second to index 8. With
                        // 7 models, the first banner makes the size 8, so the second is added at
                        // index 8, the end. With 5 models, the size becomes 6 and the second
                        // banner is skipped. The size check for index 8 counts the first banner.
                        DeepLinkDao daoEdm = DeepLinkDao.getInstance();
                        DeepLinkModel deepLinkModel3 = daoEdm.getByPageIndexAndPosition(2, 13);
                        if (deepLinkModel3 != null) {
                            EdmHomeModel homeModel = new EdmHomeModel();
                            homeModel.setType(-1);
                            homeModel.setBanner(deepLinkModel3);
                            edmModels.add(3, homeModel);
                        }
                        if (edmModels.size() >= 8) {
                            DeepLinkModel deepLinkModel8 = daoEdm.getByPageIndexAndPosition(2, 18);
                            if (deepLinkModel8 != null) {
                                EdmHomeModel homeModel = new EdmHomeModel();
                                homeModel.setType(-1);
                                homeModel.setBanner(deepLinkModel8);
                                edmModels.add(8, homeModel);
                            }
                        }
                    }

                    hideRefresh();
                    adapter.notifyDataSetChanged();
                    if (edmModels.isEmpty()) {
                        updateLoadingState();
                    } else {
                        showLoadedState();
                    }

                    // Logged only on success; the final-failure path logs -1 as the request time.
                    Utilities.sendKqiLog("getHomeEdmV1", "/KeengWSRestful/ws/edm/getHomeEdmV1", startTime, userId, requestTime);
                } else if (homeResponse.getError() != null && homeResponse.getError().isWrongtoken() && !tokenRetried) {
                    // neu tra ve loi token thi render token roi load lai
                    if (!tokenRetried) {
                        // Cleared so the delayed reloadIfIdle after renewal can start a new fetch.
                        // Any other trigger during the renewal can also start one.
                        isLoading = false;

                        new AccountApi(activity).renewToken(false, new Response.Listener<RestCommandResult>() {
                            @Override
                            public void onResponse(RestCommandResult restResult) {
                                // Set before the data is checked, so an empty renewal still uses
                                // up the single attempt.
                                tokenRetried = true;
                                if (restResult != null && !TextUtils.isEmpty(restResult.getData())) {
                                    LoginObject.updateSessionToken(activity, restResult.getData());
                                    // The new token is stored first and the reload follows 750 ms
                                    // later through reloadIfIdle, so it is skipped if a load is
                                    // already running. A renewal with empty data stores nothing,
                                    // does not reload and shows the empty state.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            reloadIfIdle();
                                        }
                                    }, 750);
                                } else {
                                    adapter.notifyDataSetChanged();
                                    hideRefresh();
                                    updateLoadingState();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                tokenRetried = true;
                                BzLog.logResponseError(tag, error);
                                adapter.notifyDataSetChanged();
                                hideRefresh();
                                updateLoadingState();
                            }
                        });
                    }
                } else {
                    // Covers an empty data list without a token error, and a token error after the
                    // renewal was already used. Either way the list was just cleared, so the empty
                    // view is shown.
                    adapter.notifyDataSetChanged();
                    hideRefresh();
                    updateLoadingState();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                // First failure: retryCount becomes 1 and loadHomeData runs again after 3000 ms
                // with isLoading still true. Second failure: the load ends and the counter resets.
                if (retryCount < 1) {
                    retryCount++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadHomeData();
                        }
                    }, 3000);
                } else {
                    hideRefresh();
                    isLoading = false;
                    retryCount = 0;
                    // The error view appears only when nothing is shown. A failed refresh leaves
                    // the earlier items on screen because edmModels is cleared only when a reply
                    // arrives.
                    if (edmModels == null || edmModels.isEmpty()) {
                        showLoadingError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The retry button shows the loading view first and then goes
                                // through reloadIfIdle.
                                showLoading();
                                reloadIfIdle();
                            }
                        });
                    }
                    Utilities.sendKqiLog("getHomeEdmV1", "/KeengWSRestful/ws/edm/getHomeEdmV1", startTime, userId, -1);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The views are only looked up here; onActivityCreated, which runs after this, configures
        // them.
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        loadingView = (LoadingView) contentView.findViewById(R.id.loading_view);
        return contentView;
    }

    public void showLoading() {
        if (loadingView != null)
            loadingView.showLoading();
    }

    /**
     * Picks the empty or the content view from edmModels and stops any running swipe spinner.
     */
    public void updateLoadingState() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (edmModels == null || edmModels.isEmpty()) {
            if (loadingView != null)
                loadingView.showEmpty();
        } else {
            if (loadingView != null)
                loadingView.showContent();
        }
    }

    /**
     * Shows the content view without checking the list; it is called only after edmModels was
     * found non-empty.
     */
    public void showLoadedState() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingView != null)
            loadingView.showContent();
    }

    /**
     * The listener replaces any earlier one on the loading view, so the last error shown decides
     * what the retry button does.
     */
    public void showLoadingError(View.OnClickListener listener) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (loadingView != null) {
            loadingView.showLoadError();
            loadingView.setLoadingErrorListener(listener);
        }
    }

    @Override
    public void onFooterItemClick(View v, int id, String header) {
        PlaylistAvatarUtils.disableTemporarily(v);
        if (activity != null) {
            switch (id) {
                case 2:
                    activity.handleFragmentAction(201);
                    break;
                case 3:
                    activity.handleFragmentAction(198);
                    break;
                case 4:
                    activity.handleFragmentAction(199);
                    break;
                case 5:
                    activity.handleFragmentAction(203);
                    break;
                case 6:
                    activity.handleFragmentAction(202);
                    break;
                case 7:
                    activity.handleFragmentAction(197);
                    break;
                case 8:
                    activity.handleFragmentAction(196);
                    break;
                case 9:
                    activity.handleFragmentAction(200);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPlayListItemClick(View v, PlayListModel playlist) {
        PlaylistAvatarUtils.disableTemporarily(v);
        if (playlist != null && activity != null && playlist.getId() > 0) {
            activity.openPlaylist(playlist);
        }
    }

    @Override
    public void onRankItemClick(View v, RankModel rankModel, int position) {
        PlaylistAvatarUtils.disableTemporarily(v);
        if (rankModel == null || activity == null) {
            return;
        }
        if (rankModel.getListSong().get(position).getTypeView() == 1) {
            PlayingList playingList = new PlayingList();
            // The rank type is used as both the list id and the playing type.
            playingList.setId(rankModel.getType());
            playingList.setSongList(rankModel.getListSong());
            playingList.setTypePlaying(rankModel.getType());
            playingList.setName(rankModel.getTitle());
            playingList.setSource(18);
            PlayingList returnList = Utilities.filterPlayingList(null, playingList);
            // The start index is found by song id in the filtered list rather than taken from
            // position, so it stays correct if the filtered list differs from the input.
            int currentIndex = Utilities.indexOfSong(returnList,
                    playingList.getSongList().get(position).getId());
            activity.playList(returnList, currentIndex);
        } else if (rankModel.getListSong().get(position).getTypeView() == 0) {
            activity.showRegisVipDialogSimple();
        } else if (rankModel.getListSong().get(position).getTypeView() == 2) {
            activity.showCopyrightDialogSimple();
        }
    }

    @Override
    public void onTopicItemClick(View v, Topic topic) {
        PlaylistAvatarUtils.disableTemporarily(v);
        if (topic == null || activity == null) {
            return;
        }
        // The detail view opens only for a positive singer id, while onTopicItemMore below
        // requires a positive topic id.
        if (topic.getSingerId() > 0) {
            activity.openTopicDetail(topic);
        }
    }

    @Override
    public void onTopicItemMore(View v, Topic topic) {
        PlaylistAvatarUtils.disableTemporarily(v);
        if (topic == null || activity == null) {
            return;
        }
        if (topic.getId() > 0) {
            activity.openTopic(topic);
        }
    }

    @Override
    public void onRankSongMore(View v, AllModel songModel) {
        PlaylistAvatarUtils.disableTemporarily(v);
        if (songModel == null || activity == null) {
            return;
        }
        // Share opens only when getIsPermission() is 0.
        if (songModel.getIsPermission() == 0) {
            activity.onModelShare(songModel);
        }
    }

    @Override
    public void onAllItemClick(View v, AllModel allModel) {
        PlaylistAvatarUtils.disableTemporarily(v);
        if (allModel == null || activity == null) {
            return;
        }
        switch (allModel.getType()) {
            case 1:
                if (allModel.getId() > 0) {
                    if (allModel.getTypeView() == 1) {
                        activity.playSong(allModel);
                    } else if (allModel.getTypeView() == 0) {
                        activity.showRegisVipDialogSimple();
                    } else if (allModel.getTypeView() == 2) {
                        activity.showCopyrightDialogSimple();
                    }
                }
                break;

            case 2:
            case AllModel.TYPE_ITEM_VIDEO_LIST:
                if (allModel.getId() > 0) {
                    activity.openMedia(allModel);
                }
                break;
            case 5:
                activity.isSpecialAction(allModel.getUrl(), allModel.getName(), "");
                break;
            case 3:
                if (allModel.getId() > 0) {
                    activity.openVideo(allModel);
                }
                break;
            case AllModel.TYPE_ITEM_PLAYLIST:
            case 100:
                if (allModel.getId() > 0) {
                    activity.openPlaylist(ConvertHelper.allModelToPlayList(allModel));
                }
                break;
            case AllModel.TYPE_YOUTUBE_LIVEVIDEO:
                if (allModel.getId() > 0) {
                    activity.playYoutube(allModel);
                }
                break;
            default:
                KeengUtils.goNextTabUrl(activity, allModel.getUrl(), allModel.getName());
                break;
        }
    }

    @Override
    public void onBannerItemClick(View v, AllModel allModel) {
        PlaylistAvatarUtils.disableTemporarily(v);
        if (allModel == null || activity == null) {
            return;
        }
        allModel.setSource(19);
        switch (allModel.getType()) {
            case 1:
                if (allModel.getId() > 0) {
                    loadSongById(allModel.getId());
                }
                break;

            case 2:
            case AllModel.TYPE_ITEM_VIDEO_LIST:
                if (allModel.getId() > 0) {
                    activity.openMedia(allModel);
                }
                break;
            case 5:
                activity.isSpecialAction(allModel.getUrl(), allModel.getName(), "");
                break;
            case 3:
                if (allModel.getId() > 0) {
                    activity.openVideo(allModel);
                }
                break;
            case AllModel.TYPE_ITEM_PLAYLIST:
            case 100:
                if (allModel.getId() > 0) {
                    activity.openPlaylist(ConvertHelper.allModelToPlayList(allModel));
                }
                break;
            case AllModel.TYPE_YOUTUBE_LIVEVIDEO:
                if (allModel.getId() > 0) {
                    activity.playYoutube(allModel);
                }
                break;
            default:
                String url = allModel.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    KeengUtils.goNextTabUrl(activity, url, allModel.getName());
                }
                break;
        }
    }

    /**
     * Fetches the song and acts on its typeView as onAllItemClick does. On a wrong-token reply it
     * renews the token once per fragment instance (tokenRefreshed) and retries the same id 750 ms
     * later. A renewal that returns empty data or fails ends the attempt silently, and lookup
     * errors go to ModelErrorListener.
     */
    private void loadSongById(final long songId) {
        new KeengApiClient(activity).getSongById(songId, new ResponseListener<AlbumResponse>() {
            @Override
            public void onResponse(AlbumResponse songResponse) {
                if (songResponse.getData() != null) {
                    AllModel song = songResponse.getData();
                    if (song.getTypeView() == 1) {
                        activity.playSong(song);
                    } else if (song.getTypeView() == 0) {
                        activity.showRegisVipDialogSimple();
                    } else if (song.getTypeView() == 2) {
                        activity.showCopyrightDialogSimple();
                    }
                } else if (songResponse.getError() != null && songResponse.getError().isWrongtoken()) {
                    if (!tokenRefreshed) {
                        // renew token here
                        new AccountApi(activity).renewToken(false, new Response.Listener<RestCommandResult>() {
                            @Override
                            public void onResponse(RestCommandResult restResult) {
                                tokenRefreshed = true;
                                if (restResult != null && !TextUtils.isEmpty(restResult.getData())) {
                                    LoginObject.updateSessionToken(activity, restResult.getData());
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadSongById(songId);
                                        }
                                    }, 750);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                tokenRefreshed = true;
                                BzLog.logResponseError(tag, error);
                            }
                        });
                    }
                }
            }
        }, new ModelErrorListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setColorSchemeColors(activity.getResources().getColor(R.color.primary));
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        // Ten items are prefetched and ten item views cached, which suits a feed of many different
        // row types.
        layoutManager.setInitialPrefetchItemCount(10);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setItemViewCacheSize(10);

        // An existing list is kept, so items already loaded in this instance are shown again
        // without a refetch.
        if (edmModels == null) {
            edmModels = new ArrayList<>();
        }
        adapter = new HomeAdapter(activity, edmModels, this);
        recyclerView.setAdapter(adapter);

        // The first load starts only when the list is empty and the fragment is visible and ready;
        // otherwise setUserVisibleHint starts it later.
        if (edmModels.isEmpty() && isVisibleAndReady()) {
            hidden = true;
            showLoading();
            reloadIfIdle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TabEdmEvent event) {
        BzLog.logWarningTagged(tag, "onEvent " + event);
        if (event != null) {
            if (event.isBackFromMovie()) {
                if (activity != null)
                    activity.onFragmentAction();
            }
            if (event.isUpdateDeepLink()) {
                if (edmModels != null && edmModels.size() >= 3) {
                    boolean update = false;
                    // drop the old banner items before inserting the current ones
                    int index = edmModels.size() - 1;
                    // Walking from the end means each removal shifts only indices already visited.
                    // Example: [a, B, c, B] removes index 3 and then index 1 and visits every
                    // element.
                    for (; index >= 0; index--) {
                        if (edmModels.get(index).getType() == -1) {
                            edmModels.remove(index);
                            update = true;
                        }
                    }
                    // Checked again because removing banners can drop the size below 3. The
                    // positions and the index-8 rule match loadHomeData.
                    if (edmModels.size() >= 3) {
                        DeepLinkDao dao = DeepLinkDao.getInstance();
                        DeepLinkModel deepLinkModel3 = dao.getByPageIndexAndPosition(2, 13);
                        if (deepLinkModel3 != null) {
                            EdmHomeModel homeModel = new EdmHomeModel();
                            homeModel.setType(-1);
                            homeModel.setBanner(deepLinkModel3);
                            edmModels.add(3, homeModel);
                            update = true;
                        }
                        if (edmModels.size() >= 8) {
                            DeepLinkModel deepLinkModel8 = dao.getByPageIndexAndPosition(2, 18);
                            if (deepLinkModel8 != null) {
                                EdmHomeModel homeModel = new EdmHomeModel();
                                homeModel.setType(-1);
                                homeModel.setBanner(deepLinkModel8);
                                edmModels.add(8, homeModel);
                                update = true;
                            }
                        }
                    }
                    // Notifies only when a banner was removed or added.
                    if (update && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            EventBusHelper.removeStickyEvent(event);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // subscribe to the event bus
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        // unsubscribe from the event bus
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the hint changes and isVisibleAndReady holds; reloadIfIdle drops the
        // reload if one is already running.
        if (isVisibleAndReady()) {
            hidden = true;
            showLoading();
            reloadIfIdle();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Any AutoLoadingEvent triggers the same delayed reload as a swipe.
        if (data instanceof AutoLoadingEvent) {
            AutoLoadingEvent event = (AutoLoadingEvent) data;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // After 1000 ms the reload goes through reloadIfIdle. If a load is already running, the
        // swipe spinner stays until that load ends and hideRefresh or the state methods clear it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadIfIdle();
            }
        }, 1000);
    }
}
