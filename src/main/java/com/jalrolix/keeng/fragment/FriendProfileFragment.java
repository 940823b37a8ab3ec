/*
 * Shows another user's profile as one list driven by a FeedAdapter, with rows for the header,
 * friends, activity history, images and playlists, followed by paged feed items. onCreateView
 * finds the views, and onActivityCreated reads the user from the "DATA" argument, binds name,
 * avatar and cover, and after 200 ms calls setupContent, which builds the adapter and calls
 * loadOnce. loadOnce starts five independent requests; each callback stores its result in a field,
 * pushes it into the adapter and redraws its own row, so rows fill in whatever order responses
 * arrive. The refreshing flag inherited from FeedListFragment stops a second round until it is
 * cleared, and nextPage advances with each loaded feed page. Header actions go through
 * onItemSelected, and follow changes are shown in the header before the server answers, then
 * corrected by its reply.
 */
package com.jalrolix.keeng.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.AppConstants.PanelState;
import com.jalrolix.keeng.CategoryMenus;
import com.jalrolix.keeng.adapter.FeedAdapter;
import com.jalrolix.keeng.adapter.list.FeedsConverter;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.callback.ConfirmListener;
import com.jalrolix.keeng.comment.CommentDialog2;
import com.jalrolix.keeng.comment.FeedCommentDialog;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.dialog.ImageAvatarDialog;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.CategoryModel;
import com.jalrolix.keeng.model.ImageModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.network.response.FeedsResponse;
import com.jalrolix.keeng.network.response.FriendsResponse;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.ImagesResponse;
import com.jalrolix.keeng.network.response.PlaylistResponse2;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestInfo;
import com.jalrolix.keeng.network.response.RestMochaStatus;
import com.jalrolix.keeng.util.ContactNameCache;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.jalrolix.keeng.util.ViewUtils;
import com.vttm.keeng.R;
import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment user info, username, fullname,follow
 */
public class FriendProfileFragment extends FeedListFragment implements
        ConfirmListener, AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    /**
     * Assigned in onCreateView and null before it, so any code touching these views must run after
     * the view is created.
     */
    public TextView userNameView;
    public ImageView coverView;
    public CircleImageView avatarView;

    private FeedAdapter profileAdapter;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Profile being shown: taken from the "DATA" argument, then replaced by the server's copy in
     * loadUserInfo; the loads and header actions read its id and name, so they need it non-null.
     */
    UserInfo user;

    /**
     * Per-row data: each is cleared by resetData and filled by its load callback, and null means
     * not loaded yet or the last response carried no data.
     */
    private List<FeedsModel> feeds;
    private List<UserInfo> friends;
    private List<ImageModel> images;
    private List<AllModel> allModels;
    private List<PlayListModel> playlists;
    /**
     * Server total of album images, kept apart from images, which holds at most the five fetched.
     */
    private int imageCount;

    /**
     * init default user info
     * <p>
     * 1. init adapter,setupToolbar and set adapter for list fragment
     * 2. Load content
     */
    private void setupContent() {
        // Returns at once when collapsingToolbar is null, leaving the toolbar unchanged.
        setupToolbar();

        // profileAdapter must exist before loadOnce, because every load callback writes to it. resetData
        // runs after creation, so the emptied data is also pushed to the new adapter.
        profileAdapter = new FeedAdapter(activity, tag);
        resetData();
        // onClick reacts only to R.id.avatar; clicks on the name and cover reach it but match no
        // case.
        userNameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        profileAdapter.setOwner(user);
        profileAdapter.setFriends(friends);
        profileAdapter.setImages(images, imageCount);
        profileAdapter.setPlayLists(playlists);
        profileAdapter.setFeeds(feeds);
        setupLinearAdapter(profileAdapter);

        // loadOnce does not read force; the call only proceeds when no load is already running.
        loadOnce(true);
        // Half a second after setup the mini player is re-shown, plus the mini video when the
        // user's source is 14 or 29; user is null-checked because the argument may lack it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusHelper.showMiniPlayer();
                if (user != null) {
                    int source = user.getSource();
                    if (source == 14 || source == 29) {
                        EventBusHelper.showMiniVideo();
                    }
                }
            }
        }, 500);
    }

    /**
     * Limits token renewal to one attempt: set true once renewal ends, success or failure, and
     * cleared only when an activities response carries data, so a second wrong-token reply falls
     * to the else branch and clears allModels.
     */
    private boolean tokenRetried = false;
    /**
     * Requests the user's first five history items for the activities row, retrying once through a
     * token renewal when the server reports a wrong token.
     */
    private void loadActivities() {
        profileAdapter.setShowFeeds(true);
        new UserApi(activity).getHistoryUserByType(1, String.valueOf(user.getId()), 1, 5, new ResponseListener<AllModelResponse>() {
            @Override
            public void onResponse(AllModelResponse response) {
                if (response.getData() != null) {
                    tokenRetried = false;
                    allModels = response.getData();
                } else if (response.getError() != null && response.getError().isWrongtoken() && !tokenRetried) {
                    // Clears the shared refreshing flag, so a later loadOnce or onRefresh is no
                    // longer blocked by this round.
                    refreshing = false;
                    new AccountApi(activity).renewToken(false, new Response.Listener<RestCommandResult>() {
                        @Override
                        public void onResponse(RestCommandResult response) {
                            tokenRetried = true;
                            if (response != null && !TextUtils.isEmpty(response.getData())) {
                                LoginObject.updateSessionToken(activity, response.getData());
                                // Only a renewal that returns a non-empty token stores it and
                                // retries the whole request 750 ms later; an empty result or an
                                // error ends with no retry.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadActivities();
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
                    allModels = null;
                }
                // Runs for every response, the wrong-token one included, where allModels keeps its
                // earlier value while the renewal runs.
                profileAdapter.setShowFeeds(false);
                // Tags the items with source 27 before they reach the adapter.
                ConvertHelper.setSourceAndAssignImages(allModels, 27);
                profileAdapter.setAlbums(allModels);
                // Row 2 holds the activities; the images are row 3 and the playlists row 4.
                profileAdapter.notifyItemChanged(2);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                profileAdapter.setShowFeeds(false);
                profileAdapter.notifyItemChanged(2);
            }
        });
    }


    /**
     * Fetches the first five album images of the user for row 3, toggling setShowFriends around
     * the request and redrawing that row on both success and error.
     */
    private void loadImages() {
        profileAdapter.setShowFriends(true);
        new UserApi(activity).getAlbumImages(user.getId(), 0, 5, new ResponseListener<ImagesResponse>() {
            @Override
            public void onResponse(ImagesResponse response) {
                // On an error response the previous images and imageCount stay in place, since
                // only the success path writes them.
                images = response.getImages(activity);
                // Only the first five images are requested (offset 0, limit 5), while imageCount
                // keeps the server's total, which can be larger.
                imageCount = response.getTotalImages();
                profileAdapter.setShowFriends(false);
                profileAdapter.setImages(images, imageCount);
                profileAdapter.notifyItemChanged(3);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                profileAdapter.setShowFriends(false);
                profileAdapter.notifyItemChanged(3);
            }
        });
    }

    /**
     * loadFeedsList
     */
    private void loadFeeds() {
        // Every path below ends in onFeedsLoaded, which sets the divider back to hidden and clears
        // refreshing.
        profileAdapter.setDividerVisible(true);
        // nextPage picks the page: onRefresh sets it to 1 and onFeedsLoaded adds one after each
        // non-null page.
        new UserApi(activity).getActionUserHistory(user.getId(), nextPage, new com.android.volley.Response.Listener<FeedsResponse>() {
            @Override
            public void onResponse(FeedsResponse response) {
                // A null response is handled exactly like a network error, as a null result.
                if (response != null) {
                    onFeedsLoaded(response.getFeeds(activity));
                } else {
                    onFeedsLoaded(null);
                }
            }
        }, new ModelErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                onFeedsLoaded(null);
            }
        });
    }

    /**
     * Load user play list
     */
    private void loadPlaylists() {
        // Fetches the user's playlists for row 4; on error playlists keeps its previous value and
        // only the row state is reset.
        profileAdapter.setShowPlayLists(true);
        new KeengApi(activity).getPlaylists(user.getId(), new ResponseListener<PlaylistResponse2>() {
            @Override
            public void onResponse(PlaylistResponse2 response) {
                if (response.getPlaylists(activity) != null) {
                    playlists = response.getData();
                } else {
                    playlists = null;
                }
                profileAdapter.setShowPlayLists(false);
                profileAdapter.setPlayLists(playlists);
                profileAdapter.notifyItemChanged(4);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                profileAdapter.setShowPlayLists(false);
                profileAdapter.notifyItemChanged(4);
            }
        });
    }

    /**
     * 1. LoadUserInfo
     * 2. LoadImages
     * 3. Load Activities
     * 4. Load Playlist
     * 5. Load feeds
     */
    private void loadOnce(boolean force) {
        // Only onFeedsLoaded, onDetach and the wrong-token path of loadActivities clear
        // refreshing, so a call made while a round is running does nothing.
        if (refreshing) return;
        refreshing = true;
        // The five requests run concurrently with no order between their callbacks; each one
        // writes only its own fields and adapter row.
        if (user != null) {
            loadUserInfo();
            loadImages();
            loadActivities();
            loadPlaylists();
            loadFeeds();
        }
    }

    /**
     * Fetches the profile, friend list, friend count and friend status, and replaces user with the
     * server's copy before rebinding the header.
     */
    private void loadUserInfo() {
        profileAdapter.setHideHeader(true);
        new AccountApi(activity).getProfile(user.getId(), new ResponseListener<FriendsResponse>() {
            @Override
            public void onResponse(FriendsResponse response) {
                if (response.getData() != null) {
                    friends = response.getData().getFriends();
                    // Puts friends with an avatar first; Collections.sort is stable, so [A(no
                    // avatar), B(avatar), C(avatar)] becomes [B, C, A] with B and C keeping their
                    // order.
                    Collections.sort(friends, AVATAR_ORDER_COMPARATOR);
                    user = response.getData().getUserInfo();
                    // The follow state comes from the response's friend status, not from the user
                    // object, and later drives the FAMILIAR branch of onItemSelected.
                    user.setIs_follow(response.getData().getFriendStatus());
                    // Resolves display names for the owner, using the logged-in id, and for every
                    // friend before they are shown.
                    ContactNameCache.getInstance().setUserName(user, LoginObject.getId(activity), activity);
                    ContactNameCache.getInstance().setUserListNames(friends, activity);
                    profileAdapter.setOwner(user);
                    profileAdapter.setFriendCount(response.getData().getTotalFriend());
                    bindUserInfo();
                } else {
                    friends = null;
                }

                profileAdapter.setHideHeader(false);
                profileAdapter.setFriends(friends);
                // Success and empty responses redraw rows 0 and 1; the error path below redraws
                // only row 0 and leaves friends as they were.
                profileAdapter.notifyItemChanged(0);
                profileAdapter.notifyItemChanged(1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                profileAdapter.setHideHeader(false);
                profileAdapter.notifyItemChanged(0);
            }
        });
    }

    private void setupToolbar() {
        if (collapsingToolbar == null) return;
        // The toolbar title starts transparent; onOffsetChanged makes it visible once the app bar
        // is fully collapsed.
        toolbarTitle.setAlpha(0f);
        collapsingToolbar.setTitleEnabled(false);
        toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }


    /**
     * Receives one page of feeds, or null on error or an empty response, and ends the loading
     * state in both cases.
     */
    private void onFeedsLoaded(List<FeedsModel> result) {
        profileAdapter.setDividerVisible(false);
        refreshing = false;
        try {
            // updateHasMore sees the result before the null check, so it also receives null.
            updateHasMore(result);
            if (result == null) {
                // On a null result a pending reload request is cleared without calling
                // reloadIfNeeded, and feeds and nextPage stay unchanged, so the next load asks for
                // the same page.
                if (needReload) {
                    needReload = false;
                }
                profileAdapter.resetLoadMore();
                endLoad();
                showContent();
                return;
            }

            reloadIfNeeded();
            endLoad();
            showContent();

            // After resetData feeds is null, so the first page's list is adopted as feeds and
            // later pages are appended to it.
            if (feeds == null)
                feeds = result;
            else
                feeds.addAll(result);
            profileAdapter.setFeeds(feeds);
            profileAdapter.resetLoadMore();
            profileAdapter.notifyDataSetChanged();
            // The page counter advances only after a page has been added, never on failure.
            nextPage++;
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public String getScreenName() {
        return "FriendProfileFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }

    /**
     * Opens screen 187 with the user's id under "DATA" and type 1, then logs an analytics event;
     * user must be non-null here.
     */
    public void openHistory() {
        Bundle bundle = new Bundle();
        bundle.putLong("DATA", user.getId());
        bundle.putInt("TYPE", 1);
        activity.showFragment(187, bundle);
        AnalyticsHelper.sendEvent(activity.getString(R.string.ga_category_user), activity.getString(R.string.ga_action_click_on_tab_profile), activity.getString(R.string.ga_label_pr_listened));
    }

    /**
     * Clears the per-row lists and imageCount but keeps user and allModels, which are pushed to
     * the adapter unchanged, and redraws the whole list when an adapter exists.
     */
    public void resetData() {
        imageCount = 0;
        images = null;
        playlists = null;
        feeds = null;
        friends = null;
        if (profileAdapter != null) {
            profileAdapter.setOwner(user);
            profileAdapter.setFriends(friends);
            profileAdapter.setAlbums(allModels);
            profileAdapter.setImages(images, imageCount);
            profileAdapter.setPlayLists(playlists);
            profileAdapter.setFeeds(feeds);
            profileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The bundle becomes the fragment's arguments through restoreUser, and onActivityCreated later
     * reads "DATA" from them again.
     */
    public static FriendProfileFragment newInstance(Bundle argument) {
        FriendProfileFragment personalFragment = new FriendProfileFragment();
        personalFragment.restoreUser(argument);
        return personalFragment;
    }

    private void restoreUser(Bundle data) {
        if (data != null) {
            try {
                UserInfo argumentUser = (UserInfo) data.getSerializable("DATA");
                // The user is replaced only when the new one is null, none is set, or the ids
                // differ; for example, an argument with id 42 while user already has id 42 keeps
                // the existing object.
                if (argumentUser == null || user == null || argumentUser.getId() != user.getId()) {
                    user = argumentUser;
                    ContactNameCache.getInstance().setUserName(user, LoginObject.getId(activity), activity);
                }
                // Arguments are created from data the first time; later calls merge data into the
                // existing bundle, overwriting keys that match.
                if (getArguments() == null) {
                    setArguments(data);
                } else {
                    getArguments().putAll(data);
                }
            } catch (RuntimeException e) {
                ExceptionUtils.logException(tag, e);
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
        }
    }


    /**
     * Renders the name as HTML into both the header and toolbar title and loads avatar and cover;
     * it does nothing while user is null.
     */
    public void bindUserInfo() {
        if (user != null) {
            userNameView.setText(Html.fromHtml(user.getNameUser()));
            toolbarTitle.setText(Html.fromHtml(user.getNameUser()));
            ImageLoader.loadUserAvatar(avatarView, user);
            ImageLoader.loadSlideImageById(user.getCover(), coverView, (int) user.getId());
        }
    }

    @Override
    public void onItemSelected(View anchor, AppConstants.NavigationTarget item) {
        ViewUtils.disableTemporarily(anchor);
        String category;
        String action;
        String label;
        switch (item) {
            // SEND_MESSAGE and LISTEN_TOGETHER run the same login check and inviteByPhone call and
            // differ only in their analytics label.
            case SEND_MESSAGE:
                if (!LoginObject.isLogin(activity)) {
                    requireLogin();
                    return;
                }
                inviteByPhone(user);
                category = activity.getString(R.string.ga_category_user);
                action = activity.getString(R.string.ga_action_click_friend);
                label = activity.getString(R.string.free_messaging);
                AnalyticsHelper.sendEvent(category, action, label);
                break;
            case CLICK_BACK:
                goBack();
                break;
            case LISTEN_TOGETHER:
                if (!LoginObject.isLogin(activity)) {
                    requireLogin();
                    return;
                }
                inviteByPhone(user);
                category = activity.getString(R.string.ga_category_user);
                action = activity.getString(R.string.ga_action_click_friend);
                label = activity.getString(R.string.connections_cungnghe);
                AnalyticsHelper.sendEvent(category, action, label);
                break;
            case FAMILIAR:
                if (!LoginObject.isLogin(activity)) {
                    requireLogin();
                    return;
                }
                // Status 0 sends request type 0 at once; statuses 1, 3 and 4 first ask for
                // confirmation; any other status does nothing except send the analytics event
                // below.
                switch (user.getFollow()) {
                    //request friend request
                    case 0:
                        updateFollow(false, 0, user);
                        break;

                    //cancel friend, cancel request or confirm request
                    case 1:
                    case 3:
                    case 4:
                        // Captured when the dialog is built, so its buttons and text follow the
                        // status at that moment even if user changes while it is open.
                        final int followStatus = user.getFollow();
                        final ConfirmNoticeDialog confirmDialog = new ConfirmNoticeDialog(activity) {
                            @Override
                            public void onNoClicked() {
                                // Declining an incoming request, status 4, sends type 2; for
                                // statuses 1 and 3, No just closes the dialog.
                                if (followStatus == 4)
                                    updateFollow(false, 2, user);
                                dismiss();
                            }

                            @Override
                            public void onYesClicked() {
                                int param;
                                // Maps status to request type: 1 gives 3, 3 gives 2, 4 gives 1;
                                // with updateFollow's early display, confirming on status 1 shows
                                // 0 until the server replies.
                                switch (followStatus) {
                                    case 1:
                                        param = 3;
                                        break;
                                    case 3:
                                        param = 2;
                                        break;
                                    case 4:
                                        param = 1;
                                        break;
                                    default:
                                        param = 0;
                                }
                                if (param > 0)
                                    updateFollow(false, param, user);
                                dismiss();
                            }

                            @Override
                            public String getContent() {
                                switch (followStatus) {
                                    case 1:
                                        return FriendProfileFragment.this.getString(R.string.message_cancel_make_friend, user.getNameUser());
                                    case 3:
                                        return FriendProfileFragment.this.getString(R.string.message_cancel_request_make_friend, user.getNameUser());
                                    case 4:
                                        return FriendProfileFragment.this.getString(R.string.message_confirm_make_friend, user.getNameUser());
                                }
                                // Reached only for statuses other than 1, 3 and 4, which this
                                // dialog is never built for.
                                return "";
                            }
                        };
                        confirmDialog.setYesButtonText(R.string.agree);
                        confirmDialog.setNoButtonText(R.string.cancel);
                        confirmDialog.setCanceledOnTouchOutside(true);
                        confirmDialog.show();
                        break;
                }
                // The FAMILIAR event is sent as soon as the item is tapped, whether or not the
                // dialog is later confirmed.
                category = activity.getString(R.string.ga_category_user);
                action = activity.getString(R.string.ga_action_click_friend);
                label = activity.getString(R.string.familiar);
                AnalyticsHelper.sendEvent(category, action, label);
                break;


            case HISTORY:
                openHistory();
                break;
            case PLAYLIST:
                // The playlist screen lists the playlists of the user it is given.
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", user);
                activity.showFragment(165, bundle);
                break;
        }

    }

    /**
     * Starts a chat or invite with the profile user, stopping early when config turns the feature
     * off, info is null, chatWithUser already handled it, or either phone number is empty.
     */
    private void inviteByPhone(final UserInfo info) {
        if (ConfigDao.getInstance().isOffMocha()) return;
        if (info == null) {
            return;
        }

        try {
            // Both callers pass user as info, so this is the same object as info.
            if (Utilities.chatWithUser(activity, user))
                return;

            // From here on every exit, including the catch, dismisses the progress dialog shown
            // here.
            activity.showProcessing();
            final String toNumber = info.getMsisdn();
            if (TextUtils.isEmpty(toNumber)) {
                activity.dismissProgress();
                return;
            }
            final String phoneNumber = LoginObject.getPhoneNumber(activity);

            if (TextUtils.isEmpty(phoneNumber)) {
                activity.dismissProgress();
                return;
            }
            // Status 1 from the server sends a message to the friend; any other status sends an
            // invite with empty text.
            new KeengApi(activity).checkInviteMocha(phoneNumber, toNumber, new ResponseListener<RestMochaStatus>() {
                @Override
                public void onResponse(RestMochaStatus response) {
                    activity.dismissProgress();
                    if (response.getStatus() == 1) {
                        // Both numbers are read again when the response arrives rather than
                        // reusing the earlier locals.
                        String toNumber = info.getMsisdn();
                        final String phoneNumber = LoginObject.getPhoneNumber(activity);
                        Utilities.sendMessageToFriend(activity, toNumber, phoneNumber);
                    } else {
                        sendInvite("", info);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    BzLog.logResponseError(tag, error);
                    ToastUtils.showToast(activity, R.string.error_network);
                    activity.dismissProgress();
                }
            });
        } catch (Exception e) {
            activity.dismissProgress();
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * Shows the new follow state in the header at once, sends the request, and then applies the
     * server's code, or restores the earlier state on a network error.
     */
    private void updateFollow(boolean sendInvite, int type, final UserInfo info) {
        // Read before the early update below, so the error listener can put back the state the
        // header showed before the tap.
        final int followStatus = info.getFollow();
        final com.android.volley.Response.Listener<RestInfo> followListener = new com.android.volley.Response.Listener<RestInfo>() {
            @Override
            public void onResponse(RestInfo response) {
                // A response with data applies the server's code as the new state; without data
                // the error is shown and the state falls to 0 rather than to the earlier value.
                Object data = response.getDataOrLogout(activity);
                if (data != null) {
                    if (sendInvite) {
                        sendInvite("", info);
                    } else {
                        final String result = response.getData().getMessage();
                        ToastUtils.showToast(activity, result);
                    }
                    info.setIs_follow(response.getData().getCode());
                } else {
                    response.showErrorMessage(activity);
                    info.setIs_follow(0);
                }
                profileAdapter.notifyItemChanged(0);
            }
        };

        final com.android.volley.Response.ErrorListener myErrorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                ToastUtils.showToast(activity, R.string.error_network);
                info.setIs_follow(followStatus);
                profileAdapter.notifyItemChanged(0);
            }
        };

        UserApi api = new UserApi(activity);
        // Early display: type 0 shows 3, type 1 shows 1, types 2 and 3 show 0; any other type
        // leaves the header until the response.
        if (type == 0) {
            info.setIs_follow(3);
            profileAdapter.notifyItemChanged(0);
        } else if (type == 1) {
            info.setIs_follow(1);
            profileAdapter.notifyItemChanged(0);
        } else if (type == 2 || type == 3) {
            info.setIs_follow(0);
            profileAdapter.notifyItemChanged(0);
        }
        api.getCloseFriends(type, info.getId(), 1, 0l, info.getNameUser(), followListener, myErrorListener);
    }

    /**
     * Remembers the last app bar state so visibility changes run only when the state changes, not
     * on every scroll step.
     */
    private PanelState appBarState = PanelState.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset 0 means fully expanded, an absolute offset of at least the scroll range means
        // collapsed, and anything between counts as idle.
        if (verticalOffset == 0) {
            // Expanded
            if (appBarState != PanelState.EXPANDED) {
                userNameView.setAlpha(1.0f);
                toolbarTitle.setAlpha(0.0f);
                userNameView.setVisibility(View.VISIBLE);
            }
            appBarState = PanelState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            // Collapsed
            if (appBarState != PanelState.COLLAPSED) {
                userNameView.setAlpha(0f);
                toolbarTitle.setAlpha(1f);
                userNameView.setVisibility(View.GONE);

            }
            appBarState = PanelState.COLLAPSED;
        } else {
            if (appBarState != PanelState.IDLE) {
                userNameView.setAlpha(1.0f);
                toolbarTitle.setAlpha(0f);
                userNameView.setVisibility(View.VISIBLE);
            }
            appBarState = PanelState.IDLE;
        }
        if (appBarLayout != null) {
            // Applied on every call and overrides the alpha set by the state branches. With a
            // range of 300 and verticalOffset = -150, name and avatar get 1 - 0.5 = 0.5.
            userNameView.setAlpha(1.0f - Math.abs(verticalOffset / (float) appBarLayout.getTotalScrollRange()));
            avatarView.setAlpha(1.0f - Math.abs(verticalOffset / (float) appBarLayout.getTotalScrollRange()));
        }
    }

    /**
     * Shows the avatar dialog only while the activity exists and is not finishing.
     */
    public void showUserDialog(View view) {
        if (activity != null && !activity.isFinishing())
            new ImageAvatarDialog(activity, user).show();
    }

    /**
     * Left empty, so confirm and cancel reported through ConfirmListener have no effect in this
     * fragment.
     */
    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Plays or opens the media behind a feed row; toFeedIndex is negative for the header rows,
     * which are ignored.
     */
    @Override
    public void onItemPlay(View view, int position) {
        if (activity == null || profileAdapter == null) return;
        int idx = profileAdapter.toFeedIndex(position);
        if (idx < 0) return;

        FeedsModel item = profileAdapter.getItemAt(position);
        if (item == null) return;
        AllModel data = toMediaModel(item);
        if (data == null) return;
        switch (data.getType()) {
            case AllModel.TYPE_YOUTUBE_LIVEVIDEO:
                activity.playYoutube(data);
                break;
            case 3:
                activity.openVideo(data);
                break;
            case 2:
            case AllModel.TYPE_ITEM_VIDEO_LIST:
                activity.openMedia(data);
                break;
            case AllModel.TYPE_ITEM_PLAYLIST:
                activity.openPlaylist(ConvertHelper.allModelToPlayList(data));
                break;
            case 100:
                activity.openPlaylist(ConvertHelper.allModelToPlayList(data));
                break;
            case 1:{
                PlayingList playingList = new PlayingList(PlayingList.TYPE_SONG, data.getId(), data.getName(), data.getSinger(),data.getIdentify());
                // The playing list is tagged with source 6 before playback.
                playingList.setSource(6);
                if(data.getTypeView() == 1){
                    activity.playList(playingList, 0);
                }else if(data.getTypeView() == 0){
                    activity.showRegisVipDialogSimple();
                }else if(data.getTypeView() == 2){
                    activity.showCopyrightDialogSimple();
                }
            }
            break;
        }
    }

    /**
     * Opens a comment dialog for a feed row, choosing the dialog by action type and by whether the
     * feed carries a comment_feed.
     */
    @Override
    public void onItemShare(View view, final int position) {
        if (activity == null || profileAdapter == null) return;
        int idx = profileAdapter.toFeedIndex(position);
        if (idx < 0) return;
        final FeedsModel feed = profileAdapter.getItemAt(position);
        if (feed == null) return;
        int actionId = feed.getActionType();
        // Avatar changes, blasts, action type 36 and feeds with a comment_feed use
        // showFeedsDialog, whose dismiss handler overwrites the count with the dialog's total.
        if (actionId == FeedsModel.ACTION_CHANGE_AVATAR
                || actionId == FeedsModel.ACTION_POST_BLAST
                || actionId == 36) {
            showFeedsDialog(feed, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dialogInterface instanceof FeedCommentDialog) {
                        FeedCommentDialog dialog = (FeedCommentDialog) dialogInterface;
                        feed.setCount_comment_status(dialog.getCommentCount());
                        profileAdapter.notifyItemChanged(position);
                    }
                }
            });
        } else {
            if (feed.comment_feed == null) {
                AllModel item = FeedsConverter.convertFeed(feed);
                activity.showFeedCommentDialogWithListener(feed, item, true, tag, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (dialogInterface instanceof CommentDialog2) {
                            CommentDialog2 dialog = (CommentDialog2) dialogInterface;
                            // This dialog reports only added comments, so they are added to the
                            // stored count: 4 existing plus 2 added gives 6.
                            feed.setCount_comment_status(feed.getCount_comment_status() + dialog.addedCommentCount);
                            profileAdapter.notifyItemChanged(position);
                        }
                    }
                });
            } else {

                showFeedsDialog(feed, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (dialogInterface instanceof FeedCommentDialog) {
                            FeedCommentDialog dialog = (FeedCommentDialog) dialogInterface;
                            feed.setCount_comment_status(dialog.getCommentCount());
                            profileAdapter.notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens an options menu for the first user attached to the feed, returning when the list is
     * empty.
     */
    @Override
    public void onItemLike(View view, final int position) {
        if (activity == null || profileAdapter == null) return;
        final FeedsModel feed = profileAdapter.getItemAt(position);
        if (feed == null) return;
        // This local user shadows the profile field for the rest of the method.
        UserInfo user = feed.getListUsers().isEmpty() ? null : feed.getListUsers().get(0);
        if (user == null) return;
        // my item
        boolean isMyItem = LoginObject.isMyPhone(activity, user.getId());
        List<CategoryModel> cateList;
        // Singers get the feed menu, share-status feeds from others get the option menu with their
        // follow state, and every other feed opens a user popup instead.
        if (user.user_type == UserInfo.USER_TYPE_SINGER) {
            cateList = CategoryMenus.getFeedCategories(feed, isMyItem, isMyItem, position);
        } else {
            if (feed.getActionType() == FeedsModel.ACTION_SHARE_STATUS) {
                cateList = CategoryMenus.getFeedOptionCategories(feed, user.isFollow(), isMyItem, isMyItem);
            } else {
                showUserPopup(view, feed, user, position);
                return;
            }
        }
        showSimpleCategorySheet(cateList);
    }

    /**
     * Opens the feed dialog with the extra flag set; if it returns non-empty text on dismiss, that
     * text becomes the profile owner's avatar and the whole list is redrawn.
     */
    @Override
    public void onItemAvatarClick(View view, int position) {
        if (activity == null || profileAdapter == null) return;
        int idx = profileAdapter.toFeedIndex(position);
        if (idx < 0) return;
        final FeedsModel feed = profileAdapter.getItemAt(position);
        if (feed == null) return;
        showFeedsDialog(feed, true, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface instanceof FeedCommentDialog) {
                    FeedCommentDialog dialog = (FeedCommentDialog) dialogInterface;
                    if (!TextUtils.isEmpty(dialog.text) && profileAdapter != null) {
                        user.setAvatar(dialog.text);
                        profileAdapter.setOwner(user);
                        profileAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Replaces user with the "DATA" argument even when it is null, binds the header, and starts
     * setupContent 200 ms later; appBarLayout and collapsingToolbar must already be set by
     * onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            user = (UserInfo) arg.getSerializable("DATA");
            ContactNameCache.getInstance().setUserName(user, LoginObject.getId(activity), activity);
        }
        appBarLayout.addOnOffsetChangedListener(this);

        // A single space is set as the title, and setupToolbar later turns the collapsing title
        // off.
        collapsingToolbar.setTitle(" ");
        bindUserInfo();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupContent();
            }
        }, 200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar:
                showUserDialog(view);
                break;
        }
    }

    /**
     * Toolbar title that onOffsetChanged fades in as the header name fades out; found in
     * onCreateView.
     */
    private TextView toolbarTitle;
    /**
     * Orders users with a non-empty avatar before those without and reports all other pairs equal;
     * a null user counts as having no avatar.
     */
    private static Comparator<UserInfo> AVATAR_ORDER_COMPARATOR = new Comparator<UserInfo>() {
        @Override
        public int compare(UserInfo o1, UserInfo o2) {
            String avatar1 = o1 != null ? o1.getAvatar() : "";
            String avatar2 = o2 != null ? o2.getAvatar() : "";
            if (!TextUtils.isEmpty(avatar1) && TextUtils.isEmpty(avatar2)) {
                return -1;
            } else if (TextUtils.isEmpty(avatar1) && !TextUtils.isEmpty(avatar2)) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Finds the header and toolbar views inside the view built by the base class; toolbar is the
     * inherited field used by setupToolbar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        userNameView = (TextView) view.findViewById(R.id.tvUserName);
        coverView = (ImageView) view.findViewById(R.id.cover);
        avatarView = (CircleImageView) view.findViewById(R.id.avatar);

        toolbar = (Toolbar) view.findViewById(R.id.main_toolbar);
        toolbarTitle = (TextView) view.findViewById(R.id.tvTitleToolbar);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.main_appbar);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.main_collapsing);
        return view;
    }

    /**
     * Ends any loading state on detach and clears refreshing, so the next loadOnce is not blocked
     * by a round that never finished.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        showContent();
        if (profileAdapter != null)
            profileAdapter.resetLoadMore();
    }

    /**
     * Asks for a reload from page 1; if a round is already running loadOnce returns at once, but
     * the flags are still set when that round's onFeedsLoaded runs.
     */
    @Override
    public void onRefresh() {
        needReload = true;
        nextPage = 1;
        loadOnce(false);
    }
}
