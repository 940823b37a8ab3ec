/*
 * Shows a user's profile as a header (avatar, cover, name) over a list whose adapter holds
 * profile, friends, listened history, album images, playlists and a paged activity feed. onAttach
 * captures the MainActivity and its upload helper, onActivityCreated clears state through
 * reloadData, and 200 ms later setupAdapter builds the adapter and calls loadAllData. loadAllData
 * posts the five section loads, and each load fills its field and redraws its adapter rows. The
 * refreshing flag lets only one batch run at a time and is cleared by onFeedsLoaded, reloadData,
 * onDetach and the logged-out feed path. Sticky TabPersonalEvents, taken between onStart and
 * onStop, reload sections after sign-in, sign-out or profile edits, and onUploaded receives
 * finished avatar, cover and image uploads.
 */
package com.jalrolix.keeng.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvovel.utilities.util.NetworkUtils;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;
import app.util.BzLog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.CategoryMenus;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.adapter.ProfileFeedAdapter;
import com.jalrolix.keeng.adapter.list.FeedsConverter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.callback.ConfirmListener;
import com.jalrolix.keeng.callback.MediaMaxCallback;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.control.RevealBackgroundView;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.data.config.MediaDao;
import com.jalrolix.keeng.comment.CommentDialog2;
import com.jalrolix.keeng.comment.FeedCommentDialog;
import com.jalrolix.keeng.event.AutoLoadingEvent;
import com.jalrolix.keeng.event.TabPersonalEvent;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.helper.UploadHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.ImageModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaMaxModel;
import com.jalrolix.keeng.model.MessMediaMaxModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.FeedsResponse;
import com.jalrolix.keeng.network.response.FriendsResponse;
import com.jalrolix.keeng.network.response.ImagesResponse;
import com.jalrolix.keeng.network.response.PlaylistResponse2;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestMessage;
import com.jalrolix.keeng.playlist.dialog.CreatePlaylistDialog;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for uploads, view clicks, app-bar offset changes and adapter
 * confirmations, so the views, adapter and upload helper all report back into this one object.
 */
public class TabPersonalFragment extends FeedListFragment implements UploadHelper.UploadListener, View.OnClickListener, AppBarLayout.OnOffsetChangedListener,
        RevealBackgroundView.OnRevealListener, ConfirmListener {

    /**
     * Shared by the four slide animations in animateHeaderIn, so each one slows down as it reaches
     * its resting place.
     */
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    // Users with an avatar come first
    private static Comparator<UserInfo> AVATAR_COMPARATOR = new Comparator<UserInfo>() {
        @Override
        public int compare(UserInfo lhs, UserInfo rhs) {
            // A null user counts as having no avatar. Returning 0 within a group keeps the
            // original order because Collections.sort is stable, so [noA, A1, noB, B1], where A1
            // and B1 have avatars, sorts to [A1, B1, noA, noB].
            String lhsAvatar = lhs != null ? lhs.getAvatar() : "";
            String rhsAvatar = rhs != null ? rhs.getAvatar() : "";
            if (!TextUtils.isEmpty(lhsAvatar) && TextUtils.isEmpty(rhsAvatar)) {
                return -1;
            } else if (TextUtils.isEmpty(lhsAvatar) && !TextUtils.isEmpty(rhsAvatar)) {
                return 1;
            } else {
                return 0;
            }
        }
    };
    /**
     * Header views found in onCreateView; they are null until it has run.
     */
    public TextView userName;
    public ImageView coverView, settingButton;
    public CircleImageView avatarView;
    private TextView titleToolbar;
    /**
     * Created in setupAdapter, which runs 200 ms after onActivityCreated. The load methods and
     * onFeedsLoaded call it without a null check, so they expect setupAdapter to have run.
     */
    private ProfileFeedAdapter profileAdapter;
    /**
     * Holds the delayed batch posted by loadAllData, so onDetach can drop a batch that has not run
     * yet with removeCallbacksAndMessages(null).
     */
    private final Handler loadHandler = new Handler();
    /**
     * Section data handed to the adapter. reloadData sets all of these except listened to null,
     * and the load methods refill them from the server.
     */
    private List<AllModel> listened;
    private List<FeedsModel> feeds;
    private List<UserInfo> users;
    private List<ImageModel> images;
    private List<PlayListModel> playlists;
    /**
     * Profile being shown. reloadData takes it from LoginObject.getMyInfo, and loadProfile
     * replaces it when the server returns user info.
     */
    private UserInfo user;
    /**
     * Total image count reported by the server. It can be larger than the handful of images loaded
     * for the section.
     */
    private int imageCount;
    /**
     * Taken from MainActivity in onAttach. setupAdapter registers this fragment as its listener,
     * and onDestroy unregisters it and drops the reference.
     */
    private UploadHelper uploadPresenter;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBar;
    /**
     * Last state seen by onOffsetChanged. Alpha and visibility switches run only when the state
     * changes, not on every scroll pixel.
     */
    private AppConstants.PanelState appBarState = AppConstants.PanelState.IDLE;
    private MainActivity mainActivity;
    private PrefsManager preferences;
    /**
     * Kept so that a second create request or a finished create call can dismiss the dialog that
     * is still open.
     */
    private CreatePlaylistDialog createPlaylistDialog;
    /**
     * Read from config at the end of onActivityCreated. When true, each loadAllData batch also
     * asks for the media-max icon.
     */
    private boolean mediaMaxEnabled = false;
    /**
     * Last media-max model that came with a non-empty display flag; openMediaMax reads its code.
     */
    MediaMaxModel mediaMaxInfo;

    MediaMaxCallback mediaMaxCallback = new MediaMaxCallback() {
        @Override
        public void onMediaMaxLoaded(MediaMaxModel mediaMaxModel) {
            // Only a non-empty display value updates the adapter flag and the stored model; row 0
            // is then redrawn to show it. An empty value leaves the previous model in place.
            String display = mediaMaxModel.isDisplay();
            if (!TextUtils.isEmpty(display) && profileAdapter != null) {
                profileAdapter.setLoginFlag(display);
                mediaMaxInfo = mediaMaxModel;
                profileAdapter.notifyItemChanged(0);
            }
        }

        @Override
        public void onMessMediaMaxLoaded(MessMediaMaxModel messMediaMaxModel) {

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onMediaMaxItemLoaded(RestMessage restMessage) {
            // An error message takes priority over data. A success toast appears only when the
            // data code is 200, so any other code shows nothing.
            if (restMessage.getError() != null) {
                ToastUtils.showToast(mainActivity, restMessage.getError().getMessage());
            } else if (restMessage.getData() != null
                    && restMessage.getData().getCode() == 200) {
                ToastUtils.showToast(mainActivity, restMessage.getData().getMessage());
            }
        }
    };

    /**
     * Set after a token renewal attempt, whether it succeeded or failed, and cleared by the next
     * history response that carries data. While it is set, another wrong-token reply does not
     * start a second renewal, so the history call and the renewal cannot loop.
     */
    private boolean tokenRefreshed = false;

    /**
     * Handles both outcomes of createPlaylist; the network-error path passes a null result.
     */
    private void handleCreatePlaylistResult(RestCommandResult result, String playlistName) {
        // A non-empty data string counts as success and is read as the new playlist id.
        if (result != null && !TextUtils.isEmpty(result.getDataOrLogout(mainActivity))) {
            PlayListModel model = new PlayListModel();
            // If the data is not numeric the exception is only logged, and the model is still
            // added with its default id.
            try {
                model.id = Integer.parseInt(result.getData());
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
            model.name = playlistName;
            model.type = 20;
            // The model goes into getItems(), then the playlists field is saved, and then
            // loadPlaylists fetches the list from the server again and replaces that field.
            getItems().add(model);
            savePlaylists();
            ToastUtils.showToast(mainActivity,
                    mainActivity.getString(R.string.create_playlist) + " " + mainActivity.getString(
                            R.string._succeed));
            loadPlaylists();
        } else {
            // A server error object shows its own message. A network failure or an empty result
            // shows the generic "failed" toast.
            if (result != null && result.getError() != null) {
                result.showErrorMessage(mainActivity);
            } else {
                ToastUtils.showToast(mainActivity,
                        mainActivity.getString(R.string.create_playlist) + " " + mainActivity.getString(
                                R.string._failed));
            }
        }
        // Runs for every outcome, so the create dialog is closed whether the call succeeded or
        // not.
        if (createPlaylistDialog != null) {
            createPlaylistDialog.dismiss();
        }
    }

    /**
     * While refreshing is true, extra calls do nothing. A pull-to-refresh during a running batch
     * is therefore dropped until onFeedsLoaded, reloadData or onDetach clears the flag.
     */
    private void loadAllData(boolean delay) {
        if (!refreshing) {
            refreshing = true;
            // The five loads run 200 ms after the call, unless onDetach drops them first. The delay
            // argument does not change this.
            loadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadProfile();
                    loadListened();
                    loadImages();
                    loadPlaylists();
                    loadFeeds();
                    // mediaMaxEnabled is read when the batch runs, not when it is posted.
                    if (mediaMaxEnabled) {
                        RequestUtils.loadIconMedia(mainActivity,mediaMaxCallback);
                    }
                }
            }, 200);
        }
    }

    /**
     * Feed callback for every outcome; a null list means an error or an empty response.
     */
    private void onFeedsLoaded(List<FeedsModel> result) {
        // Hides the members spinner that loadFeeds turned on and ends the refreshing window, so
        // the next loadAllData can start.
        profileAdapter.setShowMembers(false);
        refreshing = false;
        try {
            // updateHasMore sees the raw result, including null, before null entries are removed.
            updateHasMore(result);
            if (result == null) {
                if (needReload) {
                    needReload = false;
                }
                // On failure nextPage is not advanced, so the next load-more asks for the same
                // page again.
                profileAdapter.resetLoadMore();
                showContent();
            } else {
                reloadIfNeeded();
                showContent();
                if (result != null) {
                    // Walks backwards so that removing an element does not shift indices still to
                    // be checked. For example, [a, null, b] is checked at 2, 1 and 0 and ends as
                    // [a, b].
                    for (int i = result.size() - 1; i >= 0; i--) {
                        if (result.get(i) == null) {
                            result.remove(i);
                        }
                    }
                }
                // A first load or page 1 makes the result list itself the feeds list; later pages
                // are appended to it.
                if (feeds == null || nextPage == 1) {
                    feeds = result;
                } else {
                    feeds.addAll(result);
                }

                profileAdapter.setFeeds(feeds);
                profileAdapter.resetLoadMore();
                profileAdapter.notifyDataSetChanged();
                // Advanced after any non-null page, including an empty one.
                nextPage++;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * Both the success and error listeners end in handleCreatePlaylistResult, so the dialog is
     * closed and a toast is shown either way.
     */
    private void createPlaylist(final String playlistName) {
        KeengApi api = new KeengApi(mainActivity);
        Response.Listener<RestCommandResult> listener = new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult result) {
                handleCreatePlaylistResult(result, playlistName);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleCreatePlaylistResult(null, playlistName);
            }
        };
        api.createPlaylist(playlistName, 1, listener, errorListener);
    }


    /**
     * Places the app bar, avatar and name one own height above their resting place and the list
     * one screen height below it, then slides them back.
     */
    private void animateHeaderIn() {
        appBar.setTranslationY(-appBar.getHeight());
        avatarView.setTranslationY(-avatarView.getHeight());
        userName.setTranslationY(-userName.getHeight());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // Read before the list is moved; the list's final translation is this top margin, not 0.
        int finalMargin = layoutParams.topMargin;
        recyclerView.setTranslationY(DeviceUtils.getScreenHeight(mainActivity));
        appBar.animate().translationY(0).setDuration(300).setInterpolator(DECELERATE_INTERPOLATOR);
        // The start delays stagger bar (0), name (100), avatar (200) and list (300 ms). Each moves
        // for 300 ms, so the whole entry takes 600 ms.
        userName.animate().translationY(0).setDuration(300).setStartDelay(100).setInterpolator(DECELERATE_INTERPOLATOR);
        avatarView.animate().translationY(0).setDuration(300).setStartDelay(200).setInterpolator(DECELERATE_INTERPOLATOR);
        recyclerView.animate().translationY(finalMargin).setDuration(300).setStartDelay(300).setInterpolator(DECELERATE_INTERPOLATOR);
    }

    /**
     * Builds the adapter from whatever reloadData left in the fields, mostly nulls, attaches it to
     * the list, and then starts the full load that fills it.
     */
    private void setupAdapter() {
        if (uploadPresenter != null) {
            uploadPresenter.setListener(this);
        }
        profileAdapter = new ProfileFeedAdapter(mainActivity, tag);
        profileAdapter.resetFlags();
        profileAdapter.setAlbums(listened);
        profileAdapter.setUserInfo(user);
        profileAdapter.setMembers(users);
        profileAdapter.setImages(images, imageCount);
        profileAdapter.setPlaylists(playlists);
        profileAdapter.setFeeds(feeds);
        profileAdapter.notifyDataSetChanged();
        // The cast picks which setListener overload receives this fragment, since it implements
        // several listener types.
        profileAdapter.setListener((ConfirmListener) this);
        setupLinearAdapter(profileAdapter);
        loadAllData(true);
        // Shows the mini player 500 ms later, 300 ms after the section loads are posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusHelper.showMiniPlayer();

            }
        }, 500);
    }

    /**
     * Requests the page nextPage of the user's action history; every response or error goes to
     * onFeedsLoaded.
     */
    private void loadFeeds() {
        if (LoginObject.isLogin(mainActivity)) {
            profileAdapter.setShowMembers(true);
            // The members flag turned on here is turned off again at the start of onFeedsLoaded.
            new UserApi(mainActivity).getActionUserHistory(user.getId(), nextPage, new Response.Listener<FeedsResponse>() {
                @Override
                public void onResponse(FeedsResponse response) {
                    List<FeedsModel> results = null;
                    if (response != null) {
                        results = response.getFeeds(mainActivity);
                        onFeedsLoaded(results);
                    } else {
                        // A null response is treated like an error, so the spinner and refreshing
                        // flag are still cleared.
                        onFeedsLoaded(null);
                    }
                }
            }, new ModelErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(tag, error);
                    onFeedsLoaded(null);
                }
            });
        } else {
            // Logged out, no request is sent, so refreshing is cleared here instead of in
            // onFeedsLoaded and the feed is emptied.
            profileAdapter.setShowMembers(false);
            refreshing = false;
            feeds = null;
            profileAdapter.setFeeds(feeds);
            profileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the user's album images, passing 0 and 5 as paging arguments, plus the total count,
     * and redraws adapter row 3.
     */
    private void loadImages() {
        if (LoginObject.isLogin(mainActivity)) {
            profileAdapter.setShowImages(true);
            UserApi userApi = new UserApi(mainActivity);
            userApi.getAlbumImages(user.getId(), 0, 5, new ResponseListener<ImagesResponse>() {
                @Override
                public void onResponse(ImagesResponse response) {
                    profileAdapter.setShowImages(false);
                    // The list and the count are stored together so the adapter can show how many
                    // more images exist beyond those loaded.
                    images = response.getImages(mainActivity);
                    imageCount = response.getTotalImages();
                    profileAdapter.setImages(images, imageCount);
                    profileAdapter.notifyItemChanged(3);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error the previous images and count stay in the fields; only the spinner
                    // flag is cleared.
                    BzLog.logResponseError(tag, error);
                    profileAdapter.setShowImages(false);
                    profileAdapter.notifyItemChanged(3);
                }
            });
        } else {
            images = null;
            imageCount = 0;
            // Logged out, the images flag is set to true and no callback turns it off.
            profileAdapter.setShowImages(true);
            profileAdapter.setImages(images, imageCount);
            profileAdapter.notifyItemChanged(3);
        }
    }

    /**
     * Fills the listened section, row 2, with at most five items. It uses the server history when
     * that is non-empty and the local cache otherwise, and a non-empty server list also replaces
     * the cache.
     */
    private void loadListened() {
        if (LoginObject.isLogin(mainActivity)) {
            profileAdapter.setShowAlbums(true);
            new UserApi(mainActivity).getHistoryUserByType(1, String.valueOf(user.getId()), 1, 20, new ResponseListener<AllModelResponse>() {
                        @Override
                        public void onResponse(AllModelResponse response) {
                            try {
                                if (response.getData() != null) {
                                    // A response with data resets the renewal guard, so a later
                                    // wrong-token reply may renew again.
                                    tokenRefreshed = false;
                                    List<AllModel> serverHistory = response.getData();
                                    if (serverHistory.isEmpty()) {
                                        // Fall back to the locally cached history
                                        if (listened == null)
                                            listened = new ArrayList<AllModel>();
                                        else
                                            listened.clear();
                                        // Used when the server returns an empty list, so
                                        // previously cached items still show.
                                        listened.addAll(MediaDao.getInstance().getMediaByActionType("PLAYLIST_LISTENED_LOCAL", 5));
                                    } else {
                                        if (listened == null)
                                            listened = new ArrayList<AllModel>();
                                        else
                                            listened.clear();
                                        // Keeps min(size, 5) items. For example, 12 server items
                                        // keep items 0 to 4, and 3 server items keep all three.
                                        int lengthListen = serverHistory.size() < 5 ? serverHistory.size() : 5;
                                        listened.addAll(serverHistory.subList(0, lengthListen));
                                        // Replace the local cache with the server history
                                        MediaDao mediaDao = MediaDao.getInstance();
                                        // Clears every cached row with this action type before
                                        // writing the new server list.
                                        mediaDao.deleteByActionType("PLAYLIST_LISTENED_LOCAL");
                                        AllModel allModel;
                                        // Iterates from the last item to the first, so items are
                                        // written in reverse server order and null entries are
                                        // skipped. Each one is relabelled with the local action
                                        // type so the fallback query above can find it later.
                                        for (int i = serverHistory.size() - 1; i >= 0; i--) {
                                            allModel = serverHistory.get(i);
                                            if (allModel != null) {
                                                allModel.setActionType("PLAYLIST_LISTENED_LOCAL");
                                                mediaDao.deleteMedia(allModel.getId(), "PLAYLIST_LISTENED_LOCAL");
                                                mediaDao.insert(allModel);
                                            }
                                        }
                                    }
                                    // The server and cache branches both end here, clearing the
                                    // albums spinner and redrawing row 2.
                                    profileAdapter.setShowAlbums(false);
                                    ConvertHelper.setSourceAndAssignImages(listened, 27);
                                    profileAdapter.setAlbums(listened);
                                    profileAdapter.notifyItemChanged(2);
                                } else if (response.getError() != null && response.getError().isWrongtoken() && !tokenRefreshed) {
                                    refreshing = false;
                                    refreshToken();
                                }
                            } catch (Exception e) {
                                ExceptionUtils.logException(tag, e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            BzLog.logResponseError(tag, error);
                            profileAdapter.setShowAlbums(false);
                            profileAdapter.notifyItemChanged(2);
                        }
                    });
        } else {
            // Logged out, the local cache fills row 2 without any request.
            if (listened == null)
                listened = new ArrayList<AllModel>();
            else
                listened.clear();
            listened.addAll(MediaDao.getInstance().getMediaByActionType("PLAYLIST_LISTENED_LOCAL", 5));
            ConvertHelper.setSourceAndAssignImages(listened, 27);
            profileAdapter.setShowAlbums(false);
            profileAdapter.setAlbums(listened);
            profileAdapter.notifyItemChanged(2);
        }
    }

    /**
     * Loads the user's playlists into row 4; a non-null list is also written to preferences by
     * savePlaylists.
     */
    private void loadPlaylists() {
        if (LoginObject.isLogin(mainActivity)) {
            profileAdapter.setShowPlaylists(true);
            KeengApi api = new KeengApi(mainActivity);
            api.getPlaylists(user.getId(), new ResponseListener<PlaylistResponse2>() {
                @Override
                public void onResponse(PlaylistResponse2 response) {
                    // The null check uses getPlaylists(mainActivity), while the list stored comes
                    // from getData().
                    if (response.getPlaylists(mainActivity) != null) {
                        playlists = response.getData();
                        savePlaylists();
                    } else {
                        // A null list is not saved, so preferences keep the JSON from the last
                        // successful load.
                        playlists = null;
                    }
                    profileAdapter.setShowPlaylists(false);
                    profileAdapter.setPlaylists(playlists);
                    profileAdapter.notifyItemChanged(4);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(tag, error);
                    profileAdapter.setShowPlaylists(false);
                    profileAdapter.notifyItemChanged(4);
                }
            });
        } else {
            playlists = null;
            profileAdapter.setShowPlaylists(true);
            profileAdapter.setPlaylists(playlists);
            profileAdapter.notifyItemChanged(4);
        }
    }

    /**
     * Refreshes the shown user and the friend list, then redraws adapter rows 0 and 1.
     */
    private void loadProfile() {
        if (LoginObject.isLogin(mainActivity)) {
            profileAdapter.setShowUsers(true);
            AccountApi accountApi = new AccountApi(mainActivity);
            accountApi.getProfile(user.getId(), new ResponseListener<FriendsResponse>() {
                @Override
                public void onResponse(FriendsResponse response) {
                    if (response.getData() != null) {
                        // If the response has no user info the current user is kept, but the
                        // header views and adapter are refreshed anyway.
                        if (response.getData().getUserInfo() != null) {
                            user = response.getData().getUserInfo();
                        }
                        profileAdapter.setUserInfo(user);
                        updateUserViews();
                        users = response.getData().getFriends();
                        // Sorts the friend list in place so friends with avatars come first.
                        Collections.sort(users, AVATAR_COMPARATOR);
                        // The adapter gets the server's total friend count, which can differ from
                        // the size of the list returned.
                        profileAdapter.setMemberCount(response.getData().getTotalFriend());
                    } else {
                        users = null;
                    }
                    profileAdapter.setShowUsers(false);
                    profileAdapter.setMembers(users);
                    profileAdapter.notifyItemChanged(0);
                    profileAdapter.notifyItemChanged(1);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(tag, error);
                    profileAdapter.setShowUsers(false);
                    profileAdapter.notifyItemChanged(0);
                    profileAdapter.notifyItemChanged(1);
                }
            });
        } else {
            // Logged out, the friend list is cleared without a request.
            users = null;
            profileAdapter.setShowUsers(false);
            profileAdapter.setMembers(users);
            profileAdapter.notifyItemChanged(0);
            profileAdapter.notifyItemChanged(1);
        }

    }

    /**
     * The arguments bundle is empty; the user is read from LoginObject in reloadData.
     */
    public static TabPersonalFragment newInstance() {
        Bundle args = new Bundle();
        TabPersonalFragment fragment = new TabPersonalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Renews the session token and, on success, retries the listened history 750 ms later.
     */
    private void refreshToken() {
        AccountApi api = new AccountApi(mainActivity);
        api.renewToken(false, new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                // Set on both outcomes so that a wrong-token reply to the retry does not start
                // another renewal.
                tokenRefreshed = true;
                // An empty data string leaves the stored token as it is and schedules no retry.
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    LoginObject.updateSessionToken(mainActivity, response.getData());
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadListened();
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

    /**
     * Stores the current playlists field as JSON under KEY_PLAYLIST; Gson writes a null field as
     * the text null.
     */
    private void savePlaylists() {
        Gson gson = new Gson();
        preferences.putString("KEY_PLAYLIST", gson.toJson(playlists));
    }

    /**
     * Returns early until onCreateView has bound the toolbar. Otherwise it hides both the custom
     * title and the collapsing title and expands the bar.
     */
    private void expandAppBar() {
        if (collapsingToolbar == null) {
            return;
        }
        // The custom title stays hidden until onOffsetChanged sees the bar collapsed.
        titleToolbar.setAlpha(0.0f);
        collapsingToolbar.setTitleEnabled(false);
        if (appBar != null) {
            appBar.setExpanded(true);
        }
    }

    @Override
    public String getScreenName() {
        return "TabPersonalFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }

    /**
     * Upload type 1 is the one onUploaded handles as the avatar. Without camera and storage
     * permission, a permission dialog is shown instead of the picker.
     */
    private void pickAvatar() {
        if (mainActivity != null && !mainActivity.isFinishing()) {
            if (PermissionHelper.isCameraStoragePermissionGranted(mainActivity)) {
                uploadPresenter.setActivity(mainActivity);
                uploadPresenter.setUploadType(1);
                uploadPresenter.showBottomSheet();
            } else {
                DialogUtils.showAvatarCoverPermissionDialog(mainActivity, 41);
            }
        }
    }

    /**
     * Same flow as pickAvatar, but with upload type 2, which onUploaded handles as the cover.
     */
    private void pickCover() {
        if (mainActivity != null && !mainActivity.isFinishing()) {
            if (PermissionHelper.isCameraStoragePermissionGranted(mainActivity)) {
                uploadPresenter.setActivity(mainActivity);
                uploadPresenter.setUploadType(2);
                uploadPresenter.showBottomSheet();
            } else {
                DialogUtils.showAvatarCoverPermissionDialog(mainActivity, 48);
            }
        }
    }

    /**
     * Requires login and then passes an action id to MainActivity; no analytics event is sent
     * here.
     */
    public void openAccumulate() {
        if (!LoginObject.isLogin(mainActivity)) {
            requireLogin();
        } else {
            mainActivity.handleFragmentAction(189);
        }
    }

    public void openFavourite() {
        Bundle bundle = new Bundle();
        // The bundle carries the shown user under DATA for the target screen.
        bundle.putSerializable("DATA", user);
        if (!LoginObject.isLogin(mainActivity)) {
            requireLogin();
        } else {
            mainActivity.showFragment(166, bundle);
        }
        // The event is sent whether or not the user was logged in.
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.ga_label_pr_favorite));
    }

    public void openFriendList() {
        if (!LoginObject.isLogin(mainActivity)) {
            requireLogin();
        } else {
            // Needs the contacts permission; without it, only the explanation dialog is shown.
            if (PermissionHelper.isPermissionGranted(mainActivity, Manifest.permission.READ_CONTACTS)) {
                new Bundle();
                // The friend screen opens with a null bundle.
                mainActivity.showFragment(119, (Bundle) null);
            } else {
                DialogUtils.showContactPermissionDialog(mainActivity, mainActivity.getString(R.string.permission_contact),
                        7);
            }
        }
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.ga_label_pr_friend_list));
    }

    public void openHistory() {
        Bundle bundle = new Bundle();
        // Opens without a login check, so it reads the id of whatever user is loaded, with TYPE 1.
        bundle.putLong("DATA", user.getId());
        bundle.putInt("TYPE", 1);
        mainActivity.showFragment(187, bundle);
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.ga_label_pr_listened));
    }

    public void openPlaylistTab() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", user);
        if (LoginObject.isLogin(mainActivity))
            mainActivity.showFragment(165, bundle);
        else requireLogin();
        // The label here is the playlist string itself rather than a ga_label resource.
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.playlist));
    }

    public void openMediaMax() {
        // Only codes 1 and 2 open the screen, and the whole model is passed in the bundle; any
        // other code shows the default error toast.
        if (mediaMaxInfo.getCode() == 1 || mediaMaxInfo.getCode() == 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MEDIA_MAX_INFO", mediaMaxInfo);
            mainActivity.showFragment(226, bundle);
        } else {
            ToastUtils.showToast(mainActivity, R.string.error_message_default);
        }
    }

    public void openNotification() {
        if (!LoginObject.isLogin(mainActivity)) {
            requireLogin();
        } else {
            mainActivity.handleFragmentAction(101);
            // Unlike most open methods here, the event is sent only after the login check passes.
            AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                    R.string.ga_action_click_on_tab_profile),
                    mainActivity.getString(R.string.notification));
        }
    }

    @Override
    public void onUploaded(int uploadType, String url) {
        BzLog.logTagged(tag, "uploadDone url: " + url);
        // A null helper means onDestroy has already run, so late results are ignored.
        if (uploadPresenter != null) {
            switch (uploadType) {
                case 1:
                    user.setAvatar(url);
                    ImageLoader.loadAvatarSmall(user.getAvatar(), avatarView);
                    // After the avatar or cover is updated locally, other listeners are told
                    // through EventBusHelper.
                    EventBusHelper.notifyAvatarUpdated(157);
                    break;
                case 2:
                    user.setCover(url);
                    ImageLoader.loadSlideImageById(user.getCover(), coverView, (int) user.getId());
                    EventBusHelper.notifyCoverUpdated(157);
                    break;
                case 0:
                    // A new album image only reloads the image section.
                    loadImages();
                    break;
            }
        }
    }

    @Override
    public void onItemSelected(View view, AppConstants.NavigationTarget navigationTarget) {
        // The tapped view goes through disableTemporarily before the target screen is chosen.
        PlaylistAvatarUtils.disableTemporarily(view);
        switch (navigationTarget) {
            case MEDIA_MAX:
                openMediaMax();
                break;
            case HISTORY:
                openHistory();
                break;
            case REGISTER_VIP:
                openRegisterVip();
                break;
            case SETTING:
                openSetting();
                break;
            case PLAYLIST:
                openPlaylistTab();
                break;
            case FRIEND_FOLLOW:
                openFriendList();
                break;
            case NOTIFICATION:
                openNotification();
                break;
            case FAVOURITE:
                openFavourite();
                break;
            case ACCUMULATE:
                openAccumulate();
                break;
            case OFFLINE:
                openOfflineMusic();
                break;
            case SONG_UPLOAD:
                openUploadedSongs();
                break;
            case CLICK_BACK:
                goBack();
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        AppConstants.PanelState newState;
        // Offset 0 means expanded, an absolute offset of at least the total scroll range means
        // collapsed, and anything in between is idle. The name and title switches run only when
        // the state changes.
        if (offset == 0) {
            newState = AppConstants.PanelState.EXPANDED;
            if (appBarState != AppConstants.PanelState.EXPANDED) {
                userName.setAlpha(1);
                titleToolbar.setAlpha(0.0f);
                userName.setVisibility(View.VISIBLE);
            }
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            newState = AppConstants.PanelState.COLLAPSED;
            if (appBarState != AppConstants.PanelState.COLLAPSED) {
                userName.setAlpha(0);
                titleToolbar.setAlpha(1f);
                userName.setVisibility(View.GONE);
            }
        } else {
            newState = AppConstants.PanelState.IDLE;
            if (appBarState != AppConstants.PanelState.IDLE) {
                userName.setAlpha(1);
                titleToolbar.setAlpha(0.0f);
                userName.setVisibility(View.VISIBLE);
            }
        }
        appBarState = newState;
        if (appBarLayout != null) {
            // Runs on every offset after the state block, so the name alpha set above is
            // overwritten each time and only its visibility and the title alpha persist. For
            // example, offset -150 with a range of 300 gives alpha 0.5, and a full collapse gives
            // 0.
            userName.setAlpha(1.0f - Math.abs((float) offset / (float) appBarLayout.getTotalScrollRange()));
            avatarView.setAlpha(1.0f - Math.abs((float) offset / (float) appBarLayout.getTotalScrollRange()));
        }
    }

    @Override
    protected void deleteFeed(final FeedsModel feed, final int position) {
        if (mainActivity != null) {
            mainActivity.showProcessing();
        }
        UserApi userApi = new UserApi(mainActivity);
        userApi.deactivateStatus(feed.getIDcommentFeeds(), new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                if (mainActivity != null) {
                    mainActivity.dismissProgress();
                }
                if (response.isSuccessful(mainActivity)) {
                    // Removes the feed object from the list and animates removal at the adapter
                    // position the caller passed, which has to still point at that row.
                    if (feeds != null) {
                        feeds.remove(feed);
                        if (profileAdapter != null) {
                            profileAdapter.notifyItemRemoved(position);
                        }
                    }
                    // show notification
                    ToastUtils.showToast(mainActivity, mainActivity.getString(R.string.delete_sharing) + " " + mainActivity.getString(
                            R.string._succeed));
                } else {
                    if (response.getError() != null) {
                        response.showErrorMessage(mainActivity);
                    } else {
                        // show notification
                        ToastUtils.showToast(mainActivity,
                                mainActivity.getString(R.string.delete_sharing) + " " + mainActivity.getString(R.string._failed));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress view is dismissed but no toast is shown.
                BzLog.logResponseError(tag, error);
                if (mainActivity != null) {
                    mainActivity.dismissProgress();
                }
            }
        });
    }

    public void openOfflineMusic() {
        // Needs storage permission only, not a login.
        if (PermissionHelper.isStoragePermissionGranted(mainActivity)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA", user);
            mainActivity.showFragment(164, bundle);
        } else {
            DialogUtils.showStoragePermissionDialog(mainActivity, mainActivity.getString(R.string.permission_storage),
                    37);
        }
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.ga_label_pr_offline_music));
    }

    public void openSetting() {
        mainActivity.handleFragmentAction(163);
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.ga_label_pr_setting));
    }

    /**
     * Only the signed-in owner, with a network connection, can change the avatar. Logged-out users
     * only get requireLogin.
     */
    public void onAvatarClick(View view) {
        if (mainActivity == null) {
            return;
        }
        //Handle GA
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.ga_label_pr_avatar));
        if (!LoginObject.isLogin(mainActivity)) {
            requireLogin();
        } else {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showToast(mainActivity, R.string.error_network);
            } else {
                // Nothing happens unless the shown user is the signed-in user.
                if (user.isMyUser(mainActivity)) {
                    pickAvatar();
                }
            }
        }
    }

    /**
     * Cancels pending profile requests by tag, empties every section and the paging, reloads the
     * user from LoginObject, and pushes the empty state into the adapter if one exists.
     */
    public void reloadData(boolean resetListened) {
        App.getRequestQueue().cancelAll("TAG_GET_PROFILE");
        App.getRequestQueue().cancelAll("TAG_GET_ALBUM_IMAGE");
        App.getRequestQueue().cancelAll("TAG_GET_LIST_PLAYLIST");
        App.getRequestQueue().cancelAll("TAG_GET_ACTION_USER_HISTORY");
        App.getRequestQueue().cancelAll("TAG_GET_HISTORY_USER_BY_TYPE");
        refreshing = false;
        images = null;
        playlists = null;
        feeds = null;
        users = null;
        imageCount = 0;
        // With resetListened, the listened list becomes an empty list if there is no adapter yet,
        // or is refilled by loadListened if there is one. Without it, the list is set to null.
        if (resetListened) {
            if (profileAdapter == null) {
                if (listened == null)
                    listened = new ArrayList<AllModel>();
                else
                    listened.clear();
            } else {
                loadListened();
            }
        } else {
            listened = null;
        }
        user = LoginObject.getMyInfo(mainActivity);

        // The next feed request starts again from page 1.
        nextPage = 1;
        updateUserViews();
        if (profileAdapter != null) {
            profileAdapter.resetFlags();
            profileAdapter.setAlbums(listened);
            profileAdapter.setUserInfo(user);
            profileAdapter.setMembers(users);
            profileAdapter.setImages(images, imageCount);
            profileAdapter.setPlaylists(playlists);
            profileAdapter.setFeeds(feeds);
            profileAdapter.notifyDataSetChanged();
        }
    }

    public void openUploadedSongs() {
        if (!LoginObject.isLogin(mainActivity)) {
            requireLogin();
        } else {
            // Store-release builds show the config's disabled-function message instead of the
            // screen.
            if (ConfigDao.getInstance().isStoreRelease()) {
                ToastUtils.showToast(mainActivity, ConfigDao.getInstance().getMsgOffFunction());
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", user);
                mainActivity.showFragment(167, bundle);
            }
        }
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.ga_label_pr_uploaded_music));
    }

    public void onCoverClick(View view) {
        if (mainActivity == null) {
            return;
        }
        //Handle GA
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.ga_label_pr_cover));
        // Unlike onAvatarClick, a logged-out tap returns quietly without calling requireLogin.
        if (!LoginObject.isLogin(mainActivity)) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(mainActivity, R.string.error_network);
        } else {
            if (user.isMyUser(mainActivity)) {
                pickCover();
            }
        }
    }

    @Override
    public void onItemPlay(View view, int position) {
        if (mainActivity == null || profileAdapter == null) {
            return;
        }
        // A negative feed position means the tap was outside the feed rows, so nothing opens.
        int feedPosition = profileAdapter.getFeedPosition(position);
        if (feedPosition >= 0) {
            FeedsModel currentFeed = profileAdapter.getItemAt(position);
            if (currentFeed == null) {
                return;
            }
            AllModel model = toMediaModel(currentFeed);
            if (model != null) {
                switch (model.getType()) {
                    case 1:
                        if (model.getTypeView() == 1) {
                            mainActivity.openVideo(model);
                        } else if (model.getTypeView() == 0) {
                            mainActivity.showRegisVipDialogSimple();
                        } else if (model.getTypeView() == 2) {
                            mainActivity.showCopyrightDialogSimple();
                        }
                        break;
                    case 2:
                    case AllModel.TYPE_ITEM_VIDEO_LIST:
                        mainActivity.openMedia(model);
                        break;
                    case 3:
                        mainActivity.openVideo(model);
                        break;
                    case AllModel.TYPE_ITEM_PLAYLIST:
                    // Playlist items are converted from AllModel to a playlist model before they
                    // are opened.
                    case 100:
                        mainActivity.openPlaylist(ConvertHelper.allModelToPlayList(model));
                        break;
                    case AllModel.TYPE_YOUTUBE_LIVEVIDEO:
                        mainActivity.playYoutube(model);
                        break;
                }
            }
        }
    }

    public void openRegisterVip() {
        if (!LoginObject.isLogin(mainActivity)) {
            requireLogin();
        } else {
            if (ConfigDao.getInstance().isStoreRelease()) {
                ToastUtils.showToast(mainActivity, ConfigDao.getInstance().getMsgOffFunction());
            } else {
                mainActivity.handleFragmentAction(153);
            }
        }
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.ga_label_pr_register_vip));
    }

    public void onNameClick(View view) {
        // Logged-out users get the login prompt. Logged-in users only trigger the analytics event
        // below, which is sent in both cases.
        if (!LoginObject.isLogin(mainActivity)) {
            Utilities.requireLogin(mainActivity, 0);
        }
        //Handle GA
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.ga_label_pr_name));
    }

    @Override
    public void onItemShare(View view, int position) {
        if (mainActivity == null || profileAdapter == null) {
            return;
        }
        int feedPosition = profileAdapter.getFeedPosition(position);
        if (feedPosition >= 0) {
            final FeedsModel feed = profileAdapter.getItemAt(position);
            if (feed == null) {
                return;
            }
            DialogInterface.OnDismissListener dismissListener;
            int actionType = feed.getActionType();
            // For these action types, FeedCommentDialog reports the full count, which replaces the
            // stored one.
            if (actionType == FeedsModel.ACTION_CHANGE_AVATAR || actionType == FeedsModel.ACTION_POST_BLAST
                    || actionType == 36) {
                dismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dialog instanceof FeedCommentDialog) {
                            FeedCommentDialog parent = (FeedCommentDialog) dialog;
                            int newComments = parent.getCommentCount();
                            feed.setCount_comment_status(newComments);
                            profileAdapter.notifyItemChanged(position);
                        }
                    }
                };
            } else {
                // A feed without comment_feed goes through MainActivity's dialog. Its
                // CommentDialog2 reports only the comments added, which are summed with the old
                // count: 4 existing plus 2 added stores 6.
                if (feed.comment_feed == null) {
                    final AllModel model = FeedsConverter.convertFeed(feed);
                    mainActivity.showFeedCommentDialogWithListener(feed, model, true, tag, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialog instanceof CommentDialog2) {
                                CommentDialog2 parent = (CommentDialog2) dialog;
                                int newComments = parent.addedCommentCount;
                                newComments = feed.getCount_comment_status() + newComments;
                                feed.setCount_comment_status(newComments);
                                profileAdapter.notifyItemChanged(position);
                            }
                        }
                    });
                    // Returns so that showFeedsDialog below does not open a second dialog.
                    return;
                } else {
                    dismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialog instanceof FeedCommentDialog) {
                                FeedCommentDialog parent = (FeedCommentDialog) dialog;
                                int newComments = parent.getCommentCount();
                                feed.setCount_comment_status(newComments);
                                profileAdapter.notifyItemChanged(position);
                            }
                        }
                    };
                }
            }
            showFeedsDialog(feed, dismissListener);
        }
    }

    public void updateUserViews() {
        // Falls back to the sign-in label and empty images when there is no user or the name is
        // empty.
        if (user != null && !TextUtils.isEmpty(user.getNameUser())) {
            // Names are parsed as HTML, so markup and entities in them are rendered rather than
            // shown as text.
            userName.setText(Html.fromHtml(user.getNameUser()));
            titleToolbar.setText(Html.fromHtml(user.getNameUser()));
            ImageLoader.loadAvatarSmall(user.getAvatar(), avatarView);
            ImageLoader.loadSlideImageById(user.getCover(), coverView, (int) user.getId());
        } else {
            userName.setText(R.string.sign_in);
            titleToolbar.setText("");
            ImageLoader.loadAvatarSmall("", avatarView);
            ImageLoader.loadRandomImage("", coverView);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only page index 2 shows the list and bar and replays the entry animation. Other pages
        // use INVISIBLE, which keeps their layout space.
        if (2 == position) {
            this.recyclerView.setVisibility(View.VISIBLE);
            appBar.setVisibility(View.VISIBLE);
            animateHeaderIn();
        } else {
            recyclerView.setVisibility(View.INVISIBLE);
            appBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemLike(View view, int position) {
        if (mainActivity == null || profileAdapter == null) {
            return;
        }
        // Uses the raw adapter position, without the feed-position check that the other item
        // callbacks make.
        showSimpleCategorySheet(CategoryMenus.getFeedCategories(profileAdapter.getItemAt(position), true, true,
                position));
    }

    @Override
    public void onItemAvatarClick(View view, int position) {
        if (mainActivity == null || profileAdapter == null) {
            return;
        }
        int feedPosition = profileAdapter.getFeedPosition(position);
        if (feedPosition >= 0) {
            FeedsModel feed = profileAdapter.getItemAt(position);
            if (feed == null) {
                return;
            }
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialog instanceof FeedCommentDialog) {
                        FeedCommentDialog parent = (FeedCommentDialog) dialog;
                        // A non-empty text from the dialog becomes the user's avatar, and the
                        // whole adapter is redrawn.
                        if (!TextUtils.isEmpty(parent.text)) {
                            user.setAvatar(parent.text);
                            if (profileAdapter != null) {
                                profileAdapter.setUserInfo(user);
                                profileAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            };
            showFeedsDialog(feed, true, dismissListener);
        }
    }

    @Override
    public void onConfirm() {
        if (mainActivity == null) {
            return;
        }
        //Handle GA
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.ga_label_pr_upload_image));
        if (!LoginObject.isLogin(mainActivity)) {
            requireLogin();
        } else {
            uploadPresenter.setActivity(mainActivity);
            uploadPresenter.setUploadType(0);
            uploadPresenter.pickImage();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appBar.addOnOffsetChangedListener(this);
        collapsingToolbar.setTitle(" ");
        userName.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        expandAppBar();
        reloadData(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupAdapter();
            }
        }, 200);
        mediaMaxEnabled = ConfigDao.getInstance().isEnableShowIconMediaMax();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = new PrefsManager(context);
        // The upload helper is taken only when the host is MainActivity; otherwise mainActivity
        // and uploadPresenter stay null.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
            uploadPresenter = mainActivity.getTitleBarHelperFor(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches header clicks by view id after passing the view to disableTemporarily.
        PlaylistAvatarUtils.disableTemporarily(v);
        switch (v.getId()) {
            case R.id.cover:
                onCoverClick(v);
                break;
            case R.id.button_setting:
                openSetting();
                break;
            case R.id.avatar:
                onAvatarClick(v);
                break;
            case R.id.tvUserName:
                onNameClick(v);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header views are looked up on the view from the base class. Only settingButton is
        // wired here; the others get their listeners in onActivityCreated.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        settingButton = (ImageView) view.findViewById(R.id.button_setting);
        settingButton.setOnClickListener(this);
        settingButton.setVisibility(View.VISIBLE);
        userName = (TextView) view.findViewById(R.id.tvUserName);
        coverView = (ImageView) view.findViewById(R.id.cover);
        avatarView = (CircleImageView) view.findViewById(R.id.avatar);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.main_toolbar);
        titleToolbar = (TextView) view.findViewById(R.id.tvTitleToolbar);
        appBar = (AppBarLayout) view.findViewById(R.id.main_appbar);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.main_collapsing);
        return view;
    }

    @Override
    public void onDestroy() {
        if (uploadPresenter != null) {
            uploadPresenter.setListener(null);
            uploadPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        App.getRequestQueue().cancelAll("TAG_GET_PROFILE");
        App.getRequestQueue().cancelAll("TAG_GET_ALBUM_IMAGE");
        App.getRequestQueue().cancelAll("TAG_GET_LIST_PLAYLIST");
        App.getRequestQueue().cancelAll("TAG_GET_HISTORY_USER_BY_TYPE");
        loadHandler.removeCallbacksAndMessages(null);
        refreshing = false;
        reloadIfNeeded();
        showContent();
        if (profileAdapter != null) {
            profileAdapter.resetLoadMore();
        }
    }

    /**
     * Sticky subscriber on the main thread. If the view is not created yet, the event is only
     * removed from the sticky events below, so its flags are not applied.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TabPersonalEvent tabPersonalEvent) {
        BzLog.logWarningTagged(tag, "onEvent " + tabPersonalEvent);
        if (tabPersonalEvent != null) {
            if (viewCreated) {
                if (tabPersonalEvent.isBackFromMovie()) {
                    if (mainActivity != null) mainActivity.onFragmentAction();
                }
                if (tabPersonalEvent.isSignedIn()) {
                    // A sign-in event reloads only when the shown user id differs from the
                    // logged-in id; with no user, -1 is compared.
                    long userId = user != null ? user.getId() : -1;
                    if (userId != LoginObject.getId(mainActivity)) {
                        if (refreshLayout != null) {
                            refreshLayout.setEnabled(true);
                        }
                        reloadData(false);
                        // reloadData clears refreshing first, so this loadAllData call is not
                        // blocked by an earlier batch.
                        loadAllData(true);
                    }
                } else if (tabPersonalEvent.isSignedOut()) {
                    long userId = user != null ? user.getId() : -1;
                    // Sign-out uses the same id test, disables pull-to-refresh, and keeps the
                    // listened section through reloadData(true).
                    if (userId != LoginObject.getId(mainActivity)) {
                        if (refreshLayout != null) {
                            refreshLayout.setEnabled(false);
                        }
                        reloadData(true);
                    }
                }
                if (tabPersonalEvent.isUpdateImage()) {
                    loadImages();
                }
                if (tabPersonalEvent.isUpdateUsername()) {
                    // Name, avatar and cover updates read their new values from LoginObject, not
                    // from the event.
                    user.setName(LoginObject.getNick(mainActivity));
                    userName.setText(Html.fromHtml(user.getNameUser()));
                    titleToolbar.setText(Html.fromHtml(user.getNameUser()));
                    profileAdapter.setUserInfo(user);
                    profileAdapter.notifyDataSetChanged();
                }
                if (tabPersonalEvent.isUpdatePlaylist()) {
                    loadPlaylists();
                }
                if (tabPersonalEvent.isUpdateAvatar()) {
                    user.setAvatar(LoginObject.getAvatarUrl(mainActivity));
                    ImageLoader.loadAvatarSmall(user.getAvatar(), avatarView);
                }
                if (tabPersonalEvent.isUpdateCover()) {
                    user.setCover(LoginObject.getCoverUrl(mainActivity));
                    ImageLoader.loadSlideImageById(user.getCover(), coverView, (int) user.getId());
                }
                if (tabPersonalEvent.isUpdateListened()) {
                    loadListened();
                }
                if (tabPersonalEvent.isRegsitedMediaMax()) {
                    // The media-max icon is reloaded 200 ms later whatever mediaMaxEnabled says.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RequestUtils.loadIconMedia(mainActivity, mediaMaxCallback);
                        }
                    }, 200);
                }
            }

            // Removes this event from the sticky events, so the next register in onStart does not
            // deliver it again.
            EventBusHelper.removeStickyEvent(tabPersonalEvent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers any stored sticky TabPersonalEvent at once. onStop unregisters, so
        // events posted while stopped wait as sticky events.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof AutoLoadingEvent) {
            AutoLoadingEvent e = (AutoLoadingEvent) data;
        }
    }

    @Override
    public void onRefresh() {
        // Sets needReload for the feed handling and restarts paging at 1 before the full load,
        // which is skipped if a batch is still marked as refreshing.
        this.needReload = true;
        nextPage = 1;
        loadAllData(false);
    }

    @Override
    public void onCancel() {
        if (mainActivity == null) {
            return;
        }
        //Handle GA
        AnalyticsHelper.sendEvent(mainActivity.getString(R.string.ga_category_user), mainActivity.getString(
                R.string.ga_action_click_on_tab_profile),
                mainActivity.getString(R.string.ga_label_pr_create_playlist));
        if (!LoginObject.isLogin(mainActivity)) {
            requireLogin();
        } else {
            if (createPlaylistDialog != null) {
                createPlaylistDialog.dismiss();
            }
            createPlaylistDialog = new CreatePlaylistDialog(mainActivity, false) {
                @Override
                public void onCancel() {
                    this.dismiss();
                }

                @Override
                public void onConfirm() {
                    final String playlistName = readName();
                    // A null name leaves the dialog open so the user can correct it.
                    if (playlistName != null) {
                        createPlaylist(playlistName);
                        dismiss();
                    }
                }
            };
            createPlaylistDialog.setTitleText(getString(R.string.playlist_online));
            createPlaylistDialog.show();
        }
    }
}
