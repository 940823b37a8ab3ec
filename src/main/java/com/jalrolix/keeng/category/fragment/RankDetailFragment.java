/*
 * Shows a chart's detail screen: a collapsing cover header, a title, play and shuffle buttons, and
 * two ChildRankFragment tabs built from the same RankModel. onCreateView binds the views.
 * onActivityCreated reads the rank from the arguments, sets up the toolbar and cover, then after a
 * delay either fetches fuller rank info first (loadRankDetail) or goes straight to setupViews,
 * which wires the buttons and builds the tabs. currentTab and appBarState are shared by the
 * page-change and app-bar-offset callbacks to decide which buttons are visible. onDetach removes
 * pending delayed setup, cancels requests tagged TAG_INFO_RANK and drops the pager adapter.
 */
package com.jalrolix.keeng.category.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.network.response.RankResponse;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;

public class RankDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public ImageView coverImage;

    private RankModel rank;
    private ViewPagerDetailAdapter pagerAdapter;
    private ImageView shuffleButton;
    private TextView titleView;
    private View playButton;

    /**
     * -1 means the tabs are not built yet; onResume only reselects a tab once setupViews has set
     * this to 0.
     */
    private int currentTab = -1;
    /**
     * Updated only by onOffsetChanged; onPageSelected shows the play button on tab 0 only when
     * this is EXPANDED.
     */
    private AppConstants.PanelState appBarState = AppConstants.PanelState.IDLE;

    /**
     * Taken from the rank in onActivityCreated and cleared after each open_success or open_fail
     * log, so any later log call sends an empty identifier.
     */
    private String pushIdentifier = "";
    private Handler handler;

    @Override
    public String getScreenName() {
        return "RankDetailFragment";
    }

    private void setupViews() {
        // Set to 0 before loadCover so the cover switches from the video image, loaded while
        // currentTab was -1, to the rank's main image.
        currentTab = 0;
        titleView.setText(rank.getTitle());
        titleView.setSelected(true);
        loadCover();

        // Shuffle and play build the same PlayingList from the first tab's items, with the rank
        // type as id and the title as name; they differ only in the last argument to playListItem
        // (2 here, 0 for play). Any exception is logged and the click does nothing.
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == 0 && pagerAdapter != null) {
                    try {
                        Fragment tabFragment = pagerAdapter.getFragment(currentTab);
                        if (tabFragment instanceof ChildRankFragment) {
                            PlayingList playingList = new PlayingList(((ChildRankFragment) tabFragment)
                                    .getItems(), rank.getType(), 3);
                            playingList.setId(rank.getType());
                            playingList.setName(rank.getTitle());
                            activity.playListItem(Utilities.filterPlayingList(activity, playingList), 0, 2);
                            AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                                    getString(R.string.ga_action_top_play_rank),
                                    rank.getTitle());
                        }
                    } catch (Exception ex) {
                        ExceptionUtils.logException(tag, ex);
                    }
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == 0 && pagerAdapter != null) {
                    try {
                        Fragment tabFragment = pagerAdapter.getFragment(currentTab);
                        if (tabFragment instanceof ChildRankFragment) {
                            PlayingList playingList = new PlayingList(((ChildRankFragment) tabFragment)
                                    .getItems(), rank.getType(), 3);
                            playingList.setId(rank.getType());
                            playingList.setName(rank.getTitle());
                            activity.playListItem(Utilities.filterPlayingList(activity, playingList), 0, 0);
                            AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                                    getString(R.string.ga_action_top_play_rank),
                                    rank.getTitle());
                        }
                    } catch (Exception ex) {
                        ExceptionUtils.logException(tag, ex);
                    }
                }
            }
        });

        // Setup tabs
        setupTabs(viewPager);

        // Send push open log
        RequestUtils.sendSyntaxLog(activity, pushIdentifier, "open_success");
        // Cleared so later open logs from this fragment do not repeat the push identifier.
        pushIdentifier = "";
    }

    /**
     * Fetches the rank by its type. On a response, the fetched data replaces rank; null data sends
     * open_fail, shows a toast and leaves the screen. On a network error, setupViews runs with the
     * rank taken from the arguments, because rank is only reassigned inside onResponse.
     */
    private void loadRankDetail() {
        titleView.setText(rank.getTitle());

        new KeengApiClient(activity).getInfoRank(rank.getType(), new Response.Listener<RankResponse>() {
            @Override
            public void onResponse(RankResponse response) {
                // Assigned before the null check, so on a null response the field becomes null;
                // onOffsetChanged checks rank for null for this case.
                rank = response.getData();
                if (rank == null) {
                    //Send log Syntax
                    RequestUtils.sendSyntaxLog(activity, pushIdentifier, "open_fail");
                    pushIdentifier = "";
                    ToastUtils.showToast(activity, R.string.chart_not_exits);
                    goBack();
                } else {
                    setupViews();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setupViews();
            }
        });
    }

    public static RankDetailFragment newInstance() {
        Bundle args = new Bundle();
        RankDetailFragment fragment = new RankDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_detail;
    }

    /**
     * Tab 0 uses getImage; every other value, including -1 before the tabs exist, uses
     * getImageVideo. Example: the loadCover in onActivityCreated runs with currentTab -1 and shows
     * the video image; setupViews sets 0 and reloads the main image.
     */
    private void loadCover() {
        String cover = currentTab == 0 ? rank.getImage()
                : rank.getImageVideo();
        ImageLoader.loadRandomImage(cover, coverImage);
    }

    /**
     * Returns early when the layout has no collapsing toolbar. The title is shown in titleView
     * instead, because the collapsing title is disabled. The back arrow on the inherited toolbar
     * field, set in onCreateView, leaves via goBack.
     */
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

        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Page 0 is a ChildRankFragment with type 1 (song label) and page 1 one with type 3 (video
     * label); both receive the same rank. With an offscreen limit of 1, both pages stay alive.
     * This fragment registers as page listener before selectTab(0), so tab changes update
     * currentTab and the cover.
     */
    private void setupTabs(ViewPager viewPager) {
        pagerAdapter = new ViewPagerDetailAdapter(getChildFragmentManager());
        Fragment fragment;
        Bundle bundle;

        bundle = new Bundle();
        bundle.putSerializable("DATA", rank);
        bundle.putInt("type", 1);
        fragment = ChildRankFragment.newInstance(bundle);
        pagerAdapter.addFragment(fragment, getString(R.string.song));

        bundle = new Bundle();
        bundle.putSerializable("DATA", rank);
        bundle.putInt("type", 3);
        fragment = ChildRankFragment.newInstance(bundle);
        pagerAdapter.addFragment(fragment, getString(R.string.video_mv));

        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        selectTab(0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps currentTab in step with the pager and reloads the cover for the new tab. Shuffle is
     * shown only on tab 0. Play is shown on tab 0 only if the header is fully expanded; on any
     * other tab both buttons are hidden.
     */
    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        loadCover();
        if (position == 0) {
            shuffleButton.setVisibility(View.VISIBLE);
            if (appBarState == AppConstants.PanelState.EXPANDED) {
                playButton.setVisibility(View.VISIBLE);
            } else playButton.setVisibility(View.GONE);
        } else {
            shuffleButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Moves both the pager and the tab strip. Any exception, such as getTabAt returning null for a
     * position with no tab, is logged instead of thrown.
     */
    public void selectTab(int position) {
        try {
            viewPager.setCurrentItem(position);
            tabLayout.getTabAt(position).select();
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Missing arguments or a value that is not a RankModel throw here and are logged; rank
            // then stays null and the screen closes just below.
            rank = (RankModel) getArguments().getSerializable("DATA");
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
        if (rank == null) {
            goBack();
            return;
        }

        pushIdentifier = rank.getIdentifyPush();
        // Copied into a final local so the delayed runnable can read it.
        final int source = rank.getSource();

        setupToolbar();
        loadCover();

        // Setup waits 200 ms. Deep-link ranks fetch full info first; others use the argument rank
        // directly. For sources 14 or 29 the mini player is shown 500 ms later, about 700 ms after
        // creation. onDetach cancels a setup that has not run yet.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the rank field when the runnable runs, 200 ms after creation, not when it
                // was posted.
                if (rank.isDeepLink()) {
                    loadRankDetail();
                } else {
                    setupViews();
                }

                //Check source Push
                if (source == 14
                        || source == 29) {
                    // Posted on a new Handler rather than the handler field.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBusHelper.showMiniPlayerAndVideo();
                        }
                    }, 500);
                }
            }
        }, 200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(R.id.main_toolbar);

        titleView = (TextView) view.findViewById(R.id.tvTitleToolbar);

        appBarLayout = (AppBarLayout) view.findViewById(R.id.main_appbar);
        // Registers this fragment so header scrolling drives appBarState and play button
        // visibility.
        appBarLayout.addOnOffsetChangedListener(this);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.main_collapsing);
        collapsingToolbar.setTitle(" ");
        coverImage = (ImageView) view.findViewById(R.id.cover);
        shuffleButton = (ImageView) view.findViewById(R.id.btnShuffle);
        playButton = view.findViewById(R.id.button_play);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        return view;
    }

    /**
     * removeCallbacksAndMessages(null) on the field removes the delayed setup if it has not run
     * yet.
     */
    @Override
    public void onDetach() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Cancel pending rank info requests
        App.getInstance().cancelPendingRequests((Object) "TAG_INFO_RANK");

        if (viewPager != null) {
            // Clearing the pager's adapter before nulling the field detaches the pages; with
            // pagerAdapter null, the play and shuffle click handlers do nothing.
            viewPager.setAdapter(null);
        }

        pagerAdapter = null;
        super.onDetach();
    }

    /**
     * An offset of 0 means fully expanded. An absolute offset of at least the total scroll range
     * means fully collapsed, and anything between is IDLE. Example: with a range of 300, an offset
     * of -300 is COLLAPSED and -120 is IDLE. The play button is shown only when the header enters
     * EXPANDED while tab 0 is selected, and hidden when it enters COLLAPSED or IDLE.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        AppConstants.PanelState nextState;

        if (verticalOffset == 0) {
            if (appBarState != AppConstants.PanelState.EXPANDED && currentTab == 0) {
                // Hien thi nut play tren cover
                playButton.setVisibility(View.VISIBLE);
            }

            nextState = AppConstants.PanelState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            // Khi collapse thi an ne thi hien don toolbar ko can nut play
            if (appBarState != AppConstants.PanelState.COLLAPSED && rank != null) {
                playButton.setVisibility(View.GONE);
            }

            nextState = AppConstants.PanelState.COLLAPSED;
        } else {
            // Has expanded, change mode when done drag
            if (appBarState != AppConstants.PanelState.IDLE) {
                playButton.setVisibility(View.GONE);
            }

            nextState = AppConstants.PanelState.IDLE;
        }

        appBarState = nextState;
    }

    /**
     * Reapplies the remembered tab after returning, but only once the tabs exist (currentTab >=
     * 0).
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentTab >= 0) {
            selectTab(currentTab);
        }
    }
}
