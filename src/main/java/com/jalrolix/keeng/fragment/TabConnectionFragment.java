/*
 * Shows a logged-in user's community connection feed as a paged list, with extra rows for a
 * rotating deep link, active members and recommended users. refreshFeed checks the login and the
 * refreshing flag, then loadConnections calls the server. On a wrong-token error it renews the
 * session token once. After a network error it retries once and, for the first page, falls back to
 * a cached response. Each finished load ends in addResult, which turns feed items into rows,
 * inserts the extra rows at fixed positions on the first page, advances nextPage and clears the
 * refreshing, needReload and retry-counter state. Lifecycle callbacks, pull-to-refresh and sticky
 * bus events reset paging and start new loads.
 */
package com.jalrolix.keeng.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.TabConnectAdapter;
import com.jalrolix.keeng.animation.LikeAnimator;
import com.jalrolix.keeng.data.config.DeepLinkDao;
import com.jalrolix.keeng.comment.CommentDialog2;
import com.jalrolix.keeng.comment.UserLikeDialog;
import com.jalrolix.keeng.event.AutoLoadingEvent;
import com.jalrolix.keeng.event.TabConnectionEvent;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.model.FeedConnection;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.TabConnectModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestFeedConnection;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.util.JsonHelper;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import app.util.BzLog;
import app.util.DateTimeUtils;
import app.util.ExceptionUtils;
import app.util.FileUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabConnectionFragment extends FeedListFragment<TabConnectModel>
        implements ListViewLoadmore.OnLoadMoreListener{
    /**
     * Id of the user the shown feed belongs to, or 0 after a logged-out check; onEvent compares it
     * with the current login to decide whether a sign-in needs a full reload.
     */
    private long userId;

    /**
     * Deep links for page index 1, filled only by onEvent in this class; read through getDeepLinks
     * so callers never see null.
     */
    private List<DeepLinkModel> deepLinks;

    /**
     * Rotation cursor into deepLinks; starting at -1 means the first first-page load increments it
     * to 0, and out-of-range values wrap back to 0, so with 3 links successive first-page loads
     * pick 0, 1, 2, 0.
     */
    private int deepLinkIndex = -1;

    /**
     * Sent with nextPage on every request; only onRefresh changes it, back to 1.
     */
    private int page = 1;

    private DeepLinkModel currentDeepLink;
    /**
     * Last deep-link row inserted into the list, kept so a deep-link update can remove exactly
     * that row by identity.
     */
    private TabConnectModel deepLinkRow;
    private TabConnectAdapter connectAdapter;
    /**
     * Set before the first token renewal and not cleared anywhere in this class, so one fragment
     * instance renews at most once; later wrong-token responses go straight to addResult.
     */
    private boolean tokenRetried = false;

    /**
     * Requests page nextPage. The start time feeds the KQI log, which gets the elapsed
     * milliseconds on success and -1 after the final failure; the local userId captures the login
     * at request time for that log.
     */
    private void loadConnections() {
        final long userId = LoginObject.getId(activity);
        final long time = DateTimeUtils.getElapsedRealtime();
        new UserApi(activity).getFeedConnection(nextPage, page,
                new ResponseListener<RestFeedConnection>() {
                    @Override
                    public void onResponse(RestFeedConnection response) {
                        // expired session: renew the token once, then load again
                        if (response.getError() != null && response.getError().isWrongtoken() && !tokenRetried) {
                            tokenRetried = true;
                            new AccountApi(activity).renewToken(false,
                                    new ResponseListener<RestCommandResult>() {
                                        @Override
                                        public void onResponse(RestCommandResult response) {
                                            // Only a non-empty token triggers the reload;
                                            // otherwise this request ends through
                                            // addResult(null).
                                            if (response != null && !TextUtils.isEmpty(response.getData())) {
                                                LoginObject.updateSessionToken(activity, response.getData());
                                                loadConnections();
                                            } else {
                                                addResult(null);
                                            }
                                        }
                                    }, new com.android.volley.Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(com.android.volley.VolleyError error) {
                                            BzLog.logResponseError(tag, error);
                                            addResult(null);
                                        }
                                    });
                            // Returning skips addResult, so refreshing stays true until the
                            // renewed request or the renewal failure path finishes.
                            return;
                        }
                        long delta = DateTimeUtils.getElapsedRealtime() - time;
                        addResult(response);
                        Utilities.sendKqiLog("getCommunityConnection", "/KeengWSRestful/ws/social/user/getCommunityConnection", time, userId, delta);
                    }
                }, new ModelErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        BzLog.logResponseError(tag, error);
                        // retry once after 3 seconds
                        if (pageNumber < 1) {
                            // pageNumber doubles as the retry counter; addResult resets it to 0,
                            // so each new load again gets one delayed retry before failing.
                            pageNumber++;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadConnections();
                                }
                            }, 3000);
                        } else {
                            // first page: fall back to the cached response
                            if (nextPage == 1) {
                                // A failure while opening or parsing the cache is logged and falls
                                // through to addResult(null) below.
                                try {
                                    // The cache file name is the response class's canonical name
                                    // plus .txt; a null reader means there is no cache and also
                                    // falls through.
                                    FileReader fileReader = FileUtils.openCacheFile(activity,
                                            RestFeedConnection.class.getCanonicalName() + ".txt");
                                    if (fileReader != null) {
                                        RestFeedConnection cachedResponse;
                                        try {
                                            cachedResponse = JsonHelper.fromJson(fileReader, RestFeedConnection.class);
                                        } finally {
                                            try {
                                                fileReader.close();
                                            } catch (IOException e) {
                                                ExceptionUtils.logException(tag, e);
                                            }
                                        }
                                        // Returning here means the -1 KQI failure log is sent only
                                        // when no cached data was used.
                                        addResult(cachedResponse);
                                        return;
                                    }
                                } catch (Exception e) {
                                    ExceptionUtils.logException(tag, e);
                                }
                            }
                            addResult(null);
                            Utilities.sendKqiLog("getCommunityConnection", "/KeengWSRestful/ws/social/user/getCommunityConnection", time, userId, -1);
                        }
                    }
                });
    }

    /**
     * Single completion point for a load, where null means failure. hasMoreData starts false and
     * turns true only for a non-empty feed, so an empty page stops onLoadMore. The flag resets sit
     * after the catch, so an exception while building rows still lets the next load start.
     */
    private void addResult(RestFeedConnection response) {
        BzLog.logWarningTagged(tag, "doAddResult ...............");
        hasMoreData = false;
        try {
            connectAdapter.resetLoadMore();
            endLoad();
            if (response != null && response.getFeedOrLogout(activity) != null) {
                // Runs before any append, while needReload still holds the value onRefresh set;
                // the flag is cleared only at the end of this method.
                reloadIfNeeded();

                if (!response.getFeed().isEmpty()) {
                    hasMoreData = true;

                    List<FeedConnection> feeds = response.getFeed();
                    // Only the first page gets shuffling and extra rows; later pages are converted
                    // and appended as they arrive.
                    if (nextPage == 1) {
                        // Example: feeds A, B, C, D become A followed by B, C, D in random order;
                        // a single item is left as is.
                        if (feeds.size() > 1) {
                            FeedConnection moveToHead = feeds.remove(0);// keep the first item on top and shuffle the rest
                            Collections.shuffle(feeds);
                            feeds.add(0, moveToHead);
                        }
                        ConvertHelper.assignFeedConnectionImages(feeds);
                        List<TabConnectModel> models = new ArrayList<>();
                        for (int i = 0; i < feeds.size(); i++) {
                            models.add(new TabConnectModel(feeds.get(i)));
                        }

                        List<UserInfo> recommenders = response.getRecommender();
                        List<UserInfo> activeUsers = response.getActiveMember();

                        currentDeepLink = null;
                        List<DeepLinkModel> deepLinks = getDeepLinks();

                        // pos stays -1 when there are no deep links or the chosen one is inactive,
                        // which skips all three deep-link insertions below.
                        int pos = -1;

                        // pick the next deep link in rotation
                        if (!deepLinks.isEmpty()) {
                            // The index advances on every first page with links, even when the
                            // chosen link turns out inactive, so an inactive link still uses up
                            // its turn.
                            deepLinkIndex++;
                            if (deepLinkIndex < 0 || deepLinkIndex >= deepLinks.size()) {
                                deepLinkIndex = 0;
                            }
                            currentDeepLink = deepLinks.get(deepLinkIndex);
                            if (currentDeepLink != null && currentDeepLink.isActive()) {
                                pos = currentDeepLink.getPosition();
                            }
                        }

                        // Inserts run in index order, so each later fixed slot is counted after
                        // the earlier inserts. Example with 10 feed rows, a deep link at 2, three
                        // active users and some recommenders: the deep link goes to index 2, the
                        // active-members row to 3 and the recommenders row to 7, giving 13 rows. A
                        // deep link at position p needs more than p rows at that moment, or it is
                        // dropped.
                        if (pos >= 0 && pos <= 3) {
                            if (models.size() > pos) {
                                deepLinkRow = new TabConnectModel(currentDeepLink);
                                models.add(pos, deepLinkRow);
                            }
                        }
                        // The type 114 row needs at least three active members and more than three
                        // rows already present; otherwise it is left out.
                        if (!activeUsers.isEmpty() && activeUsers.size() >= 3) {
                            TabConnectModel activeModel = new TabConnectModel();
                            activeModel.setType(114);
                            activeModel.setActiveMembers(activeUsers);
                            if (models.size() > 3) {
                                models.add(3, activeModel);
                            }
                        }

                        // A position from 4 to 7 is applied after the active-members row went in,
                        // so that row is counted; a deep link at 5 lands at index 5 of the list
                        // already holding the row at 3.
                        if (pos > 3 && pos <= 7) {
                            if (models.size() > pos) {
                                deepLinkRow = new TabConnectModel(currentDeepLink);
                                models.add(pos, deepLinkRow);
                            }
                        }
                        // The type 112 row goes to index 7 only when more than seven rows exist at
                        // this point.
                        if (!recommenders.isEmpty()) {
                            TabConnectModel suggestModel = new TabConnectModel();
                            suggestModel.setType(112);
                            suggestModel.setRecommenders(recommenders);
                            if (models.size() > 7) {
                                models.add(7, suggestModel);
                            }
                        }

                        if (pos > 7) {
                            if (models.size() > pos) {
                                deepLinkRow = new TabConnectModel(currentDeepLink);
                                models.add(pos, deepLinkRow);
                            }
                        }

                        appendItems(models);
                    } else {
                        ConvertHelper.assignFeedConnectionImages(feeds);
                        List<TabConnectModel> models = new ArrayList<>();
                        for (int i = 0; i < feeds.size(); i++) {
                            models.add(new TabConnectModel(feeds.get(i)));
                        }
                        appendItems(models);
                    }
                }
                // nextPage advances whenever a feed was returned, even an empty one.
                nextPage++;
                connectAdapter.notifyDataSetChanged();
                // An empty list after a successful response shows the no-result view, not the
                // error view.
                if (getItems().isEmpty()) {
                    showLoadResult();
                } else {
                    showContent();
                }
            } else {
                // On failure the error view with its retry button appears only when nothing is
                // listed; existing rows stay visible otherwise.
                if (getItems().isEmpty()) {
                    showLoadError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshFeed(true);
                        }
                    });
                } else {
                    showContent();
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        pageNumber = 0;
        refreshing = false;
        needReload = false;
    }

    /**
     * Gate for every load. Without a login it stores userId 0, shows the need-login message whose
     * button calls requireLogin, and sends no request. The refreshing flag drops calls while a
     * load is running, and addResult clears it. Only a request with a visible loading state also
     * cancels pending requests tagged TAG_FEED_CONNECTION.
     */
    private void refreshFeed(boolean showLoading) {
        if (!LoginObject.isLogin(activity)) {
            userId = 0;
            showErrorWithRetry(getResources().getString(R.string.need_login), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requireLogin();
                }
            });
            return;
        } else {
            userId = LoginObject.getId(activity);
        }
        if (!refreshing) {
            if (showLoading) {
                showLoading();
                App.getInstance().cancelPendingRequests("TAG_FEED_CONNECTION");
            }
            refreshing = true;
            loadConnections();
        }
    }

    @Override
    public String getScreenName() {
        return "TabConnectionFragment";
    }

    /**
     * Creates the list on first use, so callers always get a non-null, possibly empty list;
     * addResult treats an empty list as no deep-link row.
     */
    public List<DeepLinkModel> getDeepLinks() {
        if (deepLinks == null) {
            deepLinks = new ArrayList<>();
        }
        return deepLinks;
    }

    @Override
    public void onLoadMore() {
        // Paging is blocked while a load runs, while a refresh is pending, and after an empty page
        // has set hasMoreData to false.
        if (!refreshing && !needReload && hasMoreData) {
            beginLoad();
            refreshFeed(false);
        }
    }

    @Override
    public void onItemAction(View view, int pos, int id) {
        if (activity == null || connectAdapter == null) return;
        TabConnectModel model = connectAdapter.getItemAt(pos);
        if (model == null) return;
        try {
            // id indexes the item's listen users; a missing feed or an out-of-range id throws and
            // is only logged.
            UserInfo userInfo = model.getFeed().getListenUsers().get(id);
            activity.openUserProfile(userInfo);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public void onItemViewAction(View view, View button, int pos) {
        if (connectAdapter == null) return;
        TabConnectModel model = connectAdapter.getItemAt(pos);
        if (model == null) return;
        AllModel allModel = model.getFeed().getMedia();
        if (allModel != null) {
            // The button is cast to TextView, so a different view type passed by the adapter would
            // throw here.
            likeMedia(allModel, (TextView) button, pos);
            AnalyticsHelper.trackAction(allModel.getName(), allModel.getType(), AnalyticsHelper.EventType.likeMedia);
        }
    }

    /**
     * Dispatches on media type. Type 1 builds a song list and starts it at index 0, type 3 opens
     * the video, and the two playlist types open the playlist. Type 2 and the video-list type open
     * the media screen, and the live type goes to the YouTube player. Any other type does nothing.
     * Source 6 is set on the song list and on videos before they open.
     */
    @Override
    public void onItemPlay(View view, int pos) {
        if (activity == null || connectAdapter == null) return;
        TabConnectModel model = connectAdapter.getItemAt(pos);
        if (model == null) return;
        AllModel currentModel = model.getFeed().getMedia();
        if (currentModel == null) return;
        switch (currentModel.type) {
            case 1:
                PlayingList playingList = new PlayingList(PlayingList.TYPE_SONG, currentModel.getId(), currentModel.getName(), currentModel.getSinger(), currentModel.getIdentify());
                playingList.setSource(6);
                activity.playList(playingList, 0);
                break;
            case 3:
                currentModel.setSource(6);
                activity.openVideo(currentModel);
                break;
            case AllModel.TYPE_ITEM_PLAYLIST:
            case 100:
                activity.openPlaylist(ConvertHelper.allModelToPlayList(currentModel));
                break;
            case 2:
            case AllModel.TYPE_ITEM_VIDEO_LIST:
                activity.openMedia(currentModel);
                break;
            case AllModel.TYPE_YOUTUBE_LIVEVIDEO:
                activity.playYoutube(currentModel);
                break;
        }
    }

    /**
     * Opens the comment dialog with the flag true, where the avatar handler passes false. On
     * dismiss, comments added in the dialog are added to the media's total and only that row is
     * redrawn, using the position captured when the dialog opened.
     */
    @Override
    public void onItemShare(View view, final int pos) {
        if (activity == null || connectAdapter == null) return;
        final TabConnectModel model = connectAdapter.getItemAt(pos);
        if (model == null) return;
        final AllModel media = model.getFeed().getMedia();
        if (media == null) return;
        activity.showFeedCommentDialogWithListener(null, media, true, tag, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface instanceof CommentDialog2) {
                    int addedCount = ((CommentDialog2) dialogInterface).addedCommentCount;
                    if (addedCount > 0) {
                        media.setTotalComment(media.getTotalComment() + addedCount);
                        connectAdapter.notifyItemChanged(pos);
                    }
                }
            }
        });
    }


    /**
     * Shows the users who liked the media, only when the like count is above 0.
     */
    @Override
    public void onItemDownload(View view, int pos) {
        if (activity == null || connectAdapter == null) return;
        TabConnectModel model = connectAdapter.getItemAt(pos);
        if (model == null) return;
        AllModel allModel = model.getFeed().getMedia();
        if (allModel == null) return;
        if (allModel.getTotal_like() > 0) {
            new UserLikeDialog(activity, allModel).show();
        }
    }

    /**
     * Same comment dialog and dismiss handling as onItemShare, with the flag false.
     */
    @Override
    public void onItemAvatarClick(View view, final int pos) {
        if (activity == null || connectAdapter == null) return;
        TabConnectModel model = connectAdapter.getItemAt(pos);
        if (model == null) return;
        final AllModel media = model.getFeed().getMedia();
        if (media == null) return;
        activity.showFeedCommentDialogWithListener(null, media, false, tag, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface instanceof CommentDialog2) {
                    int addedCount = ((CommentDialog2) dialogInterface).addedCommentCount;
                    if (addedCount > 0) {
                        media.setTotalComment(media.getTotalComment() + addedCount);
                        connectAdapter.notifyItemChanged(pos);
                    }
                }
            }
        });
    }

    @Override
    public void onItemFollow(View view, int pos) {
        if (connectAdapter == null) return;
        TabConnectModel model = connectAdapter.getItemAt(pos);
        if (model == null) return;
        AllModel allModel = model.getFeed().getMedia();
        activity.onModelShare(allModel);
    }

    /**
     * The adapter wraps the list from getItems(), so rows added or removed there appear once the
     * adapter is notified. The first load runs here only if the fragment is already visible and
     * ready; otherwise setUserVisibleHint starts it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        connectAdapter = new TabConnectAdapter(activity, tag, getItems());
        setupLinearWithDivider(connectAdapter, R.drawable.normal_divider);
        recyclerView.setItemAnimator(new LikeAnimator());

        connectAdapter.attachLoadMore(recyclerView, this);
        userId = LoginObject.getId(activity);

        if (isVisibleAndReady()) {
            hidden = true;
            hideLoading();
            refreshFeed(true);
        }
    }

    /**
     * Cancels in-flight feed requests and clears the loading state before detaching, so a later
     * attach starts with refreshing false and can load again.
     */
    @Override
    public void onDetach() {
        App.getInstance().cancelPendingRequests("TAG_FEED_CONNECTION");
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        showContent();
        if (connectAdapter != null) {
            connectAdapter.resetLoadMore();
        }

        super.onDetach();
    }

    /**
     * Sticky events arrive on the main thread once onStart registers the fragment. Each is removed
     * at the end so it is not delivered again, including events ignored because the view was not
     * yet created.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final TabConnectionEvent event) {
        BzLog.logWarningTagged(tag, "onEvent " + event);
        if (event == null) return;
        if (viewCreated) {
            if (event.isBackFromMovie()) {
                if (activity != null) {
                    activity.onFragmentAction();
                }
            }
            // Reloads the links for page index 1 and swaps the deep-link row. The previously
            // inserted deep-link row is removed.
            if (event.isUpdateDeepLink()) {
                // deeplink
                if (deepLinks == null) {
                    deepLinks = new ArrayList<>();
                } else {
                    deepLinks.clear();
                }
                deepLinks.addAll(DeepLinkDao.getInstance().getAllByPageIndex(1));

                if (deepLinkRow != null) {
                    getItems().remove(deepLinkRow);
                    deepLinkRow = null;
                }

                List<DeepLinkModel> models = getDeepLinks();
                if (!models.isEmpty()) {
                    // Unlike addResult, this does not advance deepLinkIndex; it reuses the current
                    // link, wrapping to 0 if the new list is shorter. Any position inside the
                    // current list is accepted, without the position bands addResult uses.
                    if (deepLinkIndex < 0 || deepLinkIndex >= models.size()) {
                        deepLinkIndex = 0;
                    }
                    currentDeepLink = models.get(deepLinkIndex);

                    if (currentDeepLink != null && currentDeepLink.isActive()) {
                        int pos = currentDeepLink.getPosition();
                        if (pos >= 0 && pos < getItems().size()) {
                            deepLinkRow = new TabConnectModel(currentDeepLink);
                            getItems().add(pos, deepLinkRow);
                        }
                    }
                }
                connectAdapter.notifyDataSetChanged();
            }
            // A sign-in reloads only when the account changed; signing in again as the user
            // already stored in userId leaves the list as it is.
            if (event.isSignedIn() && viewCreated) {
                long newUserId = LoginObject.getId(activity);
                if (userId != newUserId) {
                    clearItems();
                    nextPage = 1;
                    refreshFeed(true);
                }
            } else if (event.isSignedOut() && viewCreated) {
                // On sign-out the list is emptied, and refreshFeed then finds no login and shows
                // the need-login prompt.
                clearItems();
                nextPage = 1;
                connectAdapter.notifyDataSetChanged();
                refreshFeed(false);
            }
        }
        EventBusHelper.removeStickyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume while logged out clears the list and shows the need-login prompt through
        // refreshFeed.
        if (!LoginObject.isLogin(activity)) {
            clearItems();
            connectAdapter.notifyDataSetChanged();
            nextPage = 1;
            refreshFeed(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so bus events are received only between start and
        // stop.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same first-load path as onActivityCreated, for when the fragment becomes visible after
        // its view is ready.
        if (isVisibleAndReady()) {
            hidden = true;
            hideLoading();
            refreshFeed(true);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);
        // Any AutoLoadingEvent triggers a full refresh from the first page.
        if (o instanceof AutoLoadingEvent) {
            AutoLoadingEvent event = (AutoLoadingEvent) o;
            onRefresh();
        }
    }
    @Override
    public void onRefresh() {
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        page = 1;
        refreshFeed(false);
    }
}
