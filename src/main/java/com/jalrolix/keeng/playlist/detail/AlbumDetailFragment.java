/*
 * Shows an album or video playlist screen built from an AllModel passed in the fragment arguments.
 * After a short delay it fills the header and asks the server for the full playlist. The response
 * replaces the album, picks a two-column grid for video lists or a divided linear list for songs,
 * and appends the media to the items list that the adapter also holds. The paging fields loading,
 * firstPage, errorCount and pageIndex are reset through resetPaging on every success or final
 * failure. A wrong-token error triggers one token renewal and reload, and a network error gets one
 * retry. Play, shuffle and item taps hand the items to the activity's video or audio player, and
 * the collapsing app bar fades the header as it scrolls.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.CategoryMenus;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.control.DividerDecoration;
import com.jalrolix.keeng.control.GridSpacingDecoration;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaLogModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.VideoPlayerModel;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.network.response.AlbumResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.detail.adapter.AlbumDetailAdapter;
import com.jalrolix.keeng.callback2.AllItemListener;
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
 * Acts as its own item, refresh, click and app bar offset listener, so the adapter, swipe layout,
 * buttons and app bar all call back into this one instance.
 */
public class AlbumDetailFragment extends BaseFragment implements AllItemListener, SwipeRefreshLayout.OnRefreshListener,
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
     * Starts at 1 and is set back to 1 whenever a first-page load begins. It grows by one after
     * each load that returns media, although the request call in this class passes no page number.
     */
    private int pageIndex = 1;
    /**
     * Counts network failures for the current load: the first failure triggers a retry, the second
     * shows the error state, and resetPaging sets it back to 0.
     */
    private int errorCount = 0;
    /**
     * While true, the next resetPaging clears items so that fresh data replaces the old list
     * instead of being appended; onRefresh sets it again.
     */
    private boolean firstPage = true;
    /**
     * Guards loadAlbum against overlapping requests, so every path that calls loadAlbum again
     * clears it first.
     */
    private boolean loading = false;
    /**
     * The adapter is given this same list, so it is cleared and appended in place rather than
     * replaced, and the adapter is notified after each change.
     */
    private List<AllModel> items = new ArrayList<>();
    private AlbumDetailAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Tag taken from the argument album; it is logged once with open_success or open_fail and then
     * emptied, so later outcomes send an empty tag.
     */
    private String identifyPush;

    /**
     * Holds the argument model at first and is replaced by the server's full model after a
     * successful response.
     */
    private AllModel album = null;

    /**
     * Last state seen by onOffsetChanged, so the visibility and alpha changes for a state run only
     * when that state is entered.
     */
    private AppConstants.PanelState appBarState = AppConstants.PanelState.IDLE;

    /**
     * Empties the list in place so the adapter, which holds the same reference, sees the change;
     * the list is recreated only if it is null.
     */
    private void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        } else items.clear();
    }

    private List<AllModel> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Wires the three header buttons to onClick and hides the collapsing toolbar's own title,
     * since toolbarTitle is faded in instead. It also sets back navigation and starts the app bar
     * expanded.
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
            appBarLayout.setExpanded(true);
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    /**
     * Final failure path. When nothing is on screen it shows a retryable error whose listener
     * restarts with the full loading view. When items are already present it keeps them visible
     * through showContent.
     */
    private void onLoadFailed() {
        resetPaging();
        if (getItems().isEmpty()) {
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            if (loadingView != null) {
                loadingView.showLoadingError();
                loadingView.setLoadingErrorListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadAlbum(true);
                    }
                });
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            showContent();
        }
        RequestUtils.sendSyntaxLog(activity, identifyPush, "open_fail");
        identifyPush = "";
    }

    /**
     * Shows either the empty view or the list, depending on the item count, and in both cases
     * reveals the three buttons that showNotFound hides.
     */
    private void showContent() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (getItems().isEmpty()) {
            if (loadingView != null) {
                loadingView.showEmpty();
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (loadingView != null) {
                loadingView.hideLoading();
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        if (optionButton != null) {
            optionButton.setVisibility(View.VISIBLE);
        }
        if (shuffleButton != null) {
            shuffleButton.setVisibility(View.VISIBLE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached when the album has neither an id nor an identify, or when the server returns no data
     * without a renewable token error. The buttons are hidden so nothing can be played.
     */
    private void showNotFound() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        //empty data
        if (loadingView != null) {
            loadingView.showMessage(activity.getString(R.string.album_not_exist));
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        RequestUtils.sendSyntaxLog(activity, identifyPush, "open_fail");
        identifyPush = "";


        if (optionButton != null) {
            optionButton.setVisibility(View.GONE);
        }
        if (shuffleButton != null) {
            shuffleButton.setVisibility(View.GONE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
    }

    public AlbumDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AlbumDetailFragment.
     */
    public static AlbumDetailFragment newInstance() {
        // The bundle is empty here, yet onActivityCreated reads a serializable album under "DATA".
        // Callers must add it to the arguments, otherwise the fragment goes back at once.
        Bundle args = new Bundle();
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "AlbumDetailFragment";
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_detail;
    }


    /**
     * Runs on every finished load, whether it succeeded or failed. Only the first run after
     * firstPage was set clears items and resets pageIndex to 1; later runs only release the guard
     * and the error count. Example: onRefresh sets firstPage, the response clears the old items
     * here, and onSongsLoaded adds the new ones, leaving pageIndex at 2.
     */
    private void resetPaging() {
        loading = false;
        errorCount = 0;
        if (firstPage) {
            firstPage = false;
            pageIndex = 1;
            clearItems();
        }
    }


    /**
     * Hides the label when there are no items. Otherwise it uses the singular resource for exactly
     * one item and the plural for others, for example 12 songs gives total_songs with 12. It
     * chooses between video and song wording by album.isVideoList, so album must be set whenever
     * items exist.
     */
    private void updateCountText() {
        int total = getItems().size();
        if (total == 0) {
            countText.setVisibility(View.GONE);
            countText.setText("");
        } else {
            if (album.isVideoList()) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(total == 1 ? getString(R.string.total_video, total) : getString(R.string.total_videos, total));
            } else {
                countText.setVisibility(View.VISIBLE);
                countText.setText(total == 1 ? getString(R.string.total_song, total) : getString(R.string.total_songs, total));
            }
        }
    }

    /**
     * Can run from a delayed post, so it returns early when either the album or the activity is
     * missing.
     */
    private void updateHeader() {
        if (album == null || activity == null) {
            return;
        }

        titleText.setText(album.getName());
        toolbarTitle.setText(album.getName());

        String singer = album.getSinger();

        if (TextUtils.isEmpty(singer)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(singer);
        }
        // A count below 1 hides the label. Exactly 1 passes the literal "1", and larger counts
        // pass album.getListenNo() as the shown text. For example, 2 listens on a song list uses
        // m_listens_no.
        if (album.getListened() < 1) {
            listenCountText.setVisibility(View.GONE);
            listenCountText.setText(""); // Clear listen number
        } else {
            String listenText = "";
            long listenedNumber = album.getListened();
            boolean albumIsAVideoList = album.isVideoList();
            if (listenedNumber == 1) {
                if (albumIsAVideoList) {
                    listenCountText.setVisibility(View.VISIBLE);
                    listenText = getString(R.string.m_view_no, "1");
                } else {
                    listenCountText.setVisibility(View.VISIBLE);
                    listenText = getString(R.string.m_listen_no, "1");
                }
            } else {
                if (albumIsAVideoList) {
                    listenCountText.setVisibility(View.VISIBLE);
                    listenText = getString(R.string.m_views_no, album.getListenNo());
                } else {
                    listenCountText.setVisibility(View.VISIBLE);
                    listenText = getString(R.string.m_listens_no, album.getListenNo());
                }
            }
            listenCountText.setText(listenText);
        }

        // The avatar load receives the album id along with the URL, while the cover call narrows
        // the long id to an int.
        ImageLoader.loadAlbumImageByTime(avatarImage, album.getImage(), album.getId());
        ImageLoader.loadSlideImage(coverImage, album.getImageCover(), (int) album.getId());
    }

    /**
     * The decoration count serves as an already-configured flag. The layout manager and divider
     * are added only the first time, so repeated responses such as a refresh don't stack dividers,
     * while the adapter is reattached every time.
     */
    private void setupLinearList() {
        if (recyclerView != null) {
            if (recyclerView.getItemDecorationCount() <= 0) {
                CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(activity);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(customLinearLayoutManager);
                recyclerView.addItemDecoration(new DividerDecoration(activity, R.drawable.divider_default));
            }
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Uses the same decoration check as the linear setup and stores the grid manager in
     * layoutManager. The margin resource is converted to pixels for the spacing. loadAlbum calls
     * it with 2 columns, padding_16 and edge spacing on.
     */
    private void setupGridList(int spanCount, int margin, boolean includeEdge) {
        if (recyclerView != null) {
            if (recyclerView.getItemDecorationCount() <= 0) {
                layoutManager = new CustomGridLayoutManager(activity, spanCount);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, activity.getResources().getDimensionPixelOffset(margin), includeEdge));
            }
            recyclerView.setAdapter(adapter);
        }
    }

    private void validateList(List<AllModel> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
    }

    /**
     * Does nothing unless the activity is alive, the album is set and items exist. A video list
     * goes to the video player with the whole list, and when shuffling, the list is shuffled
     * before the start position is set.
     */
    private void playAlbum(boolean isShuffle, int position) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (album == null || getItems().isEmpty()) {
            return;
        }

        if (album.isVideoList()) {
            VideoPlayerModel videoPlayerModel = new VideoPlayerModel(album.getId(), album.getType(), album.getName());
            videoPlayerModel.setVideoList(getItems());
            if (isShuffle) {
                Collections.shuffle(videoPlayerModel.getVideoList());
            }
            videoPlayerModel.setCurrentPosition(position);
            activity.onVideoPlayerChanged(videoPlayerModel, true);
        } else {
            // Songs are wrapped in a PlayingList tagged with the album source and then filtered.
            // Because the filtered list can differ from the original, the tapped song is found in
            // it by id instead of reusing the position.
            PlayingList playingList = new PlayingList(getItems(), album.getType(), MediaLogModel.SRC_ALBUM);
            playingList.setName(album.getName());
            playingList.setId(album.getId());
            playingList.setSinger(album.getSinger());

            PlayingList newList = Utilities.filterPlayingList(activity, playingList);

            if (newList != null && !newList.getSongList().isEmpty()) {
                int index = Utilities.indexOfSong(newList, playingList.getSongList().get(position).getId());
                // The mode argument is 2 when shuffling and 0 otherwise.
                activity.playListItem(newList, index, isShuffle ? 2 : 0);
            }
        }

        // Sent for both branches, even when the filtered song list turns out empty and nothing
        // plays.
        AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                getString(R.string.ga_action_top_play_album),
                album.getName());
    }

    /**
     * Logs success and resets paging, which clears old items on a first page. It then filters the
     * new media by type with the album source, passing 3 for video lists and 1 for songs, and
     * appends it. Finally it bumps pageIndex and refreshes the adapter and the empty or list view.
     */
    private void onSongsLoaded(List<AllModel> data) {
        RequestUtils.sendSyntaxLog(activity, identifyPush, "open_success");
        identifyPush = "";

        validateList(data);
        resetPaging();

        if (data != null && !data.isEmpty()) {
            if (album.isVideoList()) {
                ConvertHelper.filterByTypeAndSetSource(data, MediaLogModel.SRC_ALBUM, 3);
            } else {
                ConvertHelper.filterByTypeAndSetSource(data, MediaLogModel.SRC_ALBUM, 1);
            }
            getItems().addAll(data);
            pageIndex++;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        showContent();
    }

    /**
     * Set after the first renewal attempt, whether it succeeds or fails. A later wrong-token
     * response then shows not found instead of renewing again; nothing in this class clears it.
     */
    private boolean tokenRetried = false;

    /**
     * The first flag only decides whether the full loading view is shown, and refresh and retries
     * pass false. A request goes out only when the album has a positive id or a non-empty
     * identify; otherwise not found is shown at once.
     */
    private void loadAlbum(final boolean first) {
        if (loading) {
            return;
        }
        if (first && loadingView != null) {
            loadingView.showLoading();
        }
        loading = true;
        if (firstPage) {
            pageIndex = 1;
        }

        if (album != null && (album.getId() > 0 || !TextUtils.isEmpty(album.getIdentify()))) {

            RequestUtils.requestPlaylistInfo(activity, album.getId(), album.getIdentify(), album.getType(), new Response.Listener<AlbumResponse>() {
                        @Override
                        public void onResponse(AlbumResponse response) {
                            // A response without data counts as a failure. Only a wrong-token
                            // error seen before any renewal is retried; every other empty response
                            // shows not found.
                            if (response == null || response.getData() == null) {
                                // Session expired: renew the token once, then reload
                                if (response != null && response.getError() != null && response.getError().isWrongtoken() && !tokenRetried) {
                                    // Released so the reload after renewal is not stopped by the
                                    // guard.
                                    loading = false;
                                    AccountApi accountApi = new AccountApi(activity);
                                    accountApi.renewToken(false, new Response.Listener<RestCommandResult>() {
                                        @Override
                                        public void onResponse(RestCommandResult result) {
                                            tokenRetried = true;
                                            if (result == null || TextUtils.isEmpty(result.getData())) {
                                                onLoadFailed();
                                                return;
                                            }
                                            LoginObject.updateSessionToken(activity, result.getData());

                                            // The reload waits 750 ms after the new token is
                                            // stored and shows the full loading view.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadAlbum(true);
                                                }
                                            }, 500 + 250);
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(final VolleyError error) {
                                            tokenRetried = true;
                                            BzLog.logDebugTagged(tag, "onErrorResponse: " + error);
                                            onLoadFailed();
                                        }
                                    });
                                } else {
                                    showNotFound();
                                }

                                return;
                            }

                            // The favorite flag is kept from the argument model and copied onto
                            // the server model that replaces it.
                            boolean isFavorite = album.isFavorite();

                            album = response.getData();
                            album.setFavorite(isFavorite);

                            if (album.isVideoList()) {
                                setupGridList(2, R.dimen.padding_16, true);
                            } else {
                                setupLinearList();
                            }
                            // The header and count read the new album. The count must follow
                            // onSongsLoaded because it reads items, and the album's media list is
                            // dropped once its entries are in items.
                            updateHeader();
                            onSongsLoaded(album.getMediaList());
                            updateCountText();
                            album.setMediaList(null);


                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            BzLog.logResponseError(tag, error);
                            // With errorCount starting at 0, the first failure makes it 1 and
                            // retries without the loading view. The second makes it 2 and shows
                            // the error. A success in between resets it through resetPaging.
                            errorCount++;
                            // Retry once before showing the error state
                            if (errorCount < 2) {
                                loading = false;
                                loadAlbum(false);
                            } else {
                                onLoadFailed();
                            }
                        }
                    }
            );
        } else {
            showNotFound();
        }
    }


    /**
     * Briefly disables the tapped view, then opens sharing only when the item's permission field
     * is 0; any other value does nothing.
     */
    @Override
    public void onAllItemMore(View view, AllModel item) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (item == null) {
            return;
        }
        PlaylistAvatarUtils.disableTemporarily(view);
        if (item.getIsPermission() == 0) {
            activity.onModelShare(item);
        }
    }

    /**
     * Classifies the offset as expanded at 0, collapsed at or past the full scroll range, or idle
     * in between. It applies that state's visibility changes once on entry, then always sets the
     * header alpha from the offset. Example: with a range of 400, an offset of -100 gives alpha
     * 0.75, and -400 gives 0. The play button is visible only when expanded.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        final AppConstants.PanelState newState;
        if (verticalOffset == 0) {
            if (appBarState != AppConstants.PanelState.EXPANDED) {
                avatarImage.setAlpha(1f);
                titleText.setAlpha(1f);
                descriptionText.setAlpha(1f);
                listenCountText.setAlpha(1f);

                playButton.setVisibility(View.VISIBLE);
                toolbarTitle.setAlpha(0f);
            }
            newState = AppConstants.PanelState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (appBarState != AppConstants.PanelState.COLLAPSED) {
                if (album != null) {
                    avatarImage.setAlpha(0f);
                    titleText.setAlpha(0f);
                    descriptionText.setAlpha(0f);
                    listenCountText.setAlpha(0f);
                    playButton.setVisibility(View.GONE);

                    toolbarTitle.setAlpha(1f);
                }
            }
            newState = AppConstants.PanelState.COLLAPSED;
        } else {
            if (appBarState != AppConstants.PanelState.IDLE) {
                avatarImage.setAlpha(1f);
                titleText.setAlpha(1f);
                descriptionText.setAlpha(1f);
                listenCountText.setAlpha(1f);
                playButton.setVisibility(View.GONE);

                toolbarTitle.setAlpha(0f);
            }
            newState = AppConstants.PanelState.IDLE;
        }
        appBarState = newState;

        if (appBarLayout != null) {
            float alpha = (1 - (float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange());
            avatarImage.setAlpha(alpha);
            titleText.setAlpha(alpha);
            descriptionText.setAlpha(alpha);
            listenCountText.setAlpha(alpha);
        }
    }

    /**
     * Plays the list unshuffled, starting from the tapped position.
     */
    @Override
    public void onAllItemClick(View view, int position) {
        if (activity == null || activity.isFinishing() || album == null) {
            return;
        }
        PlaylistAvatarUtils.disableTemporarily(view);
        playAlbum(false, position);
    }

    /**
     * A missing or unreadable album makes the fragment go back at once. Swipe refresh is disabled,
     * so the user cannot trigger onRefresh from here.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        try {
            album = (AllModel) getArguments().getSerializable("DATA");
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        if (album == null) {
            //Goback
            goBack();
            return;
        }
        identifyPush = album.getIdentifyPush();

        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(false);
        }

        setupListeners();

        // The adapter wraps the items list before the delayed post runs. After 200 ms the post
        // fills the header from the argument model and loads only when items is empty, so a
        // fragment that already holds items does not request again.
        adapter = new AlbumDetailAdapter(activity, getItems());
        adapter.setListener(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateHeader();
                updateCountText();
                if (getItems().isEmpty()) {
                    loadAlbum(true);
                }
            }
        }, 200);

        Utilities.saveUserLog(LoginObject.getPhoneNumber(activity), album.getId(), 1, 0);
    }


    /**
     * Play and shuffle both start at position 0. The option button opens favorite and share
     * categories for video lists, and the album categories otherwise.
     */
    @Override
    public void onClick(View view) {
        if (activity == null || activity.isFinishing() || album == null) {
            return;
        }
        PlaylistAvatarUtils.disableTemporarily(view);
        switch (view.getId()) {
            case R.id.button_play:
                playAlbum(false, 0);
                break;
            case R.id.button_shuffle:
                playAlbum(true, 0);
                break;
            case R.id.button_option:
                if (album.isVideoList()) {
                    activity.onCategoriesLoaded(CategoryMenus.getFavoriteShareCategories(album), album);
                } else {
                    activity.onCategoriesLoaded(CategoryMenus.getAlbumCategories(album), album);
                }
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the view, and the views found here are kept in fields that the
        // later callbacks use.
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
        // Cancels any pending app requests tagged TAG_ALBUM before the fragment detaches.
        App.getInstance().cancelPendingRequests((Object) "TAG_ALBUM");
        super.onDetach();
    }

    /**
     * Marks a first-page load so that the response replaces the items. It passes false, so the
     * swipe indicator is used instead of the full loading view.
     */
    @Override
    public void onRefresh() {
        firstPage = true;
        loadAlbum(false);
    }

}
