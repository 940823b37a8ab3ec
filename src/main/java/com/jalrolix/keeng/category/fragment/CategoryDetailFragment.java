/*
 * Shows one category topic as a collapsing header with cover art over a paged set of tabs for its
 * songs, videos and albums. onCreateView finds the views. onActivityCreated reads the Topic passed
 * under "DATA", and 200 ms later loadTopic fetches fresh details. A usable response or a network
 * error leads to bindTopic, which builds the pager and wires the play and shuffle buttons, while
 * an empty response closes the screen. The page scroll and app bar offset callbacks share
 * currentPosition, hasSongs and appBarState to decide when those buttons show.
 */
package com.jalrolix.keeng.category.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class CategoryDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as the Topic from the arguments and is replaced by the server copy once loadTopic
     * gets a response. Tabs and cover are built from whichever copy is current.
     */
    private Topic topic;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private ViewPagerDetailAdapter pagerAdapter;
    /**
     * True when a songs tab was added, which then always sits at pager index 0; the play controls
     * rely on that pairing.
     */
    private boolean hasSongs;

    /**
     * Push identifier sent with the open result, cleared once that result has been logged.
     */
    private String identifyPush = "";

    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBar;
    /**
     * Last app bar state seen by onOffsetChanged; the play button is toggled only when this
     * changes.
     */
    private AppConstants.PanelState appBarState = AppConstants.PanelState.IDLE;

    private AppCompatImageView shuffleButton, coverImage;
    private View playButton;
    /**
     * Page last reported by onPageScrolled, and -1 until the pager first reports one. onResume
     * restores it, and both play buttons require it to be 0.
     */
    private int currentPosition = -1;
    /**
     * Created in onActivityCreated; onDetach clears its pending posts so the delayed work is
     * dropped once the fragment detaches.
     */
    private Handler handler;

    /**
     * Arguments start empty, so the caller must put a Topic under "DATA" before the fragment is
     * shown, or onActivityCreated goes straight back.
     */
    public static CategoryDetailFragment newInstance() {
        Bundle args = new Bundle();
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category_detail;
    }

    @Override
    public String getScreenName() {
        return "CategoryDetailFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getArguments() != null) {
                topic = (Topic) getArguments().getSerializable("DATA");
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(this.tag, ex);
        }
        // Without a topic nothing can be shown or fetched, so the screen closes before any view
        // setup.
        if (topic == null) {
            goBack();
            return;
        }
        identifyPush = topic.getIdentifyPush();
        final int source = topic.getSource();
        setupToolbar();
        // The cover is shown at once from the passed topic and loaded again in bindTopic from the
        // fetched one.
        ImageLoader.loadSlideImageById(topic.getCover(), coverImage, (int) topic.getId());

        handler = new Handler();
        // Fetching is deferred by 200 ms. For sources 14 and 29 the mini player is shown 500 ms
        // after that, so about 700 ms after this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTopic();
                if (source == 14 || source == 29) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusHelper.showMiniPlayerAndVideo();
                        }
                    }, 500L);
                }
            }
        }, 200L);


    }

    private void setupToolbar() {
        // Returns early when the view was never found, leaving navigation unset.
        if (collapsingToolbar == null) return;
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


    private void loadTopic() {
        progressBar.setVisibility(View.VISIBLE);
        KeengApiClient apiClient = new KeengApiClient(activity);
        apiClient.getInfoCategory(topic.getId(), new Response.Listener<RestTopic>() {
            @Override
            public void onResponse(RestTopic response) {
                // A successful response replaces the topic. A null body counts as a missing topic:
                // it logs open_fail, shows a toast and leaves.
                topic = response.getData();
                if (topic == null) {
                    RequestUtils.sendSyntaxLog(activity, identifyPush, "open_fail");
                    ToastUtils.showToast(activity, R.string.topic_not_exits);
                    goBack();
                } else {
                    bindTopic();
                    RequestUtils.sendSyntaxLog(activity, identifyPush, "open_success");
                }
                identifyPush = "";
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the screen still opens with the topic from the arguments and
                // reports open_success.
                BzLog.logResponseError(tag, error);
                bindTopic();
                RequestUtils.sendSyntaxLog(activity, identifyPush, "open_success");
                identifyPush = "";
            }
        });

    }

    private void bindTopic() {
        // Any failure while wiring views is logged, and the remaining binding steps are skipped.
        try {
            progressBar.setVisibility(View.GONE);
            setupViewPager(viewPager);
            ScreenTracker.setupTabs(activity, tabLayout);
            if (topic != null) {
                ImageLoader.loadSlideImageById(topic.getCover(), coverImage, (int) topic.getId());
            }
            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only on page 0, and only when that page is a ChildCategoryFragment with
                    // items. The items go into a PlayingList tagged with the topic id and name,
                    // are filtered, and start playing at index 0 with 2 as the last argument.
                    if (currentPosition == 0 && pagerAdapter != null && activity != null) {

                        try {
                            Fragment fragment = pagerAdapter.getItem(currentPosition);
                            if (fragment instanceof ChildCategoryFragment) {
                                List<AllModel> items = ((ChildCategoryFragment) fragment).getItems();
                                if (!items.isEmpty()) {
                                    PlayingList playingList = new PlayingList(items, 10, 17);
                                    playingList.setId(topic.getId());
                                    playingList.setName(topic.getName());
                                    activity.playListItem(Utilities.filterPlayingList(activity, playingList), 0, 2);
                                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_category), topic.getName());
                                }
                            }
                        } catch (Exception ex) {
                            ExceptionUtils.logException(tag, ex);
                        }
                    }
                }
            });
            if (playButton != null) {
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same path as shuffle, differing only in the last playListItem argument,
                        // which is 0 here instead of 2.
                        if (currentPosition == 0 && pagerAdapter != null && activity != null) {
                            try {
                                Fragment fragment = pagerAdapter.getItem(currentPosition);
                                if (fragment instanceof ChildCategoryFragment) {
                                    List<AllModel> items = ((ChildCategoryFragment) fragment).getItems();
                                    if (!items.isEmpty()) {
                                        PlayingList playingList = new PlayingList(items, 10, 17);
                                        playingList.setId(topic.getId());
                                        playingList.setName(topic.getName());
                                        activity.playListItem(Utilities.filterPlayingList(activity, playingList), 0, 0);
                                        AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_category), topic.getName());
                                    }
                                }
                            } catch (Exception ex) {
                                ExceptionUtils.logException(tag, ex);
                            }
                        }
                    }
                });
            }
        } catch (IllegalStateException ex) {
            ExceptionUtils.logException(tag, ex);
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        // The main_toolbar lookup below overwrites this one, so toolbar ends up as main_toolbar.
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        toolbar = (Toolbar) rootView.findViewById(R.id.main_toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.main_collapsing);
        appBar = (AppBarLayout) rootView.findViewById(R.id.main_appbar);

        // Registers this fragment for offset callbacks, which drive appBarState and the play
        // button.
        appBar.addOnOffsetChangedListener(this);

        coverImage = (AppCompatImageView) rootView.findViewById(R.id.imvCover);
        shuffleButton = (AppCompatImageView) rootView.findViewById(R.id.btnShuffle);
        playButton = rootView.findViewById(R.id.button_play);
        return rootView;
    }

    /**
     * Adds pages in a fixed order: songs (type 1), then videos (type 3), then albums (type 2),
     * each only when the topic has at least one. A topic with only songs and albums gives two
     * pages, with songs at 0 and albums at 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new ViewPagerDetailAdapter(getChildFragmentManager());
        int countAll = 0;
        if (topic != null) {
            if (topic.getTotalSongs() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", topic);
                bundle.putInt("type", 1);
                pagerAdapter.addFragment(ChildCategoryFragment.newInstance(bundle), getString(R.string.song));

                hasSongs = true;
                countAll++;
            } else {
                hasSongs = false;
            }

            if (topic.getTotalVideos() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", topic);
                bundle.putInt("type", 3);
                pagerAdapter.addFragment(ChildCategoryFragment.newInstance(bundle), getString(R.string.video_mv));
                countAll++;
            }

            if (topic.getTotalAlbums() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", topic);
                bundle.putInt("type", 2);
                pagerAdapter.addFragment(ChildCategoryFragment.newInstance(bundle), getString(R.string.album));
                countAll++;
            }
        }

        // Tabs show only with two or more pages. The offscreen limit keeps every page alive, so
        // three pages give a limit of 2.
        if (countAll > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setOffscreenPageLimit(countAll - 1);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // With no content, a single EmptyFragment page is added so the pager still has something
        // to show.
        if (countAll == 0) {
            pagerAdapter.addFragment(EmptyFragment.newInstance(), "");
        }
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        // Removes the pending load and mini-player posts so they do not run after detach.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Cancels in-flight requests queued under this tag.
        App.getRequestQueue().cancelAll("TAG_INFO_CATEGORY");
        if (viewPager != null) {
            // Detaches and drops the adapter; the button handlers check pagerAdapter for null
            // before using it.
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        super.onDetach();
    }

    public void setCurrentPage(int pos) {
        // Failures, such as a call made before the view exists, are logged instead of thrown.
        try {
            viewPager.setCurrentItem(pos);

        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position 0 with an offset of exactly 0 means the pager rests on the first page. Shuffle
        // then shows if songs exist, and play shows only if the app bar is also expanded.
        // Mid-swipe, for example at offset 0.4, both are hidden.
        currentPosition = position;
        // play controls only show while resting on the songs tab
        if (currentPosition == 0 && hasSongs && Float.compare(positionOffset, 0) == 0) {
            shuffleButton.setVisibility(View.VISIBLE);
            if (appBarState == AppConstants.PanelState.EXPANDED) {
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
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        final AppConstants.PanelState newState;
        // An offset of 0 is expanded, an offset whose size reaches the total scroll range is
        // collapsed, and anything between is idle. With a 300 px range, -300 collapses and -120 is
        // idle.
        if (verticalOffset == 0) {
            // Visibility changes only on entering a state, so repeated callbacks within the same
            // state leave the button alone.
            if (appBarState != AppConstants.PanelState.EXPANDED) {
                if (currentPosition == 0 && hasSongs) {
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.GONE);
                }
            }
            newState = AppConstants.PanelState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (appBarState != AppConstants.PanelState.COLLAPSED) {
                playButton.setVisibility(View.GONE);
            }
            newState = AppConstants.PanelState.COLLAPSED;
        } else {
            if (appBarState != AppConstants.PanelState.IDLE) {
                playButton.setVisibility(View.GONE);
            }
            newState = AppConstants.PanelState.IDLE;
        }
        appBarState = newState;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns to the last page seen, once the pager has reported one.
        if (currentPosition >= 0) {
            setCurrentPage(currentPosition);
        }
    }
}
