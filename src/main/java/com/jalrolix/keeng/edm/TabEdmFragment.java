/*
 * Drives a home tab that fetches one RestEdmHome payload from EdmApi and lays it out as sections:
 * a sliding banner, radio stations, songs, playlists, categories, a chart, albums, videos, singers
 * and two deep-link banners taken from DeepLinkDao. A load starts from loadOnce, guarded by the
 * requesting flag, is retried once after three seconds on error, and always ends in refreshData,
 * which picks among showing content, showing an error, or reading a cached copy of the payload
 * from a file. Every bind method hides its section when its list is empty, so rebinding a newer
 * payload also removes sections that emptied. Taps from the adapters, the banner, the section
 * titles and the list footers all land in this class and are forwarded to the host activity, and
 * sticky TabEdmEvent events received between onStart and onStop can refresh the deep-link banners.
 */
package com.jalrolix.keeng.edm;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.control.AspectRatioView;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.control.SpaceItemDecoration;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.data.config.DeepLinkDao;
import com.jalrolix.keeng.event.TabEdmEvent;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.EdmApi;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.RestEdmHome;
import com.jalrolix.keeng.home.HomeListener;
import com.jalrolix.keeng.home.adapter.AllAdapter;
import com.jalrolix.keeng.home.adapter.PlayListAdapter;
import com.jalrolix.keeng.home.adapter.RadioStationAdapter;
import com.jalrolix.keeng.home.adapter.RankSongAdapter;
import com.jalrolix.keeng.home.adapter.SongHotAdapter;
import com.jalrolix.keeng.home.adapter.TopicAdapter;
import com.jalrolix.keeng.home.adapter.TopicGridAdapter;
import com.jalrolix.keeng.home.adapter.VideoHomeAdapter;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.jalrolix.keeng.util.JsonHelper;
import com.jalrolix.keeng.util.KeengUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.BzLog;
import app.util.DateTimeUtils;
import app.util.ExceptionUtils;
import app.util.FileUtils;

import java.io.FileReader;
import java.io.IOException;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the BGABanner adapter and delegate and as the HomeListener for every section adapter,
 * so each click in the tab comes back through the callbacks below before reaching the activity.
 */
public class TabEdmFragment extends BaseFragment implements HomeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BGABanner.Adapter<ImageView, AllModel>, BGABanner.Delegate<ImageView, AllModel> {

    RecyclerView singerRecyclerView;
    View categorySection;
    TextView categoryTitle;
    RecyclerView categoryRecyclerView;
    View radioStationSection;
    TextView radioStationTitle;
    RecyclerView radioStationRecyclerView;

    ImageView banner03Image;
    TextView banner03Title;
    TextView banner03Content;
    TextView banner03LeftButton;
    TextView banner03RightButton;

    ImageView banner09Image;
    TextView banner09Title;
    TextView banner09Content;
    TextView banner09LeftButton;
    TextView banner09RightButton;

    /**
     * Latest payload, from the network or from the cache file; null until one of them succeeds.
     * onActivityCreated checks it so that a recreated view is rebound from memory without a new
     * request.
     */
    RestEdmHome edmData;
    LoadingView loadingView;
    SwipeRefreshLayout swipeRefreshLayout;
    View slideSection;
    BGABanner slidingBanner;

    View videoSection;
    TextView videoTitle;
    RecyclerView videoRecyclerView;

    View playlistSection;
    TextView playlistTitle;
    RecyclerView playlistRecyclerView;


    View albumSection;
    TextView albumTitle;
    RecyclerView albumRecyclerView;

    View chartSection;
    TextView chartTitle;
    RecyclerView chartRecyclerView;

    View songSection;
    TextView songTitle;
    RecyclerView songRecyclerView;

    View singerSection;
    TextView singerTitle;

    AspectRatioView banner03Section;
    AspectRatioView banner09Section;


    /**
     * Set by loadOnce and cleared only in refreshData, so it stays true for the whole request,
     * including the three-second wait before a retry, and blocks overlapping loads during that
     * time.
     */
    private boolean requesting = false;
    /**
     * Retries already made in the current load cycle; the error listener allows only one, and
     * refreshData resets it to zero for the next cycle.
     */
    private int retryCount = 0;

    @Override
    public String getScreenName() {
        return "TabEdmFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edm;
    }

    /**
     * Ends only the pull-to-refresh spinner; the loading view is left as it is, and callers update
     * it separately.
     */
    protected void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.loadBegin();
        }
    }

    /**
     * Chooses the loading view state from the data in hand: with a non-empty payload the content
     * stays visible via loadFinish, otherwise the empty state is shown. A null payload also takes
     * the empty branch.
     */
    public void showErrorState() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (edmData != null && !edmData.isAllEmpty()) {
            if (loadingView != null) {
                loadingView.loadFinish();
            }
        } else if (loadingView != null) {
            loadingView.loadEmpty();
        }
    }

    public void hideLoading() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadingView != null) {
            loadingView.loadFinish();
        }
    }

    /**
     * The listener given here becomes the loading view's retry action; every caller in refreshData
     * passes one that shows the loader and calls loadOnce again.
     */
    public void showLoadError(View.OnClickListener reloadClickListener) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (loadingView != null) {
            loadingView.loadError();
            loadingView.setLoadingErrorListener(reloadClickListener);
        }
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, AllModel model, int position) {
        if (model != null) {
            ImageLoader.loadSlideThumb(model.getImage(), itemView, position);
        }
    }

    @Override
    public void onAllClick(AllModel allModel) {
        if (allModel != null && activity != null)
            switch (allModel.getType()) {
                case 1:
                    activity.playSong(allModel);
                    break;
                case 2:
                    activity.openMedia(allModel);
                    break;
                case 3:
                    activity.openVideo(allModel);
                    break;
                case 5:
                    activity.isSpecialAction(allModel.getUrl(), allModel.getName(), "");
                    break;
                // The AllModel constants used as case labels must differ from each other and from
                // the literal labels, otherwise the switch will not compile; the playlist constant
                // and 100 reach the same handler.
                case AllModel.TYPE_ITEM_PLAYLIST:
                    activity.openPlaylist(ConvertHelper.allModelToPlayList(allModel));
                    break;
                case 100:
                    activity.openPlaylist(ConvertHelper.allModelToPlayList(allModel));
                    break;
                case AllModel.TYPE_ITEM_VIDEO_LIST:
                    activity.openMedia(allModel);
                    break;
                case AllModel.TYPE_YOUTUBE_LIVEVIDEO:
                    activity.playYoutube(allModel);
                    break;
                default:
                    KeengUtils.goNextTabUrl(activity, allModel.getUrl(), allModel.getName());
                    break;
            }
    }

    @Override
    public void onPlayListClick(PlayListModel playListModel) {
        if (playListModel != null && activity != null) {
            activity.openPlaylist(playListModel);
        }
    }

    @Override
    public void onRankSongClick(RankModel rankModel, int position) {
        if (rankModel != null && activity != null) {
            PlayingList playingList = new PlayingList();
            playingList.setId(rankModel.getType());
            playingList.setSongList(rankModel.getListSong());
            playingList.setTypePlaying(rankModel.getType());
            playingList.setName(rankModel.getTitle());
            playingList.setSource(18);
            activity.playList(playingList, position);
        }
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, AllModel model, int position) {
        if (model != null) {
            model.setSource(19);
            onAllClick(model);
        }
    }

    @Override
    public void onTopicClick(Topic topic) {
        if (topic != null && activity != null) {
            activity.openTopic(topic);
        }
    }

    @Override
    public void onAllMoreClick(AllModel allModel) {
        activity.onModelShare(allModel);
    }

    @Override
    public void onTopicMoreClick(Topic topic) {
        if (topic != null && activity != null) {
            activity.openTopicDetail(topic);
        }
    }

    @Override
    public void onFooterClick(View view, int type) {
        if (type == 0) {
            return;
        }
        activity.handleFragmentAction(type);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Orientation 0 is DividerItemDecoration.HORIZONTAL; one decoration instance is shared by
        // the five horizontal lists.
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(activity, 0);
        dividerItemDecoration.setDrawable(activity.getResources()
                .getDrawable(R.drawable.divider_horizonal));

        // The radio list gets spacing instead of a divider because bindRadioStations lays it out
        // as a two-column grid.
        radioStationRecyclerView.addItemDecoration(new SpaceItemDecoration(2, activity.getResources().getDimensionPixelOffset(R.dimen.padding_8), true));
        playlistRecyclerView.addItemDecoration(dividerItemDecoration);
        albumRecyclerView.addItemDecoration(dividerItemDecoration);
        categoryRecyclerView.addItemDecoration(dividerItemDecoration);
        videoRecyclerView.addItemDecoration(dividerItemDecoration);
        singerRecyclerView.addItemDecoration(dividerItemDecoration);

        swipeRefreshLayout.setColorSchemeColors(activity
                .getResources().getColor(R.color.primary));
        swipeRefreshLayout.setOnRefreshListener(this);

        videoTitle.setOnClickListener(this);
        playlistTitle.setOnClickListener(this);
        albumTitle.setOnClickListener(this);
        chartTitle.setOnClickListener(this);
        categoryTitle.setOnClickListener(this);
        songTitle.setOnClickListener(this);
        singerTitle.setOnClickListener(this);
        radioStationTitle.setOnClickListener(this);

        // Titles come from ConfigDao and are set before any data arrives, so they show even while
        // the sections are still loading.
        bindTitles();

        // A payload kept from an earlier view is redrawn without a network call; binding is posted
        // 200 ms later with the loader showing, and hideLoading runs only after the bind has
        // finished.
        if (edmData != null && !edmData.isAllEmpty()) {
            showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindHomeData(edmData);
                    hideLoading();
                }
            }, 200);
        } else if (isVisibleAndReady()) {
            hidden = true;
            showLoading();
            loadOnce();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null || activity == null) {
            return;
        }

        int type;
        switch (v.getId()) {
            case R.id.title_album:
                type = 197;
                break;

            case R.id.title_category:
                type = 203;
                break;

            // The chart title opens the first chart directly instead of going through
            // onFooterClick. A null payload or an empty chart list throws here, and the catch logs
            // it and ignores the tap.
            case R.id.title_chart:
                try {
                    RankModel rankModel = edmData.getLstCharts().get(0);
                    if (rankModel != null) {
                        activity.openRank(rankModel);
                    }
                } catch (Exception e) {
                    ExceptionUtils.logException(tag, e);
                }
                return;

            case R.id.title_playlist:
                type = 199;
                break;

            case R.id.title_radio_station:
                type = 201;
                break;

            case R.id.title_singer:
                type = 200;
                break;

            case R.id.title_song:
                type = 198;
                break;

            case R.id.title_video:
                type = 196;
                break;

            default:
                return;
        }

        onFooterClick(v, type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        root.findViewById(R.id.scroll_view);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        loadingView = root.findViewById(R.id.loading_view);

        slideSection = root.findViewById(R.id.section_slide);
        slidingBanner = root.findViewById(R.id.banner_sliding);

        videoSection = root.findViewById(R.id.section_video);
        videoTitle = root.findViewById(R.id.title_video);
        videoRecyclerView = root.findViewById(R.id.recycler_view_video);

        playlistSection = root.findViewById(R.id.section_playlist);
        playlistTitle = root.findViewById(R.id.title_playlist);
        playlistRecyclerView = root.findViewById(R.id.recycler_view_playlist);

        albumSection = root.findViewById(R.id.section_album);
        albumTitle = root.findViewById(R.id.title_album);
        albumRecyclerView = root.findViewById(R.id.recycler_view_album);

        chartSection = root.findViewById(R.id.section_chart);
        chartTitle = root.findViewById(R.id.title_chart);
        chartRecyclerView = root.findViewById(R.id.recycler_view_chart);

        songSection = root.findViewById(R.id.section_song);
        songTitle = root.findViewById(R.id.title_song);
        songRecyclerView = root.findViewById(R.id.recycler_view_song);

        singerSection = root.findViewById(R.id.section_singer);
        singerTitle = root.findViewById(R.id.title_singer);
        singerRecyclerView = root.findViewById(R.id.recycler_view_singer);

        categorySection = root.findViewById(R.id.section_category);
        categoryTitle = root.findViewById(R.id.title_category);
        categoryRecyclerView = root.findViewById(R.id.recycler_view_category);

        radioStationSection = root.findViewById(R.id.section_radio_station);
        radioStationTitle = root.findViewById(R.id.title_radio_station);
        radioStationRecyclerView = root.findViewById(R.id.recycler_view_radio_station);

        banner03Section = root.findViewById(R.id.section_banner_03);
        banner03Image = root.findViewById(R.id.image_banner_03);
        banner03Title = root.findViewById(R.id.title_banner_03);
        banner03Content = root.findViewById(R.id.content_banner_03);
        banner03LeftButton = root.findViewById(R.id.button_left_banner_03);
        banner03RightButton = root.findViewById(R.id.button_right_banner_03);

        banner09Section = root.findViewById(R.id.section_banner_09);
        banner09Image = root.findViewById(R.id.image_banner_09);
        banner09Title = root.findViewById(R.id.title_banner_09);
        banner09Content = root.findViewById(R.id.content_banner_09);
        banner09LeftButton = root.findViewById(R.id.button_left_banner_09);
        banner09RightButton = root.findViewById(R.id.button_right_banner_09);

        // The black background is the colour that covers the sections while the loading view is in
        // its loading, error or empty state.
        loadingView.setBackgroundColor(getResources().getColor(R.color.black));

        viewCreated = false;
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each binder shows or hides its own section and creates a fresh adapter, so calling this
     * again with a new payload fully replaces what is on screen; the deep-link banners come from
     * DeepLinkDao, not from the payload.
     */
    private void bindHomeData(RestEdmHome edm) {
        bindSlider(edm);
        bindRadioStations(edm);
        bindSongs(edm);
        bindPlaylists(edm);
        bindCategories(edm);
        bindCharts(edm);
        bindAlbums(edm);
        bindVideos(edm);
        bindSingers(edm);
        updateDeepLinkBanners();
    }

    /**
     * Sticky and on the main thread, so an event posted while the fragment was stopped is
     * delivered as soon as onStart registers it, and views can be touched directly.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TabEdmEvent event) {
        BzLog.logWarningTagged(tag, "onEvent " + event);
        if (event != null) {
            // Only the back-from-movie flag needs the activity; a deep-link update refreshes the
            // banners even when the activity is null.
            if (event.isBackFromMovie() && activity != null) {
                activity.onFragmentAction();
            }

            if (event.isUpdateDeepLink()) {
                updateDeepLinkBanners();
            }

            // Removing the sticky event after handling stops it from being delivered again on the
            // next onStart.
            EventBusHelper.removeStickyEvent(event);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so events are handled only while the
        // fragment is started; sticky ones wait until then.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

    /**
     * An empty flash list hides the slider; otherwise the section is shown and this fragment is
     * installed as both the item filler and the click delegate before the data is handed over.
     */
    private void bindSlider(RestEdmHome data) {
        if (data == null || data.getFlashHot().isEmpty()) {
            if (slideSection != null) {
                slideSection.setVisibility(View.GONE);
            }
        } else {
            if (slideSection != null) {
                slideSection.setVisibility(View.VISIBLE);
            }

            // The section is already visible at this point, so with no activity it shows with
            // whatever banner content it had before.
            if (activity == null) {
                return;
            }

            slidingBanner.setAdapter(this);
            slidingBanner.setDelegate(this);
            // Auto-play is enabled only when there are at least two slides; a single slide stays
            // still.
            slidingBanner.setAutoPlayAble(data.getFlashHot().size() > 1);
            slidingBanner.setData(data.getFlashHot(), null);
        }
    }

    /**
     * Only the first chart in the list is shown. The section is hidden when the list is empty,
     * when that first entry is null, or when the entry reports itself empty.
     */
    private void bindCharts(RestEdmHome data) {
        if (data == null || data.getLstCharts().isEmpty()) {
            if (chartSection != null) {
                chartSection.setVisibility(View.GONE);
            }
            return;
        }

        RankModel rankModel = data.getLstCharts().get(0);

        if (rankModel == null || rankModel.isEmpty()) {
            if (chartSection != null) {
                chartSection.setVisibility(View.GONE);
            }
            return;
        }

        // Overwrites the chart's own title with the configured one; onRankSongClick later copies
        // this title into the PlayingList name.
        rankModel.setTitle(ConfigDao.getInstance().getTabEdmTitleChartKeeng());

        if (chartSection != null) {
            chartSection.setVisibility(View.VISIBLE);
        }
        // Marks each chart song with source 18 before the adapter is built; bindSongs applies the
        // same source to the hot-song list.
        ConvertHelper.setSourceAndAssignImages(rankModel.getListSong(), 18);
        RecyclerView.Adapter<BaseViewHolder> rankSongAdapter = new RankSongAdapter(activity, rankModel, this);
        chartRecyclerView.setHasFixedSize(true);
        chartRecyclerView.setVerticalScrollBarEnabled(false);
        chartRecyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        chartRecyclerView.setAdapter(rankSongAdapter);
        rankSongAdapter.notifyDataSetChanged();
    }

    /**
     * Horizontal list of singers using the grid-styled topic adapter; it follows the same
     * hide-or-show pattern as the other list binders.
     */
    private void bindSingers(RestEdmHome data) {
        if (data == null || data.getLstHotSingers().isEmpty()) {
            if (singerSection != null) {
                singerSection.setVisibility(View.GONE);
            }
            return;
        }

        if (singerSection != null) {
            singerSection.setVisibility(View.VISIBLE);
        }
        TopicGridAdapter singerAdapter = new TopicGridAdapter(activity, data.getLstHotSingers(), this);
        // Footer code 200 is the same value onClick assigns to the singer title.
        singerAdapter.setFooterPosition(200);
        singerAdapter.setShowFooter(true);
        singerRecyclerView.setHasFixedSize(true);
        singerRecyclerView.setVerticalScrollBarEnabled(false);
        singerRecyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        singerRecyclerView.setAdapter(singerAdapter);
        singerAdapter.notifyDataSetChanged();
    }

    /**
     * Hot playlists in a horizontal row with a footer whose code 199 matches the playlist title's
     * code in onClick.
     */
    private void bindPlaylists(RestEdmHome data) {
        if (data == null || data.getLstHotPlaylists().isEmpty()) {
            if (playlistSection != null) {
                playlistSection.setVisibility(View.GONE);
            }
            return;
        }

        if (playlistSection != null) {
            playlistSection.setVisibility(View.VISIBLE);
        }
        PlayListAdapter playListAdapter = new PlayListAdapter(activity, data.getLstHotPlaylists(), this);
        playListAdapter.setFooterPosition(199);
        playListAdapter.setShowFooter(true);
        playlistRecyclerView.setHasFixedSize(true);
        playlistRecyclerView.setVerticalScrollBarEnabled(false);
        playlistRecyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        playlistRecyclerView.setAdapter(playListAdapter);
        playListAdapter.notifyDataSetChanged();
    }

    /**
     * Hot songs are shown vertically, unlike most sections, and receive source 18 on every item
     * before the adapter reads them.
     */
    private void bindSongs(RestEdmHome data) {
        if (data == null || data.getLstHotSongs().isEmpty()) {
            if (songSection != null) {
                songSection.setVisibility(View.GONE);
            }
            return;
        }

        if (songSection != null) {
            songSection.setVisibility(View.VISIBLE);
        }
        ConvertHelper.setSourceAndAssignImages(data.getLstHotSongs(), 18);
        SongHotAdapter songHotAdapter = new SongHotAdapter(activity, data.getLstHotSongs(), this);
        songHotAdapter.setFooterPosition(198);
        songRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the vertical song list scrolls with the outer page
        // instead of on its own.
        songRecyclerView.setNestedScrollingEnabled(false);
        songRecyclerView.setLayoutManager(new CustomLinearLayoutManager(activity));
        songRecyclerView.setAdapter(songHotAdapter);
        songHotAdapter.notifyDataSetChanged();
    }

    /**
     * Albums use the generic AllAdapter, so taps go through onAllClick and its type dispatch;
     * footer code 197 matches the album title.
     */
    private void bindAlbums(RestEdmHome data) {
        if (data == null || data.getLstHotAlbums().isEmpty()) {
            if (albumSection != null) {
                albumSection.setVisibility(View.GONE);
            }
            return;
        }

        if (albumSection != null) {
            albumSection.setVisibility(View.VISIBLE);
        }

        AllAdapter allAdapter = new AllAdapter(activity, data.getLstHotAlbums(), this);
        allAdapter.setFooterPosition(197);
        allAdapter.setShowFooter(true);
        albumRecyclerView.setHasFixedSize(true);
        albumRecyclerView.setVerticalScrollBarEnabled(false);
        albumRecyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        albumRecyclerView.setAdapter(allAdapter);
        allAdapter.notifyDataSetChanged();
    }

    /**
     * Videos also go through the shared adapter callbacks; footer code 196 matches the video title
     * in onClick.
     */
    private void bindVideos(RestEdmHome data) {
        if (data == null || data.getLstHotVideos().isEmpty()) {
            if (videoSection != null) {
                videoSection.setVisibility(View.GONE);
            }
            return;
        }

        if (videoSection != null) {
            videoSection.setVisibility(View.VISIBLE);
        }
        VideoHomeAdapter videoAdapter = new VideoHomeAdapter(activity, data.getLstHotVideos(), this);
        videoAdapter.setFooterPosition(196);
        videoAdapter.setShowFooter(true);
        videoRecyclerView.setHasFixedSize(true);
        videoRecyclerView.setVerticalScrollBarEnabled(false);
        videoRecyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        videoRecyclerView.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Categories are Topic items, so taps reach onTopicClick and onTopicMoreClick; footer code 203
     * matches the category title.
     */
    private void bindCategories(RestEdmHome data) {
        if (data == null || data.getLstCategories().isEmpty()) {
            if (categorySection != null) {
                categorySection.setVisibility(View.GONE);
            }
            return;
        }

        if (categorySection != null) {
            categorySection.setVisibility(View.VISIBLE);
        }
        TopicAdapter topicAdapter = new TopicAdapter(activity, data.getLstCategories(), this);
        topicAdapter.setFooterPosition(203);
        topicAdapter.setShowFooter(true);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setVerticalScrollBarEnabled(false);
        categoryRecyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        categoryRecyclerView.setAdapter(topicAdapter);
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * Radio stations use a two-column grid; the item spacing for it is added once in
     * onActivityCreated.
     */
    private void bindRadioStations(RestEdmHome data) {
        if (data == null || data.getLstRadioStations().isEmpty()) {
            if (radioStationSection != null) {
                radioStationSection.setVisibility(View.GONE);
            }
            return;
        }

        if (radioStationSection != null) {
            radioStationSection.setVisibility(View.VISIBLE);
        }
        RadioStationAdapter radioAdapter = new RadioStationAdapter(activity, data.getLstRadioStations(), this);
        radioAdapter.setFooterPosition(201);
        radioStationRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off for the same reason as the song list: the grid scrolls with the
        // page.
        radioStationRecyclerView.setNestedScrollingEnabled(false);
        radioStationRecyclerView.setLayoutManager(new CustomGridLayoutManager(activity, 2));
        radioStationRecyclerView.setAdapter(radioAdapter);
        radioAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleAndReady()) {
            hidden = true;
            showLoading();
            loadOnce();
        }
    }

    /**
     * Entry point for every fetch: a call while requesting is true is dropped, so pull-to-refresh,
     * the error-view retry and visibility changes cannot run two requests at once.
     */
    private void loadOnce() {
        if (!requesting) {
            requesting = true;
            loadHomeEdm();
        }
    }

    /**
     * Runs once per attempt; the error path calls it again directly for the single retry,
     * bypassing loadOnce because requesting is still true.
     */
    private void loadHomeEdm() {
        // Cancels any queued request under this tag before a new one is sent.
        App.getInstance().cancelPendingRequests((Object) "TAG_EDM_GET_HOME");

        // The user id and start time are captured per attempt, so a retry's log entry measures
        // only that retry.
        long userId = LoginObject.getId(activity);
        long start = DateTimeUtils.getElapsedRealtime();
        new EdmApi(activity).getHome(new ResponseListener<RestEdmHome>() {
            @Override
            public void onResponse(RestEdmHome response) {
                long duration = DateTimeUtils.getElapsedRealtime() - start;
                // The response replaces the stored payload and is bound at once; refreshData then
                // decides the loading view state and resets the flags.
                edmData = response;
                bindHomeData(edmData);
                refreshData(true);
                Utilities.sendKqiLog("getHomeEdm", "/KeengWSRestful/ws/edm/getHomeEdm", start, userId, duration);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry once after a short delay before giving up
                if (retryCount < 1) {
                    retryCount++;
                    // During this three-second delay requesting stays true, so pull-to-refresh and
                    // visibility-triggered loads are ignored until the retry finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadHomeEdm();
                        }
                    }, 3000L);
                } else {
                    // Reached on the second failure in a row; refreshData with false makes it try
                    // the cache file when nothing usable is in memory.
                    refreshData(false);
                    refreshData(false);
                    // A duration of -1 is logged in place of a measured time for the failed
                    // request.
                    Utilities.sendKqiLog("getHomeEdm", "/KeengWSRestful/ws/edm/getHomeEdm", start, userId, -1L);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOnce();
            }
        }, 1000);
    }

    /**
     * Final step of every load cycle. The flags are cleared right away, before the delay, so a new
     * load may begin while the screen update is still pending.
     */
    private void refreshData(final boolean fromNetwork) {
        //reset request state
        requesting = false;
        //reset retry count
        retryCount = 0;

        // The 200 ms delay lets the preceding bind settle before the spinner and loading view
        // change.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the network succeeded, or an earlier payload is still in memory, no cache
                // is read: a null payload shows a retryable error, an empty one the empty state,
                // and anything else the content. For example, a failed refresh after a good load
                // keeps the old content on screen.
                stopRefreshing();
                // after a failed request with no data, fall back to the cached response file
                if (fromNetwork || (edmData != null && !edmData.isAllEmpty())) {
                    if (edmData == null) {
                        showLoadError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoading();
                                loadOnce();
                            }
                        });
                    } else if (edmData.isAllEmpty()) {
                        showErrorState();
                    } else {
                        hideLoading();
                    }
                } else {
                    // The cache file is named after the payload class's canonical name plus
                    // ".txt"; a null reader means no cache is available.
                    FileReader file = FileUtils.openCacheFile(activity, RestEdmHome.class.getCanonicalName() + ".txt");
                    if (file != null) {
                        // The parsed cache replaces edmData, so later checks and a chart title tap
                        // see the cached payload.
                        edmData = JsonHelper.fromJson(file, RestEdmHome.class);
                        if (edmData == null || edmData.isAllEmpty()) {
                            showLoadError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLoading();
                                    loadOnce();
                                }
                            });
                        } else {
                            bindHomeData(edmData);
                            hideLoading();
                        }
                        // The reader is closed after parsing whatever the result; only a failure
                        // during close is caught and logged.
                        try {
                            file.close();
                        } catch (IOException e) {
                            ExceptionUtils.logException(tag, e);
                        }
                    } else {
                        // No cache file: the same three-way choice as the network branch, which
                        // here can only end in the error view or the empty state, since usable
                        // data would have skipped this branch.
                        if (edmData == null) {
                            showLoadError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLoading();
                                    loadOnce();
                                }
                            });
                        } else if (edmData.isAllEmpty()) {
                            showErrorState();
                        } else {
                            hideLoading();
                        }
                    }
                }
            }
        }, 200);
    }


    /**
     * Each section header reads its text from ConfigDao; bindCharts also writes the chart title
     * into the chart data itself.
     */
    private void bindTitles() {
        ConfigDao config = ConfigDao.getInstance();

        radioStationTitle.setText(config.getTabEdmTitleRadioStation());
        songTitle.setText(config.getTabEdmTitleSong());
        playlistTitle.setText(config.getTabEdmTitlePlaylist());
        categoryTitle.setText(config.getTabEdmTitleCategory());
        chartTitle.setText(config.getTabEdmTitleChartKeeng());
        albumTitle.setText(config.getTabEdmTitleAlbum());
        videoTitle.setText(config.getTabEdmTitleVideo());
        singerTitle.setText(config.getTabEdmTitleSinger());
    }

    /**
     * Both banners are hidden first, so a banner no longer returned by DeepLinkDao disappears;
     * each one is shown again only if its lookup returns a model.
     */
    private void updateDeepLinkBanners() {
        if (banner03Section != null) {
            banner03Section.setVisibility(View.GONE);
        }
        if (banner09Section != null) {
            banner09Section.setVisibility(View.GONE);
        }

        DeepLinkDao deepLinkDao = DeepLinkDao.getInstance();
        // Page index 2 with positions 13 and 18 selects the two banner slots; both values must
        // match how the entries are stored in DeepLinkDao.
        DeepLinkModel banner03 = deepLinkDao.getByPageIndexAndPosition(2, 13);
        if (banner03 != null) {
            bindBanner(banner03, banner03Section, banner03Image, banner03Title, banner03Content,
                    banner03LeftButton, banner03RightButton);
        }

        DeepLinkModel banner09 = deepLinkDao.getByPageIndexAndPosition(2, 18);
        if (banner09 != null) {
            bindBanner(banner09, banner09Section, banner09Image, banner09Title, banner09Content,
                    banner09LeftButton, banner09RightButton);
        }
    }

    /**
     * Fills one banner slot from a deep-link model. Type 2 shows image, text and up to two
     * buttons, type 1 shows only the image with the whole banner clickable, and any other type
     * hides the slot.
     */
    private void bindBanner(final DeepLinkModel model, AspectRatioView anchor,
                            ImageView image, TextView title, TextView content, TextView leftButton,
                            TextView rightButton) {

        if (model.getType() == 2) {
            anchor.setVisibility(View.VISIBLE);
            // The slot's views are reused across binds, so the whole-banner click a type-1 model
            // may have set earlier is cleared here and only the buttons react.
            anchor.setOnClickListener(null);
            // imageSize chooses the slot's aspect ratio; values 1 to 4 each have their own ratio,
            // and any other value falls back to the same ratio as 1.
            switch (model.getImageSize()) {
                case 1:
                    anchor.setAspectRatio(1.78f);
                    break;
                case 2:
                    anchor.setAspectRatio(1.0f);
                    break;
                case 3:
                    anchor.setAspectRatio(2.33f);
                    break;
                case 4:
                    anchor.setAspectRatio(4.22f);
                    break;
                default:
                    anchor.setAspectRatio(1.78f);
                    break;
            }
            anchor.requestLayout();

            // The model's position is handed to the image loader together with the image.
            ImageLoader.loadVideoImageWithFallback(model.getImage(), image, model.getPosition());
            // Title and description are parsed as HTML; an empty value hides its view and clears
            // its text so a reused slot keeps no old text.
            if (TextUtils.isEmpty(model.getTitle())) {
                title.setVisibility(View.GONE);
                title.setText("");
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(Html.fromHtml(model.getTitle()));
            }

            if (TextUtils.isEmpty(model.getDescription())) {
                content.setVisibility(View.GONE);
                content.setText("");
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(Html.fromHtml(model.getDescription()));
            }


            // One button fills the left slot and hides the right; two or more fill both, ignoring
            // any beyond the second; none hides both. A null entry hides its own button, and each
            // tap calls isSpecialAction with that button's link and label.
            int size = model.getButtonDeepLink().size();
            if (size == 1) {
                rightButton.setVisibility(View.GONE);
                final DeepLinkModel.ButtonDeepLink button = model.getButtonDeepLink().get(0);
                if (button != null) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(button.getText());
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.isSpecialAction(button.getDeepLink(), button.getText(), "");
                        }
                    });
                } else {
                    leftButton.setVisibility(View.GONE);
                }
            } else if (size > 1) {
                final DeepLinkModel.ButtonDeepLink firstButton = model.getButtonDeepLink().get(0);

                if (firstButton != null) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(firstButton.getText());
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.isSpecialAction(firstButton.getDeepLink(), firstButton.getText(), "");
                        }
                    });
                } else {
                    leftButton.setVisibility(View.GONE);
                }

                final DeepLinkModel.ButtonDeepLink secondButton = model.getButtonDeepLink().get(1);
                if (secondButton != null) {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText(secondButton.getText());
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.isSpecialAction(secondButton.getDeepLink(), secondButton.getText(), "");
                        }
                    });
                } else {
                    rightButton.setVisibility(View.GONE);
                }
            } else {
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
            }
        } else if (model.getType() == 1) {
            anchor.setVisibility(View.VISIBLE);

            // Same imageSize-to-ratio mapping as in the type-2 branch; both switches must be
            // changed together to keep the two layouts consistent.
            switch (model.getImageSize()) {
                case 1:
                    anchor.setAspectRatio(1.78f);
                    break;
                case 2:
                    anchor.setAspectRatio(1.0f);
                    break;
                case 3:
                    anchor.setAspectRatio(2.33f);
                    break;
                case 4:
                    anchor.setAspectRatio(4.22f);
                    break;
                default:
                    anchor.setAspectRatio(1.78f);
                    break;
            }
            anchor.requestLayout();

            ImageLoader.loadVideoImageWithFallback(model.getImage(), image, model.getPosition());
            // Text views and buttons are hidden explicitly because the slot may have been bound as
            // type 2 before.
            title.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            // The whole banner opens the model's own deep link, with its title passed as the name.
            anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.isSpecialAction(model.getDeepLink(), model.getTitle(), "");
                }
            });
        } else {
            // Any type other than 1 or 2 leaves the slot hidden, as updateDeepLinkBanners already
            // set it.
            anchor.setVisibility(View.GONE);
        }
    }
}
