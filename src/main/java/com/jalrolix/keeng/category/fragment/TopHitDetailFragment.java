/*
 * Shows the detail screen for a top-hit topic: a cover image in a collapsing app bar above a
 * ViewPager whose tabs depend on the topic's song, video and album counts. onCreateView binds the
 * views. onActivityCreated reads the topic from "DATA", sets up the toolbar and cover, and later
 * calls loadTopic. loadTopic fetches fresh topic info and then calls initViews, which builds the
 * pager and wires the shuffle and play buttons. The page-scroll and app-bar offset callbacks share
 * selectedPage, hasSongs and appBarState to decide when those buttons are visible.
 */
package com.jalrolix.keeng.category.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.ViewPagerDetailAdapter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.AppConstants.PanelState;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.fragment.EmptyFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.ScreenTracker;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.network.response.RestTopic;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.List;

public class TopHitDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView coverImage;
    private ImageView shuffleButton;
    private View playButton;
    private Topic topic;
    /**
     * Written only by onOffsetChanged; it starts as IDLE, so the play button stays hidden until
     * the bar first reports full expansion.
     */
    private PanelState appBarState = PanelState.IDLE;
    /**
     * Set by setupViewPager. Index 0 is the song tab only when this is true, since that tab exists
     * only for topics with songs.
     */
    private boolean hasSongs;
    private ViewPagerDetailAdapter pagerAdapter;
    /**
     * Stays -1 until the first onPageScrolled call, and onResume restores the page only once this
     * is 0 or more.
     */
    private int selectedPage = -1;
    /**
     * Taken from the argument topic, sent with the first open log, then cleared after the first
     * response of either kind.
     */
    private String pushId = "";
    private Handler handler;

    private void initViews() {
        try {
            // Runs only after loadTopic's response, which is why loadTopic showed the progress
            // bar.
            progressBar.setVisibility(View.GONE);
            setupViewPager(viewPager);
            ScreenTracker.track(activity, tabLayout);
            // Both buttons get listeners only when a topic is present; if the server returned
            // none, goBack has already run instead.
            if (topic != null) {
                // load Image
                ImageLoader.loadSlideImageById(topic.getCover(), coverImage, (int) topic.getId());

                shuffleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Works only on the song tab (index 0) and only if that tab's fragment is
                        // a SongTopHitFragment with loaded items.
                        if (selectedPage == 0 && pagerAdapter != null && activity != null) {
                            try {
                                Fragment fragment = pagerAdapter.getItem(selectedPage);
                                if (fragment != null && fragment instanceof SongTopHitFragment) {
                                    List<AllModel> listSong = ((SongTopHitFragment) fragment).getItems();
                                    if (!listSong.isEmpty()) {
                                        PlayingList playingList = new PlayingList(listSong, 10, 15);
                                        playingList.setId(topic.getId());
                                        playingList.setName(topic.getName());
                                        PlayingList filteredList = Utilities.filterPlayingList(activity, playingList);
                                        // Shuffle and play build identical lists and differ only
                                        // in the last argument passed here, 2 versus 0.
                                        activity.playListItem(filteredList, 0, 2);
                                        RequestUtils.sendMediaLog(activity, 27, topic.getId(), true);
                                        AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_top_hit), topic.getName());
                                    }
                                }
                            } catch (Exception e) {
                                ExceptionUtils.logException(tag, e);
                            }
                        }
                    }
                });

                if (playButton != null) {
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedPage == 0 && pagerAdapter != null && activity != null) {
                                try {
                                    Fragment fragment = pagerAdapter.getItem(selectedPage);
                                    if (fragment != null && fragment instanceof SongTopHitFragment) {
                                        List<AllModel> listSong = ((SongTopHitFragment) fragment).getItems();
                                        if (!listSong.isEmpty()) {
                                            PlayingList playingList = new PlayingList(listSong, 10, 15);
                                            playingList.setId(topic.getId());
                                            playingList.setName(topic.getName());
                                            PlayingList filteredList = Utilities.filterPlayingList(activity, playingList);
                                            activity.playListItem(filteredList, 0, 0);
                                            RequestUtils.sendMediaLog(activity, 27,  topic.getId(), true);
                                            AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_top_hit), topic.getName());
                                        }
                                    }
                                } catch (Exception e) {
                                    ExceptionUtils.logException(tag, e);
                                }
                            }
                        }
                    });
                }
            }
        } catch (IllegalStateException e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    private void loadTopic() {
        progressBar.setVisibility(View.VISIBLE);
        new KeengApiClient(activity).getInfoTopHit(topic.getId(), new Response.Listener<RestTopic>() {
            @Override
            public void onResponse(RestTopic restTopic) {
                // The server's topic replaces the argument topic, so the tabs built by initViews
                // use the fresh counts.
                topic = restTopic.getData();
                if (topic == null) {// fail
                    RequestUtils.sendSyntaxLog(activity, pushId , "open_fail");
                    ToastUtils.showToast(activity, R.string.topic_not_exits);
                    goBack();
                } else {
                    initViews();
                    RequestUtils.sendSyntaxLog(activity, pushId, "open_success");
                }
                pushId = "";
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BzLog.logResponseError(tag, volleyError);
                // On a network error the topic from the arguments is kept, and the tabs are built
                // from its counts.
                initViews();
                RequestUtils.sendSyntaxLog(activity, pushId, "open_success");
                pushId = "";
            }
        });
    }

    public static TopHitDetailFragment newInstance() {
        Bundle args = new Bundle();
        TopHitDetailFragment fragment = new TopHitDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "TopHitDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic_detail;
    }

    private void setupToolbar() {
        if (collapsingToolbar == null) {
            return;
        }
        collapsingToolbar.setTitleEnabled(false);
        toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        if (appBar != null) {
            appBar.setExpanded(true);
        }

    }

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new ViewPagerDetailAdapter(getChildFragmentManager());
        int totalTab = 0;
        if (topic != null) {
            // Tabs are added as songs, then videos (type 3), then albums (type 2), each only when
            // its count is above 0.
            if (topic.getTotalSongs() > 0) {
                totalTab++;
                pagerAdapter.addFragment(SongTopHitFragment.newInstance(topic, 1), getString(R.string.song));
                hasSongs = true;
            } else {
                hasSongs = false;
            }

            if (topic.getTotalVideos() > 0) {
                totalTab++;
                pagerAdapter.addFragment(ChildTopHitDetailFragment.newInstance(topic, 3), getString(R.string.video_mv));
            }

            if (topic.getTotalAlbums() > 0) {
                totalTab++;
                pagerAdapter.addFragment(ChildTopHitDetailFragment.newInstance(topic, 2), getString(R.string.album));
            }
        }

        if (totalTab > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            // Keeps every tab alive off screen, e.g. 3 tabs give a limit of 2.
            viewPager.setOffscreenPageLimit(totalTab - 1);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // With no tabs, a single placeholder page is added so the pager still has content; the tab
        // bar stays hidden.
        if (totalTab == 0) {
            pagerAdapter.addFragment(EmptyFragment.newInstance(), "");
        }

        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The selected page is tracked here rather than in onPageSelected, so it updates on every
        // scroll step.
        selectedPage = position;
        // A positionOffset of exactly 0 means the pager has settled on the page. Settled on the
        // song tab with the bar expanded: shuffle and play both show. Settled but not expanded:
        // only shuffle shows. Other tab or mid-swipe: both are hidden.
        if (selectedPage == 0 //is tab song
                && hasSongs //& has song
                && Float.compare(positionOffset, 0f) == 0) { //& offet info == 0
            shuffleButton.setVisibility(View.VISIBLE);
            if (appBarState == PanelState.EXPANDED) {//& not collapser
                playButton.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            shuffleButton.setVisibility(View.GONE);
        }
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        // not implemented
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        PanelState newState;
        // States: offset 0 is EXPANDED; an absolute offset at or past the scroll range is
        // COLLAPSED; anything between is IDLE. For example, with a range of 300, -300 is COLLAPSED
        // and -120 is IDLE.
        if (offset == 0) { // Expand
            // Visibility changes only on entering a new state, so repeated offsets within one
            // state leave the button alone.
            if (appBarState != PanelState.EXPANDED) {
                // Expanding shows play only on the song tab of a topic with songs, the same rule
                // that onPageScrolled applies.
                if (selectedPage == 0 && hasSongs) {
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.GONE);
                }
            }
            newState = PanelState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) { // Collapsed
            if (appBarState != PanelState.COLLAPSED) {
                playButton.setVisibility(View.GONE);
            }
            newState = PanelState.COLLAPSED;
        } else {
            if (appBarState != PanelState.IDLE) {
                playButton.setVisibility(View.GONE);
            }
            newState = PanelState.IDLE;
        }
        appBarState = newState;
    }

    public void selectPage(int position) {
        try {
            // Errors are logged rather than thrown, because onResume calls this directly.
            viewPager.setCurrentItem(position);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getArguments() != null) {
                topic = (Topic) getArguments().getSerializable("DATA");
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        // Without a topic there is nothing to show, so the fragment leaves before any view or
        // request is set up.
        if (topic == null) {
            goBack();
            return;
        }
        pushId = topic.getIdentifyPush();
        // Copied into a final local so the delayed Runnable can read it.
        final int source = topic.getSource();

        setupToolbar();
        // The cover is loaded immediately from the argument topic; initViews loads it again from
        // the topic loadTopic returns.
        ImageLoader.loadSlideImageById(topic.getCover(), coverImage, (int) topic.getId());
        // loadTopic runs 250 ms later. For sources 14 and 29 the mini player follows another 500
        // ms after that, about 750 ms in total. onDetach cancels a load that has not started yet.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTopic();
                if (source == 14 || source == 29) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusHelper.showMiniPlayerAndVideo();
                        }
                    }, 500L);
                }
            }
        }, 250);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        progressBar = rootView.findViewById(R.id.progress_bar);
        toolbar = rootView.findViewById(R.id.toolbar);
        tabLayout = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.viewpager);

        toolbar = rootView.findViewById(R.id.main_toolbar);
        collapsingToolbar = rootView.findViewById(R.id.main_collapsing);
        appBar = rootView.findViewById(R.id.main_appbar);
        // Registers this fragment, so onOffsetChanged drives appBarState and the play button from
        // here on.
        appBar.addOnOffsetChangedListener(this);
        coverImage = rootView.findViewById(R.id.imvCover);

        shuffleButton = rootView.findViewById(R.id.btnShuffle);
        playButton = rootView.findViewById(R.id.button_play);
        return rootView;
    }

    @Override
    public void onDetach() {
        if (handler != null) {
            // Removes everything posted to this handler, including the delayed loadTopic if it has
            // not run yet.
            handler.removeCallbacksAndMessages(null);
        }
        // Cancels any pending requests queued under the "TAG_INFO_TOPIC" tag.
        App.getInstance().cancelPendingRequests("TAG_INFO_TOPIC");
        if (viewPager != null) {
            // Detaching the adapter before dropping the reference lets the pager release its child
            // fragments.
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the last tab the user scrolled to; this is skipped while selectedPage is still
        // -1.
        if (selectedPage >= 0) {
            selectPage(selectedPage);
        }
    }
}
