/*
 * Shows the user's notification inbox as a paged list and turns a tapped notice into the matching
 * action: playing a song or video, or opening an album, playlist, profile, image, comment thread,
 * store page or detail screen. Loading flows from loadNoticesPage to requestNotices, then to
 * loadCallback or its error listener, and ends in onNoticesLoaded. The inherited paging flags
 * (refreshing, hasMoreData, needReload, nextPage, pageNumber) are shared along that path. Refresh
 * and notification events restart at page 1, and load-more asks for the next page only when no
 * load is running and no reload is pending. Tapping an unread notice also marks it read, and the
 * companion callback classes renew the session token once when the server reports it wrong.
 */
package com.jalrolix.keeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.NoticeInboxDetailActivity;
import com.jalrolix.keeng.adapter.NoticesAdapter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.animation.LikeAnimator;
import com.jalrolix.keeng.dialog.ShowImageDialog;
import com.jalrolix.keeng.comment.CommentFeedDialog;
import com.jalrolix.keeng.event.NotificationEvent;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.ImageModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.Notices;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.NoticesResponse;
import com.jalrolix.keeng.network.response.RestImage;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.KeengUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InboxFragment extends FeedListFragment<Notices> implements ListViewLoadmore.OnLoadMoreListener {

    private NoticesAdapter noticesAdapter;
    /**
     * Set by TokenRefreshSuccessCallback or TokenRefreshErrorCallback once a token renewal for a
     * song lookup has been tried. TokenRefreshCallback renews only while it is false and clears it
     * once a lookup returns data.
     */
    boolean tokenRetried = false;
    /**
     * Shared by every notices request. A null list with error code 400 gets at most one retry
     * while pageNumber is 0. Any other null result goes to onNoticesLoaded(null), which shows the
     * error view.
     */
    private ResponseListener<NoticesResponse> loadCallback = new ResponseListener<NoticesResponse>() {
        @Override
        public void onResponse(NoticesResponse response) {
            if (response.getNotices(activity) != null) {
                onNoticesLoaded(response.getNotices(activity));
            } else if (response.getError() != null && response.getError().getCode() == 400) {
                // pageNumber works as a retry counter here. At 0 it becomes 1 and the same page is
                // requested again after 750 ms. A second failure falls through, and
                // onNoticesLoaded resets the counter to 0 for the next load.
                if (pageNumber < 1) {
                    pageNumber++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestNotices();
                        }
                    }, 750);
                } else {
                    onNoticesLoaded(null);
                }
            } else {
                onNoticesLoaded(null);
            }
        }
    };
    /**
     * Set while a token renewal for marking a notice read has been tried. LoginCheckCallback
     * renews only while it is false, and it is cleared by a 200 reply or by a network error in
     * markNoticeRead.
     */
    boolean loginRetried = false;

    public static InboxFragment newInstance() {
        Bundle args = new Bundle();
        InboxFragment fragment = new InboxFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dispatches on the notice's action type. The tapped view is disabled first and re-enabled
     * 1000 ms after the dispatch, so repeat taps within that second are not acted on by the view.
     */
    private void handleNoticeClick(Notices notices, final View view) {
        view.setEnabled(false);
        String idSong, idAlbum, idVideo, id, name, image;
        switch (notices.getActionType()) {
            case Notices.MESS_SIMPLE:
                if (notices.isHaveLink()) {
                    KeengUtils.goNextTabUrl(getActivity(), notices.getLink(), notices.getName());
                } else {
                    // Without a link, the notice opens in the detail screen, which receives its id
                    // and the notice itself. CLEAR_TOP with SINGLE_TOP reuses a detail screen
                    // already on the stack instead of stacking a new one.
                    Intent intent = new Intent(activity, NoticeInboxDetailActivity.class);
                    intent.putExtra("NOTICE_ID", notices.getId());
                    intent.putExtra("DATA", notices);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

                break;
            case Notices.MESS_ITEM_STATUS:
            case Notices.MESS_ITEM_REPLY_COMMENT:
            case Notices.LIKE_COMMENT:
                // Type 36 notices of these kinds open the image viewer by item id. All others are
                // converted to a feed item for the comment dialog.
                if (notices.getType() == 36) {
                    openImageViewer(notices.getItemId(), view);
                } else {
                    FeedsModel feed = ConvertHelper.noticeToFeedsModel(notices);
                    new CommentFeedDialog(activity, feed, true, true, true, tag).show();
                }
                break;
            case Notices.MESS_ITEM_PUSH_VIEW:
            case Notices.MESS_USER_FOLLOW:
            case Notices.ACTION_MAKE_FRIEND: {
                activity.openUserInfo(ConvertHelper.noticeToUserInfo(notices));
            }
            break;
            case Notices.MESS_SONG:
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_player_source), tag,
                        getString(R.string.ga_label_to_song));
                AllModel song = new AllModel();
                // A non-numeric item id is only logged. The song is still played, with its id left
                // unset.
                try {
                    idSong = notices.getItemId();
                    song.id = Long.parseLong(idSong);
                } catch (Exception e) {
                    ExceptionUtils.logException(tag, e);
                }
                name = notices.getName();
                song.name = name;
                song.type = 1;
                image = notices.getImage();
                song.image = image;
                song.setSource(20);
                activity.playSong(song);
                break;
            case Notices.MESS_VIDEO:
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_player_source), tag,
                        getString(R.string.ga_label_to_video));
                AllModel video = new AllModel();
                name = notices.getName();
                video.name = name;
                video.type = 3;
                image = notices.getImage();
                video.image = image;
                video.setSource(20);
                try {
                    idVideo = notices.getItemId();
                    video.id = Long.parseLong(idVideo);
                } catch (Exception e) {
                    ExceptionUtils.logException(tag, e);
                }
                activity.openVideo(video);
                break;
            case Notices.MESS_ALBUM:
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_player_source), tag,
                        getString(R.string.ga_label_to_album));
                // Unlike song and video, no source is set on the album before it is opened.
                AllModel album = new AllModel();
                try {
                    idAlbum = notices.getItemId();
                    album.id = Long.parseLong(idAlbum);
                } catch (Exception e) {
                    ExceptionUtils.logException(tag, e);
                }
                name = notices.getName();
                album.name = name;
                album.type = 2;
                image = notices.getImage();
                album.image = image;
                activity.openMedia(album);
                break;
            case Notices.ITEM_PLAYLIST:
            case Notices.ITEM_PLAYLIST_ADD_SCORE:
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_player_source), tag,
                        getString(R.string.ga_label_to_album));
                // The playlist carries the notice's user id along with its parsed id. A bad id is
                // logged and the id is left unset.
                PlayListModel playListModel = new PlayListModel();
                try {
                    id = notices.getItemId();
                    playListModel.id = Long.parseLong(id);
                } catch (Exception e) {
                    ExceptionUtils.logException(tag, e);
                }
                playListModel.setUserId(notices.getUserId());
                name = notices.getName();
                playListModel.name = name;
                playListModel.type = 20;
                activity.openPlaylist(playListModel);
                break;
            case Notices.MESS_UPDATE:
                Utilities.openMarket(activity, "com.vttm.keeng");
                break;
            case Notices.ACTION_AGREE_MAKE_FRIEND:
            case Notices.ITEM_NEW_USER:
                activity.openUserInfo(ConvertHelper.noticeToUserInfo(notices));
                break;
            case Notices.LIKE_IMAGE:
            case Notices.ITEM_IMAGE:
            case Notices.USER_LIKE_IMAGE:
            case Notices.USER_COMMENT_IMAGE:
                openImageViewer(notices.getItemId(), view);
                break;
            case Notices.ITEM_DEEPLINK:
                String songId = "";
                String link = notices.getLink().toLowerCase();

                String[] linkParts = link.split("\\?");

                if (linkParts.length > 1) {
                    String query = linkParts[1];
                    if (!TextUtils.isEmpty(query)) {
                        try {
                            String[] queryParams = query.split("&");

                            if (queryParams.length > 0) {
                                String[] idPair = queryParams[0].split("=");
                                if (idPair.length >= 2) {
                                    songId = idPair[1];
                                }
                            }
                            String nameSong = "";
                            if (queryParams.length > 1) {
                                nameSong = queryParams[1];
                            }

                        } catch (Exception e) {
                            ExceptionUtils.logException(tag, e);
                        }
                    }
                }
                // Only song deeplinks are handled here, matched on the lowercased link. Every
                // other link goes to the activity's isSpecialAction, with the original-case link
                // and the notice text.
                if (link.contains("keeng://song?id=")) {
                    playSongById(songId);
                } else {

                    activity.isSpecialAction(notices.getLink(), notices.getContentNotify(), "push_notify");
                }
                break;
        default:
            BzLog.logWarningTagged(tag, "Click inbox type:" + notices.getActionType());
            break;
        }

        // Re-enables the tapped view one second after the action started, whichever branch ran.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        }, 1000);
    }

    /**
     * Fetches the image's info before showing it. With data, a one-image viewer opens at index 0,
     * and isMine is true only when a user is logged in (id above 0) and owns the image. Without
     * data, a cancelable deleted-image dialog is shown. A network error is logged and a toast is
     * shown.
     */
    private void openImageViewer(String imageId, final View view) {
        new UserApi(activity).getInfoImage(imageId, new com.android.volley.Response.Listener<RestImage>() {

            @Override
            public void onResponse(RestImage response) {
                if (response != null && response.getData() != null) {

                    ImageModel image = response.getData();
                    List<ImageModel> imageModels = new ArrayList<>();
                    imageModels.add(image);
                    long userId = LoginObject.getId(activity);
                    boolean isMine = userId > 0 && userId == response.getData().getOwner_id();
                    new ShowImageDialog(activity, imageModels, 0, "",
                            isMine).show();
                } else {
                    DialogUtils.showCancelableDialog(activity,
                            getResources().getString(R.string.deleted_image), null, true);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                BzLog.logResponseError(tag, error);
                ToastUtils.showToast(activity, R.string.error_network);
            }
        });

    }

    /**
     * The refreshing flag drops a call made while a load is running, so only one notices request
     * is in flight at a time. onNoticesLoaded clears the flag when the load ends.
     */
    private void loadNoticesPage(boolean showLoading) {
        if (!refreshing) {
            if (showLoading) {
                showLoading();
            }
            refreshing = true;
            requestNotices();
        }
    }

    /**
     * Asks for page nextPage of pageSize items. A network error gets one retry after 3000 ms,
     * using the same pageNumber counter as the 400 case in loadCallback. A second failure is
     * reported as a null result.
     */
    private void requestNotices() {
        KeengApiClient api = new KeengApiClient(getContext());
        api.getNotify(nextPage, pageSize, loadCallback, new ModelErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                BzLog.logResponseError(tag, error);
                if (pageNumber < 1) {
                    pageNumber++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestNotices();
                        }
                    }, 3000);
                } else {
                    onNoticesLoaded(null);
                }
            }
        });
    }

    /**
     * Ends a load with either a page of notices or null for failure. Paging state is reset first,
     * and hasMoreData stays true only when the page held items, so an empty page stops load-more.
     * Exceptions from the adapter or view calls are logged and swallowed.
     */
    private void onNoticesLoaded(List<Notices> notices) {
        BzLog.logTagged(tag, "doAddResult ...............");
        pageNumber = 0;
        refreshing = false;
        hasMoreData = false;

        try {
            noticesAdapter.resetLoadMore();
            if (notices != null && !notices.isEmpty()) {
                hasMoreData = true;
            }
            // A failure drops any pending reload and shows an error view whose click starts a
            // fresh load with the spinner.
            if (notices == null) {
                // Loading failed
                if (needReload) {
                    needReload = false;
                }
                endLoad();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNoticesPage(true);
                    }
                });

            } else {
                // When nothing was loaded before and nothing came now, the empty result view is
                // shown. Otherwise reloadIfNeeded runs before the page is appended, the page is
                // added, and nextPage advances. An empty page while items already exist also takes
                // this branch.
                if (getItems().size() == 0 && notices.size() == 0) {
                    endLoad();
                    showLoadResult();
                    reloadIfNeeded();
                } else {
                    reloadIfNeeded();
                    endLoad();
                    showContent();
                    appendItems(notices);
                    noticesAdapter.notifyDataSetChanged();
                    nextPage += 1;
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public String getScreenName() {
        return "InboxFragment";
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while a load runs, while a restart from page 1 is pending, or after
        // a page came back empty.
        if (!refreshing && !needReload && hasMoreData) {
            beginLoad();
            loadNoticesPage(false);
        }
    }

    @Override
    public void onItemPlay(final View v, int position) {
        // Returns early until the fragment is set up, because the adapter is only built in the
        // delayed task of onActivityCreated.
        if (activity == null || noticesAdapter == null || v == null) {
            return;
        }
        Notices notices = noticesAdapter.getItemAt(position);
        if (notices != null) {
            handleNoticeClick(notices, v);
            // Marks the notice read only when online, when getIsWatched() is 0 (unread) and a notify id
            // exists. The click is handled either way.
            if (!App.isOffline() && notices.getIsWatched() == 0 && !TextUtils.isEmpty(notices.getNotify_id())) {
                markNoticeRead(notices.getNotify_id());
            }
        }
    }

    @Override
    public void onItemAvatarClick(View v, int position) {
        if (activity == null || noticesAdapter == null) {
            return;
        }
        Notices item = noticesAdapter.getItemAt(position);
        if (item != null) {
            activity.openUserInfo(ConvertHelper.noticeToUserInfo(item));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setToolbarTitleRes(R.string.notification);

        // The adapter is built and the first load starts 200 ms after activity creation. Items are
        // cleared first, and the adapter is given the list from getItems(), which appendItems
        // later fills. Attaching load-more makes this fragment's onLoadMore the callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearItems();
                noticesAdapter = new NoticesAdapter(activity, getItems(), tag);
                setupLinearAdapter(noticesAdapter);
                recyclerView.setItemAnimator(new LikeAnimator());
                noticesAdapter.attachLoadMore(recyclerView, InboxFragment.this);
                loadNoticesPage(true);
            }
        }, 200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        // Cancels pending requests under that tag. Clearing refreshing and the load-more state
        // keeps a later load from being blocked by a load that never finished.
        App.getInstance().cancelPendingRequests((Object) "TAG_GET_SONG_HOT");
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        showContent();
        if (noticesAdapter != null) {
            noticesAdapter.resetLoadMore();
        }

        super.onDetach();
    }

    /**
     * Runs on the main thread, and only between onStart and onStop while the fragment is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationEvent event) {
        BzLog.logWarningTagged(tag, "onMessageEvent: " + event);
        // Restarts from page 1. needReload holds off load-more in onLoadMore meanwhile.
        if (event.isUpdate()) {
            needReload = true;
            hasMoreData = true;
            nextPage = 1;
            loadNoticesPage(false);
            // Only when the fragment is visible to the user are the stored notification count set
            // to 0 and an event posted with false and 0.
            if (getUserVisibleHint()) {
                EventBusHelper.setNotificationCount(getContext(), 0);
                EventBusHelper.postNotificationEvent(false, 0);
            }
        }
    }

    /**
     * Looks up a song by id to play it. TokenRefreshCallback handles the reply, including one
     * token renewal and retry, while errors go to a plain ModelErrorListener.
     */
    final void playSongById(String id) {
        KeengApiClient api = new KeengApiClient(activity);
        api.getSongByIdentify(id, new TokenRefreshCallback(this, id), new ModelErrorListener());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so each start adds exactly one registration.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

    /**
     * Pull-to-refresh restarts from page 1. needReload blocks onLoadMore while this load runs.
     */
    @Override
    public void onRefresh() {
        needReload = true;
        hasMoreData = true;
        nextPage = 1;
        loadNoticesPage(false);
    }

    /**
     * Tells the server that a notice was read. On success, LoginCheckCallback reloads the list; on
     * a wrong-token reply, it renews the token once. A network error clears loginRetried so a
     * later tap may renew again.
     */
    final void markNoticeRead(String notifyId) {
        KeengApiClient api = new KeengApiClient(getContext());
        api.postNotify(notifyId, new LoginCheckCallback(this, notifyId), new ModelErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                loginRetried = false;
                BzLog.logResponseError(tag, error);
            }
        });
    }
}
