/*
 * Shows one playlist: a header with name, creator, listen count and images, a list of its items,
 * and play, shuffle and options actions. onCreateView binds the views. onActivityCreated reads the
 * playlist from the arguments and goes back when there is none. After 200 ms it draws the header
 * and starts loadPlaylist if no items are held. A load replaces the playlist with the server's
 * copy and refills the shared item list in place. A wrong-token reply renews the session once and
 * reloads, and a network error is retried once before the error view appears. The push id is
 * reported once as open_success or open_fail and then cleared.
 */
package com.jalrolix.keeng.playlist.detail;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.activity.abs.AbsBusinessActivity;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.callback2.AllItemMenuListener;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.DividerDecoration;
import com.jalrolix.keeng.control.GridSpacingDecoration;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.detail.adapter.PlaylistDetailAdapter;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaLogModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.VideoPlayerModel;
import com.jalrolix.keeng.network.response.PlaylistResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Playlist screen (id 117): header, the playlist's songs or videos, play / shuffle / options. The
 * playlist comes in the arguments under "DATA" (BaseActivity.openPlaylist) and its items are loaded
 * through RequestUtils.requestMediaDetail.
 */
public class PlaylistDetailFragment extends BaseFragment implements AllItemMenuListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    private SwipeRefreshLayout swipeRefresh;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private AppCompatImageView coverImage;
    private AppCompatImageView avatarImage;
    private TextView toolbarTitle;
    private TextView titleText;
    private TextView descriptionText;
    private TextView listenCountText;
    private TextView countText;
    private View optionButton;
    private View shuffleButton;
    private View playButton;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar detailToolbar;
    /**
     * Counts network failures of the current load. The error listener retries while the count is
     * below 2, so there is one automatic retry. A success and a final failure both reset it to 0.
     */
    private int errorCount = 0;
    /**
     * True while a request is in flight, and loadPlaylist returns at once while it is set. Every
     * response path, including the token renewal branch, clears it so later loads can run.
     */
    private boolean loading = false;
    /**
     * Set after the first token renewal, whether it succeeded or failed. A later wrong-token reply
     * then leads to showNotFound instead of a second renewal. Nothing resets it for this fragment
     * instance.
     */
    private boolean tokenRetried = false;
    /**
     * The adapter is given this same list, so it is only changed in place (clear, addAll) and
     * never reassigned.
     */
    private List<AllModel> items = new ArrayList<>();
    private PlaylistDetailAdapter adapter;

    /**
     * Push id of the opened playlist. It is sent with the first open_success or open_fail report
     * and then set to an empty string.
     */
    private String identifyPush;

    /**
     * Starts as the playlist from the "DATA" argument and is replaced by each successful response.
     */
    private PlayListModel playlist = null;

    /**
     * Last state seen by onOffsetChanged. Because it starts as IDLE, the first EXPANDED or
     * COLLAPSED offset applies the play button and title toggles.
     */
    private AppConstants.PanelState appBarState = AppConstants.PanelState.IDLE;

    public PlaylistDetailFragment() {
        // Required empty public constructor
    }

    /**
     * onActivityCreated reads the playlist from this bundle under "DATA", so it must be filled
     * before the fragment is shown, or the screen goes back.
     */
    public static PlaylistDetailFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "PlaylistDetailFragment";
    }

    /**
     * The playlist header has the same views as the album header, so the album layout is used.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_detail;
    }

    /**
     * Recreates the list when it is null, so callers can use the result without a null check.
     */
    private List<AllModel> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Uses views bound in onCreateView and the host activity, so it runs from onActivityCreated.
     * The collapsing title is blanked and disabled, and toolbarTitle, whose alpha onOffsetChanged
     * controls, shows the name instead.
     */
    private void setupListeners() {
        optionButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(" ");
            collapsingToolbar.setTitleEnabled(false);
        }
        if (detailToolbar != null) {
            detailToolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_back));
            detailToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        if (appBarLayout != null) {
            // The header starts expanded, and this listener makes every scroll call
            // onOffsetChanged.
            appBarLayout.setExpanded(true);
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    /**
     * Play, shuffle and options change together: showContent shows them and showNotFound hides
     * them.
     */
    private void setActionsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        optionButton.setVisibility(visibility);
        shuffleButton.setVisibility(visibility);
        playButton.setVisibility(visibility);
    }

    /**
     * An empty list shows the empty state instead of the recycler view.
     */
    private void showContent() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (getItems().isEmpty()) {
            loadingView.showEmpty();
            recyclerView.setVisibility(View.GONE);
        } else {
            loadingView.hideLoading();
            recyclerView.setVisibility(View.VISIBLE);
        }
        setActionsVisible(true);
    }

    /**
     * The playlist could not be read: the empty state replaces the list and the actions are hidden.
     */
    private void showNotFound() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        loadingView.showEmpty();
        recyclerView.setVisibility(View.GONE);
        setActionsVisible(false);
        // Reports the failed open with the push id, then clears the id so later reports do not
        // carry it again.
        RequestUtils.sendSyntaxLog(activity, identifyPush, "open_fail");
        identifyPush = "";
    }

    /**
     * With no items loaded the retryable error view replaces the list; otherwise the items stay.
     */
    private void onLoadFailed() {
        loading = false;
        // Resetting the count gives the next retry tap its own automatic retry.
        errorCount = 0;
        if (getItems().isEmpty()) {
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            loadingView.showLoadingError();
            // loading is already false here, so a tap on the error view passes the guard in
            // loadPlaylist and reloads with the loading view.
            loadingView.setLoadingErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadPlaylist(true);
                }
            });
            recyclerView.setVisibility(View.GONE);
        } else {
            // Items from an earlier load stay visible, and only the spinner and the actions are
            // restored.
            showContent();
        }
        RequestUtils.sendSyntaxLog(activity, identifyPush, "open_fail");
        identifyPush = "";
    }

    private void updateHeader() {
        // Runs 200 ms after creation and after each successful load. Without a playlist or a host
        // activity it draws nothing.
        if (playlist == null || activity == null) {
            return;
        }
        titleText.setText(playlist.getName());
        toolbarTitle.setText(playlist.getName());

        String userName = playlist.getNameUser();
        if (TextUtils.isEmpty(userName)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(getString(R.string.create_by, userName));
        }

        // Counts below 1 hide the label; exactly 1 uses the singular string.
        if (playlist.getListened() < 1) {
            listenCountText.setVisibility(View.GONE);
            listenCountText.setText("");
        } else {
            listenCountText.setVisibility(View.VISIBLE);
            if (playlist.isVideoList()) {
                // getListened only picks the branch. For more than one, the text from getListenNo
                // is put into the plural string.
                listenCountText.setText(playlist.getListened() == 1 ? getString(R.string.m_view_no, "1")
                        : getString(R.string.m_views_no, playlist.getListenNo()));
            } else {
                listenCountText.setText(playlist.getListened() == 1 ? getString(R.string.m_listen_no, "1")
                        : getString(R.string.m_listens_no, playlist.getListenNo()));
            }
        }

        // The avatar list is rebuilt from the items, which also sets the cover url from the first
        // item's cover. A playlist cover given by the server is used for the avatar first.
        List<String> avatars = playlist.getListAvatar(true);
        String avatar = playlist.getCover();
        // Example: with no server cover and avatars [a, b], a is loaded. With no cover and no
        // avatars, the empty cover value is passed on.
        if (TextUtils.isEmpty(avatar) && !avatars.isEmpty()) {
            avatar = avatars.get(0);
        }
        ImageLoader.loadAlbumImageByTime(avatarImage, avatar, playlist.getId());
        ImageLoader.loadSlideImage(coverImage, playlist.getCoverUrl(), (int) playlist.getId());
    }

    /**
     * Reads playlist.isVideoList, so it runs only after onActivityCreated has seen a non-null
     * playlist or after a load. Example: 1 video gives total_video, and 5 songs give total_songs.
     */
    private void updateCountText() {
        int total = getItems().size();
        if (total == 0) {
            countText.setVisibility(View.GONE);
            countText.setText("");
        } else {
            countText.setVisibility(View.VISIBLE);
            if (playlist.isVideoList()) {
                countText.setText(total == 1 ? getString(R.string.total_video, total) : getString(R.string.total_videos, total));
            } else {
                countText.setText(total == 1 ? getString(R.string.total_song, total) : getString(R.string.total_songs, total));
            }
        }
    }

    /**
     * The layout manager and decoration are installed on the first load only.
     */
    private void setupList() {
        // No decoration marks the first setup, and this check keeps repeated loads from stacking
        // dividers or spacing. The first load's isVideoList therefore fixes the grid or list
        // choice.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            if (playlist.isVideoList()) {
                // Video playlists use two columns with padding_16 spacing, and song playlists use
                // one column with dividers.
                recyclerView.setLayoutManager(new CustomGridLayoutManager(activity, 2));
                recyclerView.addItemDecoration(new GridSpacingDecoration(2, activity.getResources().getDimensionPixelOffset(R.dimen.padding_16), true));
            } else {
                recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity));
                recyclerView.addItemDecoration(new DividerDecoration(activity, R.drawable.divider_default));
            }
        }
        // The same adapter from onActivityCreated is set again on every load.
        recyclerView.setAdapter(adapter);
    }

    private void onItemsLoaded(List<AllModel> data) {
        // The success report is sent before the items are checked, so a playlist with no items
        // still reports open_success.
        RequestUtils.sendSyntaxLog(activity, identifyPush, "open_success");
        identifyPush = "";
        loading = false;
        errorCount = 0;

        // A load always replaces the list: the playlist info carries all of its items.
        getItems().clear();
        // The type argument is 3 for a video playlist and 1 otherwise. The call works on data
        // before data is copied into the shared list.
        if (data != null && !data.isEmpty()) {
            // Source 9 marks items played from a playlist.
            ConvertHelper.filterByTypeAndSetSource(data, MediaLogModel.SRC_PLAYLIST, playlist.isVideoList() ? 3 : 1);
            getItems().addAll(data);
        }
        // The adapter holds this same list, so a full notify covers the in-place change.
        adapter.notifyDataSetChanged();
        showContent();
    }

    private void loadPlaylist(boolean first) {
        // Ignores the call while a request is running, whether it comes from refresh, a retry or
        // the error view.
        if (loading) {
            return;
        }
        // A playlist with neither a positive id nor an identify cannot be requested, so not-found
        // is shown at once. Example: id 0 with an identify still loads, but id 0 with no identify
        // ends here.
        if (playlist == null || (playlist.getId() <= 0 && TextUtils.isEmpty(playlist.getIdentify()))) {
            showNotFound();
            return;
        }
        // Only first loads and error-view taps show the full loading view. The automatic retry and
        // refresh keep the current screen.
        if (first) {
            loadingView.showLoading();
        }
        loading = true;
        RequestUtils.requestMediaDetail(activity, playlist.getId(), playlist.getIdentify(), playlist.getType(), new Response.Listener<PlaylistResponse>() {
            @Override
            public void onResponse(PlaylistResponse response) {
                // A missing reply or a reply without a playlist ends the load in one of two ways:
                // a single token renewal, or not-found.
                if (response == null || response.getPlaylist() == null) {
                    // Session expired: renew the token once, then reload.
                    if (response != null && response.getError() != null && response.getError().isWrongtoken() && !tokenRetried) {
                        // loading is cleared before the renewal so the guard does not drop the
                        // delayed reload.
                        loading = false;
                        new AccountApi(activity).renewToken(false, new Response.Listener<RestCommandResult>() {
                            @Override
                            public void onResponse(RestCommandResult result) {
                                // Set on both outcomes, so this fragment renews the token at most
                                // once.
                                tokenRetried = true;
                                if (result == null || TextUtils.isEmpty(result.getData())) {
                                    onLoadFailed();
                                    return;
                                }
                                LoginObject.updateSessionToken(activity, result.getData());
                                // After the new token is stored, the reload with the loading view
                                // runs 750 ms later on the thread that delivered this reply.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadPlaylist(true);
                                    }
                                }, 750);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                tokenRetried = true;
                                BzLog.logDebugTagged(tag, "onErrorResponse: " + error);
                                onLoadFailed();
                            }
                        });
                    } else {
                        loading = false;
                        showNotFound();
                    }
                    return;
                }

                // The response replaces the playlist; the favorite flag and source of the one
                // that was opened are kept.
                boolean isFavorite = playlist.isFavorite();
                int source = playlist.getSource();
                playlist = response.getPlaylist();
                playlist.setFavorite(isFavorite);
                playlist.setSource(source);

                // Order matters: setupList needs the new playlist's isVideoList, and
                // updateCountText reads the list that onItemsLoaded has just filled.
                setupList();
                onItemsLoaded(playlist.getMediaList());
                updateHeader();
                updateCountText();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                // Retry once before showing the error state.
                errorCount++;
                loading = false;
                // Example: the first failure sets errorCount to 1 and loads again without the
                // loading view. A second failure sets it to 2 and shows the error state.
                if (errorCount < 2) {
                    loadPlaylist(false);
                } else {
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * Video playlists go to the video panel; song playlists are filtered and played through the
     * music service, starting at the tapped song.
     */
    private void playPlaylist(boolean isShuffle, int position) {
        // position is an index into the shown items; the play and shuffle buttons pass 0.
        if (activity == null || activity.isFinishing() || playlist == null || getItems().isEmpty()) {
            return;
        }
        if (playlist.isVideoList()) {
            // The video list is a copy, so shuffling it leaves the on-screen order and the shared
            // items unchanged.
            VideoPlayerModel videoPlayerModel = new VideoPlayerModel(playlist.getId(), playlist.getType(), playlist.getName());
            videoPlayerModel.setVideoList(new ArrayList<>(getItems()));
            if (isShuffle) {
                Collections.shuffle(videoPlayerModel.getVideoList());
            }
            videoPlayerModel.setCurrentPosition(position);
            activity.onVideoPlayerChanged(videoPlayerModel, true);
        } else {
            PlayingList playingList = new PlayingList(getItems(), playlist.getType(), MediaLogModel.SRC_PLAYLIST);
            playingList.setName(playlist.getName());
            playingList.setId(playlist.getId());
            playingList.setSinger(playlist.getSinger());

            // The filtered list is a separate list, so the start index is found again by the
            // tapped song's id instead of reusing position.
            PlayingList newList = Utilities.filterPlayingList(activity, playingList);
            if (newList != null && !newList.getSongList().isEmpty()) {
                int index = Utilities.indexOfSong(newList, playingList.getSongList().get(position).getId());
                activity.playListItem(newList, index, isShuffle ? 2 : 0);
            }
        }
        // Sent for every play that passes the guard, even when the filtered song list turned out
        // empty.
        AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                getString(R.string.ga_action_top_play_playlist),
                playlist.getName());
    }

    @Override
    public void onAllItemMore(View view, AllModel item) {
        if (activity == null || activity.isFinishing() || item == null) {
            return;
        }
        PlaylistAvatarUtils.disableTemporarily(view);
        // The row's more button hands the item to the host's share flow.
        activity.onModelShare(item);
    }

    @Override
    public void onAllItemClick(View view, int position) {
        if (activity == null || activity.isFinishing() || playlist == null) {
            return;
        }
        PlaylistAvatarUtils.disableTemporarily(view);
        // Starts the playlist from the tapped row, without shuffle.
        playPlaylist(false, position);
    }

    @Override
    public void onClick(View view) {
        if (activity == null || activity.isFinishing() || playlist == null) {
            return;
        }
        PlaylistAvatarUtils.disableTemporarily(view);
        switch (view.getId()) {
            case R.id.button_play:
                playPlaylist(false, 0);
                break;
            case R.id.button_shuffle:
                playPlaylist(true, 0);
                break;
            case R.id.button_option:
                // The playlist options sheet (favourite, share) of the host.
                ((AbsBusinessActivity) activity).onPlaylistSelected(playlist);
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The header fades with the scroll: 1 when expanded, 0 when fully collapsed. The toolbar
        // title shows only when collapsed, and the play button only when expanded.
        final AppConstants.PanelState newState;
        // Example: with a scroll range of 300, offset 0 is EXPANDED, -300 is COLLAPSED and -150 is
        // IDLE.
        if (verticalOffset == 0) {
            newState = AppConstants.PanelState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            newState = AppConstants.PanelState.COLLAPSED;
        } else {
            newState = AppConstants.PanelState.IDLE;
        }
        // Visibility and title alpha are set only when the state changes, not on every scroll
        // step.
        if (newState != appBarState) {
            playButton.setVisibility(newState == AppConstants.PanelState.EXPANDED ? View.VISIBLE : View.GONE);
            toolbarTitle.setAlpha(newState == AppConstants.PanelState.COLLAPSED ? 1f : 0f);
        }
        appBarState = newState;

        // Example: offset -150 with a range of 300 gives alpha 0.5, and offset -300 gives 0.
        float alpha = (1 - (float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange());
        avatarImage.setAlpha(alpha);
        titleText.setAlpha(alpha);
        descriptionText.setAlpha(alpha);
        listenCountText.setAlpha(alpha);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        try {
            // A missing bundle or a value of another type is caught and logged. playlist then
            // stays null and the screen goes back.
            playlist = (PlayListModel) getArguments().getSerializable("DATA");
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        if (playlist == null) {
            goBack();
            return;
        }
        // Read here because the response later replaces playlist.
        identifyPush = playlist.getIdentifyPush();

        // Pull-to-refresh is turned off, so loads come from the delayed start, the retries and the
        // error view.
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(false);
        }
        setupListeners();

        // The adapter shares the items list, so later in-place changes appear after a notify.
        adapter = new PlaylistDetailAdapter(activity, getItems());
        adapter.setListener(this);
        // Header drawing and the first load wait 200 ms. If the list already holds items, the
        // request is skipped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateHeader();
                updateCountText();
                if (getItems().isEmpty()) {
                    loadPlaylist(true);
                }
            }
        }, 200);

        // Type 2 is the playlist code of the user log.
        Utilities.saveUserLog(LoginObject.getPhoneNumber(activity), playlist.getId(), 2, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later callbacks use these fields without null checks, except for the refresh layout and
        // the toolbar views, which are checked.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        swipeRefresh = view.findViewById(R.id.refresh_view);
        loadingView = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        coverImage = view.findViewById(R.id.iv_cover);
        avatarImage = view.findViewById(R.id.iv_avatar);
        toolbarTitle = view.findViewById(R.id.tv_title_toolbar);
        titleText = view.findViewById(R.id.tv_title);
        descriptionText = view.findViewById(R.id.tv_description);
        listenCountText = view.findViewById(R.id.tv_listen_no);
        countText = view.findViewById(R.id.tv_count);
        optionButton = view.findViewById(R.id.button_option);
        playButton = view.findViewById(R.id.button_play);
        shuffleButton = view.findViewById(R.id.button_shuffle);

        appBarLayout = view.findViewById(R.id.app_bar_layout);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        detailToolbar = view.findViewById(R.id.toolbar);
        return view;
    }

    @Override
    public void onDetach() {
        // Pending requests under the "TAG_INFO_PLAYLIST" tag are cancelled when the fragment
        // leaves its activity.
        App.getInstance().cancelPendingRequests((Object) "TAG_INFO_PLAYLIST");
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Reloads without the full loading view and is ignored while a load is running.
        loadPlaylist(false);
    }
}
