/*
 * Shows a topic's detail screen: a collapsing app bar with a cover image above a tabbed ViewPager
 * whose song, video and album pages depend on the topic's counts. onCreateView binds the views.
 * onActivityCreated reads the Topic from the "DATA" argument, then after a 250 ms delay fetchTopic
 * asks the server for fresh topic data. A non-null result or a network error leads to showContent,
 * which builds the pager and wires the shuffle and play buttons; a null result shows a toast and
 * goes back. The page-scroll and app-bar-offset callbacks share currentPage, hasSongs and
 * appBarState, so shuffle shows only while resting on a first page that holds songs, and play also
 * needs the bar fully expanded.
 */
package com.jalrolix.keeng.category.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.adapter.ViewPagerDetailAdapter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.fragment.EmptyFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.ScreenTracker;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.network.response.RestTopic;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.List;

public class TopicDetailFragment2 extends BaseFragment implements ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerDetailAdapter adapter;
    private Topic topic;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBar;
    private ImageView coverImage;
    private ImageView shuffleButton;
    private View playButton;
    /**
     * Updated only by onOffsetChanged, which changes playButton visibility when this state
     * changes.
     */
    private AppConstants.PanelState appBarState = AppConstants.PanelState.IDLE;
    /**
     * Set to -1 until onPageScrolled first reports a position, so onResume skips reselecting a
     * page.
     */
    private int currentPage = -1;
    /**
     * True only when the song tab was added; that tab is then always at index 0, which is why the
     * button logic checks page 0.
     */
    private boolean hasSongs;

    /**
     * Copied from the topic and sent once with the open result ("open_fail" or "open_success"),
     * then cleared.
     */
    private String identifyPush;
    private ProgressBar progressBar;
    /**
     * Created in onActivityCreated; onDetach clears its pending runnables so the delayed fetch
     * does not run after detach.
     */
    private Handler handler;

    /**
     * Returns an empty arguments bundle; onActivityCreated needs a Serializable Topic under "DATA"
     * in getArguments(), otherwise topic stays null and the screen goes back.
     */
    public static TopicDetailFragment2 newInstance() {

        Bundle args = new Bundle();

        TopicDetailFragment2 fragment = new TopicDetailFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "TopicDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic_detail;
    }


    /**
     * Returns early when the collapsing layout was not found. The collapsing title is turned off,
     * the back icon calls goBack, and the bar starts expanded.
     */
    private void setupToolbar() {
        if (collapsingToolbar == null)
            return;
        collapsingToolbar.setTitleEnabled(false);
        toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        if (appBar != null)
            appBar.setExpanded(true);
    }

    /**
     * Tabs are added in a fixed order, each only when its count is above zero: songs, videos,
     * albums. With songs and albums only, numPage is 2 and the song tab is index 0.
     */
    private void setupViewPager(ViewPager viewPager) {

        adapter = new ViewPagerDetailAdapter(getChildFragmentManager());
        int numPage = 0;
        if (topic != null) {
            if (topic.getTotalSongs() > 0) {
                numPage++;
                adapter.addFragment(SongTopicFragment.newInstance(topic, 1), getString(R.string.song));
                hasSongs = true;
            } else {
                hasSongs = false;
            }

            if (topic.getTotalVideos() > 0) {
                numPage++;
                // Video and album tabs both use TopicDetailFragment, told apart only by the number
                // passed (3 for video, 2 for album).
                adapter.addFragment(TopicDetailFragment.newInstance(topic, 3), getString(R.string.video_mv));
            }

            if (topic.getTotalAlbums() > 0) {
                adapter.addFragment(TopicDetailFragment.newInstance(topic, 2), getString(R.string.album));
                numPage++;
            }

        }

        // With two or more tabs the strip is shown and every other page is kept in memory; for
        // example, three tabs give an offscreen limit of 2. A single tab hides the strip.
        if (numPage > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setOffscreenPageLimit(numPage - 1);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // With no songs, videos or albums, a single untitled EmptyFragment fills the pager;
        // numPage stays 0, so the tab strip stays hidden.
        if (numPage == 0) {// show empty
            adapter.addFragment(EmptyFragment.newInstance(), "");
        }

        // The TabLayout is linked first, and it fills its tabs when the pager's adapter is set two
        // lines later.
        tabLayout.setupWithViewPager(viewPager);
        // Set up the ViewPager with the sections adapter.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Buttons show only when resting exactly on page 0, where offset is 0. While dragging halfway
     * from page 0, pos is 0 but offset is 0.5, so both are hidden.
     */
    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
        currentPage = pos;
        if (currentPage == 0 && hasSongs && Float.compare(positionOffset, 0f) == 0) {
            shuffleButton.setVisibility(View.VISIBLE);
            if (appBarState == AppConstants.PanelState.EXPANDED)
                playButton.setVisibility(View.VISIBLE);
            else
                playButton.setVisibility(View.GONE);
        } else {
            shuffleButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int pos) {
    }

    /**
     * The base class supplies the inflated layout. The later main_toolbar lookup is the toolbar
     * kept. The offset listener is added here so appBarState tracks the bar from the start.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        toolbar = (Toolbar) view.findViewById(R.id.main_toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.main_collapsing);
        appBar = (AppBarLayout) view.findViewById(R.id.main_appbar);
        appBar.addOnOffsetChangedListener(this);
        coverImage = (ImageView) view.findViewById(R.id.imvCover);
        shuffleButton = (ImageView) view.findViewById(R.id.btnShuffle);
        playButton = view.findViewById(R.id.button_play);
        return view;
    }

    /**
     * Errors from setCurrentItem, such as a null viewPager, are logged instead of thrown.
     */
    public void selectPage(int pageIndex) {
        try {
            viewPager.setCurrentItem(pageIndex);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * Cancels Volley requests tagged "TAG_INFO_TOPIC" and clears the handler, so neither
     * fetchTopic nor the mini-player call runs after detach. It then unhooks the adapter from the
     * pager.
     */
    @Override
    public void onDetach() {
        App.getRequestQueue().cancelAll("TAG_INFO_TOPIC");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        adapter = null;
        super.onDetach();
    }

    /**
     * Restores the last page seen by onPageScrolled; the -1 start value skips this.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentPage >= 0) {
            selectPage(currentPage);
        }

    }

    /**
     * Offset 0 counts as expanded, and offset at or beyond the total scroll range counts as
     * collapsed; anything else is idle. With a range of 300, -300 is collapsed and -120 is idle.
     * Visibility changes only on entering a new state, and play reappears on expanding only on
     * page 0 with songs.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (appBarState != AppConstants.PanelState.EXPANDED) {
                if (currentPage == 0 && hasSongs) {
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.GONE);
                }
            }
            appBarState = AppConstants.PanelState.EXPANDED; // EXPANDED
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (appBarState != AppConstants.PanelState.COLLAPSED) {
                playButton.setVisibility(View.GONE);
            }
            appBarState = AppConstants.PanelState.COLLAPSED; // COLLAPSED
        } else {
            if (appBarState != AppConstants.PanelState.IDLE) {
                playButton.setVisibility(View.GONE);
            }
            appBarState = AppConstants.PanelState.IDLE; // IDLE
        }
    }

    /**
     * The response replaces the topic field, so showContent works with the server's copy. On a
     * network error the topic from the arguments is kept, and the content is still built from it.
     */
    private void fetchTopic() {
        progressBar.setVisibility(View.VISIBLE);
        new KeengApiClient(activity).getInfoTopic(topic.getId(), new Response.Listener<RestTopic>() {
            @Override
            public void onResponse(RestTopic restTopic) {
                topic = restTopic.getData();
                if (topic == null) {
                    // A null topic sends "open_fail" and clears identifyPush before leaving, so
                    // showContent's "open_success" log never runs for it.
                    RequestUtils.sendSyntaxLog(activity, identifyPush, "open_fail");
                    identifyPush = "";
                    ToastUtils.showToast(activity, R.string.topic_not_exits);
                    goBack();
                } else {
                    showContent();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                showContent();
            }
        });
    }


    /**
     * The cast and argument reads are wrapped so a bad "DATA" value is logged and treated like a
     * missing topic, which goes back.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            Bundle bundle = getArguments();
            if (bundle != null && getArguments() != null) {
                topic = (Topic) getArguments().getSerializable("DATA");
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        if (topic == null) {
            goBack();
            return;
        }

        identifyPush = topic.getIdentifyPush();
        final int source = topic.getSource();

        setupToolbar();
        // The cover is loaded at once from the argument topic; showContent loads it again from the
        // fetched one.
        ImageLoader.loadSlideImageById(topic.getCover(), coverImage, (int) topic.getId());

        // The fetch starts 250 ms later. For source 14 or 29, a second runnable runs 500 ms after
        // that, about 750 ms in total, to show the mini player and video.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchTopic();
                if (source == 14 || source == 29) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusHelper.showMiniPlayerAndVideo();
                        }
                    }, 500);
                }
            }
        }, 250);
    }

    /**
     * Hides the progress bar, builds the tabs, then wires the buttons against the current topic.
     * Any exception is logged, and the "open_success" log and clearing of identifyPush still run
     * afterwards.
     */
    private void showContent() {
        try {
            progressBar.setVisibility(View.GONE);
            setupViewPager(viewPager);
            ScreenTracker.track(activity, tabLayout);
            if (topic != null) {
                ImageLoader.loadSlideImageById(topic.getCover(), coverImage, (int) topic.getId());
                // Acts only on page 0 when the tab there is a SongTopicFragment with items. It
                // builds a PlayingList named and numbered after the topic, filters it, plays from
                // index 0 with final argument 2, then sends the media log and analytics event.
                shuffleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentPage == 0 && adapter != null && activity != null) {
                            try {
                                Fragment tabFragment = adapter.getItem(currentPage);
                                if (tabFragment instanceof SongTopicFragment) {
                                    List<AllModel> list = ((SongTopicFragment) tabFragment).getItems();
                                    if (!list.isEmpty()) {
                                        PlayingList playingList = new PlayingList(list, 10, 11);
                                        playingList.setId(topic.getId());
                                        playingList.setName(topic.getName());
                                        activity.playListItem(Utilities.filterPlayingList(activity, playingList), 0, 2);
                                        RequestUtils.sendMediaLog(activity, 23, topic.getId(), true);
                                        AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_topic), topic.getName());
                                    }
                                }

                            } catch (Exception e) {
                                ExceptionUtils.logException(tag, e);
                            }
                        }
                    }
                });
                // Same steps as the shuffle handler except that playListItem gets 0 as its final
                // argument.
                if (playButton != null)
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (currentPage == 0 && adapter != null && activity != null) {
                                try {
                                    Fragment tabFragment = adapter.getItem(currentPage);
                                    if (tabFragment instanceof SongTopicFragment) {
                                        List<AllModel> list = ((SongTopicFragment) tabFragment).getItems();
                                        if (!list.isEmpty()) {
                                            PlayingList playingList = new PlayingList(list, 10, 11);
                                            playingList.setId(topic.getId());
                                            playingList.setName(topic.getName());
                                            activity.playListItem(Utilities.filterPlayingList(activity, playingList), 0, 0);
                                            RequestUtils.sendMediaLog(activity, 23, topic.getId(), true);
                                            AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_topic), topic.getName());
                                        }
                                    }
                                } catch (Exception e) {
                                    ExceptionUtils.logException(tag, e);
                                }
                            }
                        }
                    });
            }
        } catch (IllegalStateException e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        RequestUtils.sendSyntaxLog(activity, identifyPush, "open_success");
        identifyPush = "";
    }
}
