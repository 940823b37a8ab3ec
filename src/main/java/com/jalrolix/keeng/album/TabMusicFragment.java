/*
 * Builds the music tab of the home screen from one RestTabHome payload. onAttach stores the
 * hosting MainActivity, onCreateView looks up every section view, and onActivityCreated adds list
 * decorations, click listeners and config titles before either rebinding the payload already held
 * in homeData or starting a fetch. requestHome guards fetchHome with the fetching flag; a failed
 * call is retried once after three seconds, and refreshHome then settles the loading view, falling
 * back to a disk cache when nothing usable is loaded. bindHome passes the payload to one bind
 * method per section, each hiding its section when its list is empty, and taps are forwarded to
 * MainActivity. A sticky TabMusicEvent, received only between onStart and onStop, can refresh the
 * deep-link banner or notify MainActivity.
 */
package com.jalrolix.keeng.album;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.control.AspectRatioView;
import com.jalrolix.keeng.control.CustomGridLayoutManager;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.control.SpaceItemDecoration;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.data.config.DeepLinkDao;
import com.jalrolix.keeng.event.TabMusicEvent;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.RestTabHome;
import com.jalrolix.keeng.home.listener.HomeClickListener;
import com.jalrolix.keeng.home.adapter2.CategoryAdapter;
import com.jalrolix.keeng.home.adapter2.HomeAlbumAdapter;
import com.jalrolix.keeng.home.adapter2.HotSongAdapter;
import com.jalrolix.keeng.home.adapter2.PlayListAdapter;
import com.jalrolix.keeng.home.adapter2.RankAdapter;
import com.jalrolix.keeng.home.adapter2.SingerAdapter;
import com.jalrolix.keeng.home.adapter2.TopHitAdapter;
import com.jalrolix.keeng.home.adapter2.VideoAdapter;
import com.jalrolix.keeng.home.adapter2.YoutubeAdapter;
import com.jalrolix.keeng.util.JsonHelper;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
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
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for list items, swipe refresh, header buttons and the slide banner, so
 * every adapter below receives this instance and navigation goes through the handlers in this
 * class into MainActivity.
 */
public class TabMusicFragment extends BaseFragment implements HomeClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BGABanner.Adapter<ImageView, AllModel>, BGABanner.Delegate<ImageView, AllModel> {

    /**
     * View references filled in onCreateView; the bind methods null-check the section containers
     * before changing visibility but use the recyclers and buttons directly.
     */
    RecyclerView videoRecycler, singerRecycler, songRecycler, topHitRecycler, youtubeRecycler, topicRecycler, playlistRecycler, albumRecycler;
    RecyclerView rankRecycler;
    AppCompatTextView videoMoreButton, singerMoreButton, songMoreButton, topHitMoreButton,
            youtubeMoreButton, bannerLeftButton, bannerRightButton, topicMoreButton, playlistMoreButton, albumMoreButton;
    AppCompatTextView rankMoreButton, kpopButton, usButton;
    View videoSection, songSection, singerSection, topHitSection,
            youtubeSection, playlistSection, albumSection;
    AspectRatioView bannerSection;
    View firstYoutubeView, topicSection, rankSection;
    ImageView bannerImage, firstYoutubeImage;
    AppCompatTextView bannerTitle, bannerContent;
    AppCompatTextView firstYoutubeTitle, firstYoutubeSinger;

    /**
     * True from requestHome until refreshHome runs, including the three-second wait before the
     * single retry, so refresh gestures and visibility changes in that window start no second
     * request.
     */
    private boolean fetching = false;
    SwipeRefreshLayout refreshLayout;
    LoadingView loadingView;
    MainActivity mainActivity;
    /**
     * Retries used by the current request; reset to zero in refreshHome so each new request gets
     * one retry again.
     */
    private int retryCount = 0;
    /**
     * Last payload from the server or the disk cache. As an instance field it outlives the view,
     * so onActivityCreated can rebind it without a network call, and the rank buttons read it by
     * index when tapped.
     */
    RestTabHome homeData;

    @Override
    public String getScreenName() {
        return "TabMusicFragment";
    }

    /**
     * Request tag cleared from the app's queue at the start of every fetchHome call.
     */
    private static final String TAG_GET_HOME = "TAG_GET_HOME";
    View slideSection;
    BGABanner slideBanner;
    View mixSection;
    ImageView rollMixImage, iconImage;
    AppCompatTextView titleText, contentText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.scroll_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        slideSection = view.findViewById(R.id.section_slide);
        slideBanner = (BGABanner) view.findViewById(R.id.banner_sliding);
        mixSection = view.findViewById(R.id.section_mix);
        rollMixImage = (ImageView) view.findViewById(R.id.ivRollMix);
        iconImage = (ImageView) view.findViewById(R.id.icon);
        titleText = view.findViewById(R.id.tvTitle);
        contentText = view.findViewById(R.id.tvContent);
        videoSection = view.findViewById(R.id.section_video);
        videoMoreButton = (AppCompatTextView) view.findViewById(R.id.button_more_video);
        videoRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_video);
        bannerSection = (AspectRatioView) view.findViewById(R.id.section_banner);
        bannerImage = (ImageView) view.findViewById(R.id.image_banner);
        bannerTitle = (AppCompatTextView) view.findViewById(R.id.title_banner);
        bannerContent = (AppCompatTextView) view.findViewById(R.id.content_banner);
        bannerLeftButton = (AppCompatTextView) view.findViewById(R.id.button_left_banner);
        bannerRightButton = (AppCompatTextView) view.findViewById(R.id.button_right_banner);
        youtubeSection = view.findViewById(R.id.section_youtube);
        youtubeMoreButton = (AppCompatTextView) view.findViewById(R.id.button_more_youtube);
        youtubeRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_youtube);
        firstYoutubeView = view.findViewById(R.id.first_youtube);
        firstYoutubeImage = (ImageView) view.findViewById(R.id.image_first_youtube);
        firstYoutubeTitle = (AppCompatTextView) view.findViewById(R.id.title_first_youtube);
        firstYoutubeSinger = (AppCompatTextView) view.findViewById(R.id.singer_first_youtube);
        playlistSection = view.findViewById(R.id.section_playlist);
        playlistMoreButton = (AppCompatTextView) view.findViewById(R.id.button_more_playlist);
        playlistRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_playlist);
        albumSection = view.findViewById(R.id.section_album);
        albumMoreButton = (AppCompatTextView) view.findViewById(R.id.button_more_album);
        albumRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_album);
        topicSection = view.findViewById(R.id.section_topic);
        topicMoreButton = (AppCompatTextView) view.findViewById(R.id.button_more_topic);
        topicRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_topic);
        rankSection = view.findViewById(R.id.section_rank);
        rankMoreButton = (AppCompatTextView) view.findViewById(R.id.button_more_rank);
        rankRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_rank);
        kpopButton = (AppCompatTextView) view.findViewById(R.id.button_kpop);
        usButton = (AppCompatTextView) view.findViewById(R.id.button_us);
        songSection = view.findViewById(R.id.section_song);
        songMoreButton = (AppCompatTextView) view.findViewById(R.id.button_more_song);
        songRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_song);
        singerSection = view.findViewById(R.id.section_singer);
        singerMoreButton = (AppCompatTextView) view.findViewById(R.id.button_more_singer);
        singerRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_singer);
        topHitSection = view.findViewById(R.id.section_top_hit);
        topHitMoreButton = (AppCompatTextView) view.findViewById(R.id.button_more_top_hit);
        topHitRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_top_hit);
        loadingView.setBackgroundColor(getResources().getColor(R.color.white));
        // Cleared for the new view; onEvent skips its actions while this flag is false.
        viewCreated = false;
        return view;
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onAllClick(AllModel allModel) {
        // Items come from the adapters or the slider; a null item, or a tap before onAttach has
        // set mainActivity, is ignored.
        if (allModel == null || mainActivity == null) {
            return;
        }
        // Dispatches on the item's numeric type: 1 plays a song, 2 and 101 share openMedia, 3
        // opens a video, 5 hands the item's url and name to isSpecialAction, 20 and 100 both
        // convert the item with ConvertHelper and open it as a playlist, and 911 goes to
        // playYoutube. Any other type does nothing.
        switch (allModel.getType()) {
            case 1:
                mainActivity.playSong(allModel);
                break;
            case 2:
            case 101:
                mainActivity.openMedia(allModel);
                break;
            case 3:
                mainActivity.openVideo(allModel);
                break;
            case 5:
                mainActivity.isSpecialAction(allModel.getUrl(), allModel.getName(), "");
                break;
            case 20:
                mainActivity.openPlaylist(ConvertHelper.allModelToPlayList(allModel));
                break;
            case 911:
                mainActivity.playYoutube(allModel);
                break;
            case 100:
                mainActivity.openPlaylist(ConvertHelper.allModelToPlayList(allModel));
                break;
        }
    }

    @Override
    public void onAllSelected(AllModel allModel) {

    }

    @Override
    public void onAllAction(AllModel allModel) {
        mainActivity.onModelShare(allModel);
    }

    /**
     * The three topic callbacks differ only in target: click opens the topic's songs, action its
     * detail and more its album view, each skipped for a null topic or before attach.
     */
    @Override
    public void onTopicClick(Topic item) {
        if (item != null) {
            if (mainActivity != null) mainActivity.openTopicSongs(item);
        }
    }

    @Override
    public void onTopicAction(Topic item) {
        if (item != null) {
            if (mainActivity != null) mainActivity.openTopicDetail(item);
        }
    }

    @Override
    public void onTopicMore(Topic item) {
        if (item != null) {
            if (mainActivity != null) mainActivity.openTopicAlbum(item);
        }
    }

    @Override
    public void onViewTagClick(View view, String tag) {
        // Accepts only the listed code strings, which are the same values handed to the adapters
        // through setViewAllTitle and sent by onClick; any other tag leaves type at 0 and returns.
        // For example "161" becomes 161 and reaches handleFragmentAction, while "999" does
        // nothing.
        int type = 0;
        switch (tag) {
            case "159":
                type = 159;
                break;
            case "172":
                type = 172;
                break;
            case "160":
                type = 160;
                break;
            case "162":
                type = 162;
                break;
            case "191":
                type = 191;
                break;
            case "161":
                type = 161;
                break;
            case "173":
                type = 173;
                break;
            case "205":
                type = 205;
                break;
        }
        if (type == 0) return;
        mainActivity.handleFragmentAction(type);
    }

    @Override
    public void onPlayListClick(PlayListModel item) {
        // A null playlist, or a tap before attach, is ignored.
        if (item != null)
            if (mainActivity != null)
                mainActivity.openPlaylist(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One divider instance is shared by six horizontal lists. Decorations are added here, once
        // per created view, because the bind methods can run many times and only replace adapters
        // and layout managers, so nothing is stacked on a rebind.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mainActivity, LinearLayoutManager.HORIZONTAL);
        itemDecoration.setDrawable(mainActivity.getResources().getDrawable(R.drawable.divider_horizonal));

        // The video grid gets spacing instead of a divider; the span count of 2 matches the
        // two-column CustomGridLayoutManager set in bindVideos.
        SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(2, mainActivity.getResources().getDimensionPixelOffset(R.dimen.padding_8), true);
        videoRecycler.addItemDecoration(spaceDecoration);

        youtubeRecycler.addItemDecoration(itemDecoration);

        playlistRecycler.addItemDecoration(itemDecoration);

        albumRecycler.addItemDecoration(itemDecoration);

        topicRecycler.addItemDecoration(itemDecoration);

        topHitRecycler.addItemDecoration(itemDecoration);

        singerRecycler.addItemDecoration(itemDecoration);

        refreshLayout.setColorSchemeColors(mainActivity.getResources().getColor(R.color.primary));
        refreshLayout.setOnRefreshListener(this);

        // Every header button goes to onClick, which maps it either to a view-all code or to a
        // rank index.
        videoMoreButton.setOnClickListener(this);
        youtubeMoreButton.setOnClickListener(this);
        playlistMoreButton.setOnClickListener(this);
        albumMoreButton.setOnClickListener(this);
        topicMoreButton.setOnClickListener(this);
        rankMoreButton.setOnClickListener(this);
        songMoreButton.setOnClickListener(this);
        singerMoreButton.setOnClickListener(this);
        topHitMoreButton.setOnClickListener(this);
        kpopButton.setOnClickListener(this);
        usButton.setOnClickListener(this);

        // Titles come from ConfigDao, so they are set before any payload arrives; bindRanks later
        // copies the same rank titles into the rank models.
        bindTabTitles();
        setupIconClick();

        // A payload with content from an earlier view is rebound after a 200 ms delay on the main
        // looper instead of being fetched again; an absent or all-empty payload starts a fresh
        // request.
        if (homeData != null && !homeData.isAllEmpty()) {
            showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindHome(homeData);
                    showContent();
                }
            }, 200);
        } else {
            hidden = true;
            showLoading();
            requestHome();
        }

    }

    //  ### binding functions ###

    private void bindHome(RestTabHome home) {
        // Each bind method reads its own list and hides its section when home is null, so a null
        // response hides those sections instead of binding stale ones.
        bindSlider(home);
        bindVideos(home);
        bindYoutube(home);
        bindPlaylists(home);
        bindAlbums(home);
        bindTopHits(home);
        bindRanks(home);
        bindTopics(home);
        bindSongs(home);
        bindSingers(home);
        bindMixSection(home);
        // The deep-link banner does not use the payload and is read from DeepLinkDao, which is why
        // onEvent can refresh it on its own.
        showDeepLinkBanner();
    }

    private void showDeepLinkBanner() {
        // Hidden first so it stays gone when DeepLinkDao has no model for page index 3;
        // bindDeepLinkBanner shows it again only for types 1 and 2.
        if (bannerSection != null) {
            bannerSection.setVisibility(View.GONE);
        }
        DeepLinkModel deepLinkModel = DeepLinkDao.getInstance().getByPageIndex(3);
        if (deepLinkModel != null) {
            bindDeepLinkBanner(deepLinkModel, bannerSection, bannerImage, bannerTitle, bannerContent, bannerLeftButton, bannerRightButton);
        }
    }

    private void setupIconClick() {
        // Tapping the icon starts MainActivity's default list rather than anything from the
        // payload, so it works before the fetch completes.
        iconImage.setOnClickListener(v -> {
            PlaylistAvatarUtils.disableTemporarily(v);
            mainActivity.playDefaultList();
        });

        startIconAnimation();
    }

    private void bindTabTitles() {
        ConfigDao config = ConfigDao.getInstance();
        titleText.setText(config.getMixTitle());
        contentText.setText(config.getMixContent());
        albumMoreButton.setText(config.getAlbumTitle());
        playlistMoreButton.setText(config.getTabMusicTitlePlaylistHot());
        videoMoreButton.setText(config.getVideoTitle());
        youtubeMoreButton.setText(config.getTabMusicTitleYoutube());
        topHitMoreButton.setText(config.getTabMusicTitleTophit());
        topicMoreButton.setText(config.getTabMusicTitleTopic());
        songMoreButton.setText(config.getSongTitle());
        singerMoreButton.setText(config.getTabMusicTitleSingerHot());
        rankMoreButton.setText(config.getRankTitle());
        kpopButton.setText(config.getKpopTitle());
        usButton.setText(config.getUsTitle());
    }

    public void startIconAnimation() {
        // Smooth horizontal roll spanning screen
        ViewGroup.LayoutParams imgParams = iconImage.getLayoutParams();
        // Worked example: a 1080 px screen and a 200 px image give startX = (1080 - 200) / 2 =
        // 440, computed in int arithmetic before conversion to float; the image then slides to
        // -300 and restarts from 440.
        int imgWidth = imgParams.width;
        int screenWidth = Utilities.getScreenWidth(mainActivity);

        float startX = (screenWidth - imgWidth) / 2;
        float endX = -300;

        TranslateAnimation roll = new TranslateAnimation(startX, endX, 0, 0);
        roll.setDuration(20000);                   // 20 seconds
        roll.setRepeatMode(Animation.RESTART);
        roll.setRepeatCount(Animation.INFINITE);
        roll.setInterpolator(new LinearInterpolator());

        // The horizontal roll goes on rollMixImage, while the pulsing scale below goes on
        // iconImage.
        rollMixImage.setAnimation(roll);

        // Scales from 100% to 110% around the view's centre, one second each way; REVERSE with
        // INFINITE repeats plays it forward then back without end.
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(1000);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        scaleAnim.setInterpolator(new LinearInterpolator());

        iconImage.setAnimation(scaleAnim);
    }

    private void bindDeepLinkBanner(final DeepLinkModel deepLinkModel, AspectRatioView sectionBanner, ImageView imageBanner, AppCompatTextView titleBanner, AppCompatTextView contentBanner, AppCompatTextView leftButton, AppCompatTextView rightButton) {
        // Type 2 shows image, text and up to two buttons, and the banner itself takes no taps;
        // type 1 shows only the image and makes the whole banner clickable; any other type hides
        // it.
        if (deepLinkModel.getType() == 2) {
            sectionBanner.setVisibility(View.VISIBLE);
            // Cleared because a previous type 1 binding may have left a whole-banner click handler
            // on the same view.
            sectionBanner.setOnClickListener(null);
            // Image size code to aspect ratio: 1 gives 1.78, 2 gives 1, 3 gives 2.33, 4 gives
            // 4.22, and any other value falls back to 1.78.
            switch (deepLinkModel.getImageSize()) {
                case 1:
                    sectionBanner.setAspectRatio(1.78f);
                    break;
                case 2:
                    sectionBanner.setAspectRatio(1f);
                    break;
                case 3:
                    sectionBanner.setAspectRatio(2.33f);
                    break;
                case 4:
                    sectionBanner.setAspectRatio(4.22f);
                    break;
                default:
                    sectionBanner.setAspectRatio(1.78f);
            }
            // Asks for a new layout pass so the changed ratio is applied.
            sectionBanner.requestLayout();
            ImageLoader.loadVideoImageWithFallback(deepLinkModel.getImage(), imageBanner, deepLinkModel.getPosition());
            // An empty title hides the view and clears its text so no earlier title remains;
            // otherwise the title is parsed as HTML. The description below follows the same rule.
            if (TextUtils.isEmpty(deepLinkModel.getTitle())) {
                titleBanner.setVisibility(View.GONE);
                titleBanner.setText("");
            } else {
                titleBanner.setVisibility(View.VISIBLE);
                titleBanner.setText(Html.fromHtml(deepLinkModel.getTitle()));
            }
            if (TextUtils.isEmpty(deepLinkModel.getDescription())) {
                contentBanner.setVisibility(View.GONE);
                contentBanner.setText("");
            } else {
                contentBanner.setVisibility(View.VISIBLE);
                contentBanner.setText(Html.fromHtml(deepLinkModel.getDescription()));
            }
            // The button count decides the layout: none hides both, one uses only the left button,
            // and two or more fill left and right from entries 0 and 1, ignoring the rest. A null
            // entry hides its button.
            int buttonNumber = deepLinkModel.getButtonDeepLink().size();
            if (buttonNumber == 1) {
                rightButton.setVisibility(View.GONE);
                final DeepLinkModel.ButtonDeepLink buttonDeepLink = deepLinkModel.getButtonDeepLink().get(0);
                if (buttonDeepLink != null) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(buttonDeepLink.getText());
                    // The listener captures this entry, so the deep link and text sent to
                    // isSpecialAction are those of the button shown.
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.isSpecialAction(buttonDeepLink.getDeepLink(), buttonDeepLink.getText(), "");
                        }
                    });
                } else {
                    leftButton.setVisibility(View.GONE);
                }
            } else if (buttonNumber > 1) {
                final DeepLinkModel.ButtonDeepLink buttonDeepLinkLeft = deepLinkModel.getButtonDeepLink().get(0);
                if (buttonDeepLinkLeft != null) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(buttonDeepLinkLeft.getText());
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.isSpecialAction(buttonDeepLinkLeft.getDeepLink(), buttonDeepLinkLeft.getText(), "");
                        }
                    });
                } else {
                    leftButton.setVisibility(View.GONE);
                }
                final DeepLinkModel.ButtonDeepLink buttonDeepLinkRight = deepLinkModel.getButtonDeepLink().get(1);
                if (buttonDeepLinkRight != null) {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText(buttonDeepLinkRight.getText());
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.isSpecialAction(buttonDeepLinkRight.getDeepLink(), buttonDeepLinkRight.getText(), "");
                        }
                    });
                } else {
                    rightButton.setVisibility(View.GONE);
                }
            } else {
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
            }

        } else if (deepLinkModel.getType() == 1) {
            // Image-only variant: text and buttons are hidden, and a tap anywhere on the banner
            // opens the model's own deep link with its title.
            sectionBanner.setVisibility(View.VISIBLE);
            switch (deepLinkModel.getImageSize()) {
                case 1:
                    sectionBanner.setAspectRatio(1.78f);
                    break;
                case 2:
                    sectionBanner.setAspectRatio(1f);
                    break;
                case 3:
                    sectionBanner.setAspectRatio(2.33f);
                    break;
                case 4:
                    sectionBanner.setAspectRatio(4.22f);
                    break;
                default:
                    sectionBanner.setAspectRatio(1.78f);
            }
            sectionBanner.requestLayout();
            ImageLoader.loadVideoImageWithFallback(deepLinkModel.getImage(), imageBanner, deepLinkModel.getPosition());
            titleBanner.setVisibility(View.GONE);
            contentBanner.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            sectionBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.isSpecialAction(deepLinkModel.getDeepLink(), deepLinkModel.getTitle(), "");
                }
            });
        } else {
            // Unknown types leave the banner hidden.
            sectionBanner.setVisibility(View.GONE);
        }

    }

    private void bindSlider(RestTabHome home) {
        // Requires a non-null slide list; an empty one hides the section.
        if (home == null || home.getListSlide().isEmpty()) {
            if (slideSection != null) slideSection.setVisibility(View.GONE);
        } else {
            if (slideSection != null) slideSection.setVisibility(View.VISIBLE);
            // Without an attached activity the section is made visible but given no data.
            if (mainActivity == null) return;
            // The fragment is the banner's adapter and delegate, so fillBannerItem loads each
            // slide image and onBannerItemClick handles taps.
            slideBanner.setAdapter(this);
            slideBanner.setDelegate(this);
            // Auto-play only when there is something to rotate: a single slide stays still, two or
            // more cycle.
            slideBanner.setAutoPlayAble(home.getListSlide().size() > 1);
            slideBanner.setData(home.getListSlide(), null);
        }

    }

    private void bindMixSection(RestTabHome home) {
        if (mixSection != null) {
            // Shown only when the payload flags a mix playlist; a null payload hides it.
            mixSection.setVisibility(home != null && home.isMixPlaylist() ? View.VISIBLE : View.GONE);
        }
    }

    private void bindSongs(RestTabHome home) {
        if (home == null || home.getListSong().isEmpty()) {
            if (songSection != null) songSection.setVisibility(View.GONE);
        } else {
            if (songSection != null) songSection.setVisibility(View.VISIBLE);
            // The list is passed through setSourceAndAssignImages with 12 before the adapter is
            // built, so the adapter receives the prepared items.
            ConvertHelper.setSourceAndAssignImages(home.getListSong(), 12);
            HotSongAdapter songAdapter = new HotSongAdapter(mainActivity, home.getListSong(), this);
            // Uses the same code 161 that onClick sends for the songs header button.
            songAdapter.setViewAllTitle(String.valueOf(161));
            songRecycler.setHasFixedSize(true);
            songRecycler.setLayoutManager(new CustomLinearLayoutManager(mainActivity));
            songRecycler.setAdapter(songAdapter);
            songAdapter.notifyDataSetChanged();
        }

    }

    private void bindRanks(RestTabHome home) {
        if (home == null || home.getListRank().isEmpty()) {
            if (rankSection != null) rankSection.setVisibility(View.GONE);
        } else {
            List<RankModel> items = home.getListRank();
            // Only the first rank feeds the list; entries 1 and 2 back the two extra buttons. A
            // null or empty first rank hides the whole section, buttons included.
            RankModel item = items.get(0);
            if (item == null || item.isEmpty()) {
                if (rankSection != null) rankSection.setVisibility(View.GONE);
            } else {
                ConfigDao config = ConfigDao.getInstance();
                // Titles are overwritten from ConfigDao, so the models carry the config titles
                // that onRankClick later uses as the playing list name.
                item.setTitle(config.getRankTitle());
                if (rankSection != null) rankSection.setVisibility(View.VISIBLE);
                ConvertHelper.setSourceAndAssignImages(item.getListSong(), 12);
                RecyclerView.Adapter<BaseHolder> rankAdapter = new RankAdapter(mainActivity, item, this);
                rankRecycler.setHasFixedSize(true);
                rankRecycler.setLayoutManager(new CustomLinearLayoutManager(mainActivity, RecyclerView.VERTICAL, false));
                rankRecycler.setAdapter(rankAdapter);
                rankAdapter.notifyDataSetChanged();
                // Both extra buttons need at least three ranks: with two ranks entry 1 exists, but
                // both buttons are still hidden. With three or more, each button is shown only if
                // its entry is non-null.
                if (items.size() < 3) {
                    kpopButton.setVisibility(View.GONE);
                    usButton.setVisibility(View.GONE);
                } else {
                    if (items.get(1) != null) {
                        items.get(1).setTitle(config.getKpopTitle());
                        kpopButton.setVisibility(View.VISIBLE);
                    } else kpopButton.setVisibility(View.GONE);
                    if (items.get(2) != null) {
                        items.get(2).setTitle(config.getUsTitle());
                        usButton.setVisibility(View.VISIBLE);
                    } else usButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindAlbums(RestTabHome home) {
        if (home == null || home.getListAlbum().isEmpty()) {
            if (albumSection != null) albumSection.setVisibility(View.GONE);
        } else {
            if (albumSection != null) albumSection.setVisibility(View.VISIBLE);
            // Horizontal list with a view-all item enabled; code 160 is the same one onClick sends
            // for the album header.
            HomeAlbumAdapter adapter = new HomeAlbumAdapter(mainActivity, home.getListAlbum(), this);
            adapter.setViewAllTitle(String.valueOf(160));
            adapter.setShowViewAll(true);
            albumRecycler.setHasFixedSize(true);
            albumRecycler.setLayoutManager(new CustomLinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
            albumRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    private void bindPlaylists(RestTabHome home) {
        if (home == null || home.getListPlaylist().isEmpty()) {
            if (playlistSection != null) playlistSection.setVisibility(View.GONE);
        } else {
            if (playlistSection != null) playlistSection.setVisibility(View.VISIBLE);
            // Horizontal list with a view-all item; code 172 matches the playlist header button in
            // onClick.
            PlayListAdapter adapter = new PlayListAdapter(mainActivity, home.getListPlaylist(), this);
            adapter.setViewAllTitle(String.valueOf(172));
            adapter.setShowViewAll(true);
            playlistRecycler.setHasFixedSize(true);
            playlistRecycler.setLayoutManager(new CustomLinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
            playlistRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    private void bindTopics(RestTabHome home) {
        if (home == null || home.getListTopic().isEmpty()) {
            if (topicSection != null) topicSection.setVisibility(View.GONE);
        } else {
            if (topicSection != null) topicSection.setVisibility(View.VISIBLE);
            // Topic cards call back into the three topic handlers; code 162 matches the topic
            // header button.
            CategoryAdapter adapter = new CategoryAdapter(mainActivity, home.getListTopic(), this);
            adapter.setViewAllTitle(String.valueOf(162));
            adapter.setShowViewAll(true);
            topicRecycler.setHasFixedSize(true);
            topicRecycler.setLayoutManager(new CustomLinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
            topicRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }


    }

    private void bindVideos(RestTabHome home) {
        if (home == null || home.getListVideo().isEmpty()) {
            if (videoSection != null) videoSection.setVisibility(View.GONE);
        } else {
            if (videoSection != null) videoSection.setVisibility(View.VISIBLE);
            // Two-column grid with nested scrolling off, so it moves with the outer scroll
            // container; this adapter gets a code but no setShowViewAll call.
            VideoAdapter adapter = new VideoAdapter(mainActivity, home.getListVideo(), this);
            adapter.setViewAllTitle(String.valueOf(159));
            videoRecycler.setHasFixedSize(true);
            videoRecycler.setNestedScrollingEnabled(false);
            videoRecycler.setLayoutManager(new CustomGridLayoutManager(mainActivity, 2));
            videoRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    private void bindYoutube(RestTabHome home) {
        // The YouTube section also depends on mainActivity.isPlayAllowed() and is hidden
        // whenever that is false. The first item gets the large card, and the horizontal list
        // appears only when there is more than one item.
        if (home == null || !mainActivity.isPlayAllowed() || home.getListYoutube().isEmpty()) {
            if (youtubeSection != null) youtubeSection.setVisibility(View.GONE);
        } else {
            if (youtubeSection != null) youtubeSection.setVisibility(View.VISIBLE);
            // get(0) runs only after the emptiness check, so the list has at least one entry; a
            // null first entry hides the large card while the rest of the section still binds.
            final AllModel first = home.getListYoutube().get(0);
            if (first != null) {
                firstYoutubeView.setVisibility(View.VISIBLE);
                ImageLoader.loadVideoByTime(first.getImage310(), firstYoutubeImage, first.getId());
                firstYoutubeTitle.setText(first.getName());
                firstYoutubeSinger.setText(first.getSinger());
                firstYoutubeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.playYoutube(first);
                    }
                });
            } else {
                firstYoutubeView.setVisibility(View.GONE);
            }
            // The horizontal list appears only with two or more items, and its adapter is given
            // the whole list, including the item already on the large card.
            if (home.getListYoutube().size() > 1) {
                youtubeRecycler.setVisibility(View.VISIBLE);
                YoutubeAdapter adapter = new YoutubeAdapter(mainActivity, home.getListYoutube(), this);
                adapter.setViewAllTitle(String.valueOf(205));
                youtubeRecycler.setHasFixedSize(true);
                youtubeRecycler.setVerticalScrollBarEnabled(false);
                youtubeRecycler.setLayoutManager(new CustomLinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
                youtubeRecycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                youtubeRecycler.setVisibility(View.GONE);
            }
        }

    }

    private void bindTopHits(RestTabHome home) {
        if (home == null || home.getListTopHit().isEmpty()) {
            if (topHitSection != null) topHitSection.setVisibility(View.GONE);
        } else {
            if (topHitSection != null) topHitSection.setVisibility(View.VISIBLE);
            // Horizontal list with a view-all item; code 191 matches the top hit header button.
            TopHitAdapter adapter = new TopHitAdapter(mainActivity, home.getListTopHit(), this);
            adapter.setViewAllTitle(String.valueOf(191));
            adapter.setShowViewAll(true);
            topHitRecycler.setHasFixedSize(true);
            topHitRecycler.setLayoutManager(new CustomLinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
            topHitRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    private void bindSingers(RestTabHome home) {
        if (home == null || home.getListSinger().isEmpty()) {
            if (singerSection != null) singerSection.setVisibility(View.GONE);
        } else {
            if (singerSection != null) singerSection.setVisibility(View.VISIBLE);
            // Horizontal list with a view-all item; code 173 matches the singer header button.
            SingerAdapter adapter = new SingerAdapter(mainActivity, home.getListSinger(), this);
            adapter.setViewAllTitle(String.valueOf(173));
            adapter.setShowViewAll(true);
            singerRecycler.setHasFixedSize(true);
            singerRecycler.setLayoutManager(new CustomLinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
            singerRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    // #######  binding functions ##########

    @Override
    public void onClick(View v) {
        // Header buttons either reuse onViewTagClick with the codes the adapters were given, or
        // open a rank from homeData by index.
        if (v == null || mainActivity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.button_more_video:
                onViewTagClick(v, String.valueOf(159));
                break;
            case R.id.button_more_youtube:
                onViewTagClick(v, String.valueOf(205));
                break;
            case R.id.button_more_playlist:
                onViewTagClick(v, String.valueOf(172));
                break;
            case R.id.button_more_album:
                onViewTagClick(v, String.valueOf(160));
                break;
            case R.id.button_more_topic:
                onViewTagClick(v, String.valueOf(162));
                break;
            case R.id.button_kpop:
                try {
                    // Index 1 of the rank list backs this button, as in bindRanks; a null homeData
                    // or a shorter list throws here and is only logged.
                    RankModel kpopRank = homeData.getListRank().get(1);
                    if (kpopRank != null) mainActivity.openRank(kpopRank);
                } catch (Exception ex) {
                    ExceptionUtils.logException(tag, ex);
                }
                break;
            case R.id.button_us:
                try {
                    RankModel usRank = homeData.getListRank().get(2);
                    if (usRank != null) mainActivity.openRank(usRank);
                } catch (Exception ex) {
                    ExceptionUtils.logException(tag, ex);
                }
                break;
            case R.id.button_more_rank:
                try {
                    // Index 0 is the rank shown in the list; the same catch applies when homeData
                    // or the list is missing.
                    RankModel mainRank = homeData.getListRank().get(0);
                    if (mainRank != null) mainActivity.openRank(mainRank);
                } catch (Exception ex) {
                    ExceptionUtils.logException(tag, ex);
                }
                break;
            case R.id.button_more_song:
                onViewTagClick(v, String.valueOf(161));
                break;
            case R.id.button_more_singer:
                onViewTagClick(v, String.valueOf(173));
                break;
            case R.id.button_more_top_hit:
                onViewTagClick(v, String.valueOf(191));
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers any sticky TabMusicEvent already posted; while stopped the fragment
        // receives no events.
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
        // Each time the tab becomes visible and isVisibleAndReady allows it, loading is shown and
        // a fetch requested; requestHome drops it when one is already running.
        if (isVisibleAndReady()) {
            hidden = true;
            showLoading();
            requestHome();
        }
    }

    private void requestHome() {
        // Makes overlapping calls no-ops; the flag is cleared only in refreshHome.
        if (!fetching) {
            fetching = true;
            fetchHome();
        }
    }

    private void fetchHome() {
        // Cancels anything queued under TAG_GET_HOME first; userId and startTime are captured per
        // attempt, so a retry measures its own duration.
        App.getInstance().cancelPendingRequests((Object) TAG_GET_HOME);
        final long userId = LoginObject.getId(mainActivity);
        final long startTime = DateTimeUtils.getElapsedRealtime();
        new KeengApiClient(mainActivity).getHome(new ResponseListener<RestTabHome>() {
            @Override
            public void onResponse(RestTabHome response) {
                final long endTime = DateTimeUtils.getElapsedRealtime();
                final long duration = endTime - startTime;
                // The response is stored before binding even when null or empty; refreshHome(true)
                // then picks the loading state from it.
                homeData = response;
                bindHome(homeData);
                refreshHome(true);
                Utilities.sendKqiLog("getHomeV4_2", "/KeengWSRestful/ws/common/getHomeV4_2", startTime, userId, duration);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //retry 1 time after 3s
                if (retryCount < 1) {
                    // fetching stays true during the wait, so no other request starts; a second
                    // failure takes the else branch, which logs -1 as the duration.
                    retryCount++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchHome();
                        }
                    }, 3000);
                } else {
                    refreshHome(false);
                    Utilities.sendKqiLog("getHomeV4_2", "/KeengWSRestful/ws/common/getHomeV4_2", startTime, userId, -1L);
                }
            }
        });
    }

    // On failure, falls back to the home data cached on disk when nothing is loaded yet.
    private void refreshHome(final boolean success) {
        // Reset first so the next requestHome starts a new attempt with one retry available.
        fetching = false;
        retryCount = 0;
        // The state change is deferred 200 ms on the main looper; hideRefresh runs first in every
        // outcome to stop the swipe indicator.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideRefresh();
                if (!success) {
                    // The cache is read only on failure and only when nothing usable is loaded; an
                    // earlier non-empty homeData is kept and shown through the final checks.
                    if (homeData == null || homeData.isAllEmpty()) {
                        // The cache file name is RestTabHome's canonical class name plus .txt; a
                        // null reader falls through to the checks below.
                        FileReader reader = FileUtils.readCache(mainActivity, RestTabHome.class.getCanonicalName() + ".txt");
                        if (reader != null) {
                            // If parsing yields nothing usable, homeData ends up null or empty and
                            // the retry view is shown.
                            homeData = JsonHelper.fromJson(reader, RestTabHome.class);
                            if (homeData != null && !homeData.isAllEmpty()) {
                                bindHome(homeData);
                                showContent();
                            } else {
                                showRetry(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showLoading();
                                        requestHome();
                                    }
                                });
                            }
                            // The reader is closed in both outcomes, and the return skips the
                            // general state checks below.
                            try {
                                reader.close();
                            } catch (IOException ex) {
                                ExceptionUtils.logException(tag, ex);
                            }
                            return;
                        }
                    }
                }
                // Final state: no payload offers a retry, an all-empty payload goes to
                // showErrorState, and anything else shows content.
                if (homeData == null) {
                    showRetry(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading();
                            requestHome();
                        }
                    });
                } else if (homeData.isAllEmpty()) {
                    showErrorState();
                } else {
                    showContent();
                }
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops the swipe indicator, drops the drawing cache and clears animations on the refresh
     * layout.
     */
    protected void hideRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    /**
     * Shows the loading state through loadingView.showLoading().
     */
    public void showLoading() {
        if (loadingView != null) {
            // LoadingView handles the display; null when the view has not been created.
            loadingView.showLoading();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException for any other host; this is the only place mainActivity is
        // set.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onRefresh() {
        // The swipe requests after a one-second delay; if a fetch is still running the request is
        // dropped, and the indicator is cleared when that fetch's refreshHome runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestHome();
            }
        }, 1000);
    }

    public void showErrorState() {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        // Reached for an all-empty payload: with no usable data the loading view shows its empty
        // state, otherwise it simply finishes loading.
        if (homeData == null || homeData.isAllEmpty()) {
            if (loadingView != null) loadingView.showEmpty();
        } else {
            if (loadingView != null) loadingView.finishLoading();
        }
    }

    public void showContent() {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        // Stops any swipe indicator and removes the loading overlay so the sections show.
        if (loadingView != null) loadingView.finishLoading();
    }

    public void showRetry(View.OnClickListener clickListener) {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        // The listener passed from refreshHome shows loading and calls requestHome again.
        if (loadingView != null) {
            loadingView.showLoadError();
            loadingView.setLoadingErrorListener(clickListener);
        }
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, AllModel model, int position) {
        if (model != null) {
            // Called by the banner for each slide; a null model leaves the item view as it is.
            ImageLoader.loadSlideThumb(model.getImage(), itemView, position);
        }
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, AllModel model, int position) {
        if (model != null) {
            // Slide taps are given source 16 and then take the same type dispatch as list items in
            // onAllClick.
            model.setSource(16);
            onAllClick(model);
        }
    }

    @Override
    public void onRankClick(RankModel rank, int position) {
        if (rank != null && mainActivity != null) {
            // Builds a playing list from the rank: its type serves as both id and playing type,
            // the title set in bindRanks becomes the name, and playback starts at the tapped
            // position.
            PlayingList list = new PlayingList();
            list.setId(rank.getType());
            list.setSongList(rank.getListSong());
            list.setTypePlaying(rank.getType());
            list.setName(rank.getTitle());
            mainActivity.playList(list, position);
        }
    }

    /*------------------------------------------EventBus----------------------*/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TabMusicEvent event) {
        // Runs on the main thread. Actions run only when viewCreated is true, but any non-null
        // event is removed as sticky either way, so it is handled at most once and an event
        // arriving before the view is ready is dropped.
        BzLog.logWarningTagged(tag, "onEvent " + event);
        if (event != null) {
            if (viewCreated) {
                // Returning from a movie notifies MainActivity through onFragmentAction; a
                // deep-link update rebinds only the banner, not the rest of the payload.
                if (event.isBackFromMovie()) {
                    if (mainActivity != null) mainActivity.onFragmentAction();
                }
                if (event.isUpdateDeepLink()) {
                    showDeepLinkBanner();
                }
            }
            EventBusHelper.removeStickyEvent(event);
        }
    }
}
