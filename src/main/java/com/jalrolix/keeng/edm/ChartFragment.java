/*
 * Hosts a single chart: a collapsing app bar with the chart title and cover above a ViewPager that
 * holds one ChartDetailFragment, with the tab strip hidden. The RankModel is read from the "DATA"
 * argument in onActivityCreated, and the views are filled 200 ms later by initViews through a
 * Handler that onDetach clears. The play and shuffle buttons build a PlayingList from the items
 * the detail fragment has loaded and hand it to the activity. Play-button visibility follows both
 * the selected page and whether the app bar is fully expanded, tracked in appBarState.
 */
package com.jalrolix.keeng.edm;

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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.adapter.ViewPagerDetailAdapter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;

public class ChartFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {


    private RankModel rankModel;
    private ViewPagerDetailAdapter pagerAdapter;
    public ImageView coverImage;
    private View backButton;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ViewPager viewPager;
    private View playButton;
    private ImageView shuffleButton;
    private TabLayout tabLayout;
    /**
     * Stays -1 until initViews runs, which keeps onResume from selecting a tab before the pager is
     * set up.
     */
    private int currentPage = -1;
    private TextView titleView;
    private Handler handler;
    /**
     * Last app-bar position seen by onOffsetChanged. onPageSelected reads it to decide whether
     * page 0 shows the play button.
     */
    private AppConstants.PanelState appBarState = AppConstants.PanelState.IDLE;


    /**
     * rankModel is non-null here, because onActivityCreated schedules this only after checking it.
     */
    private void initViews() {
        // Set to 0 before updateCover so the cover uses the chart image rather than the video
        // image.
        currentPage = 0;
        titleView.setText(rankModel.getTitle());
        titleView.setSelected(true);
        updateCover();

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only page 0 holds a ChartDetailFragment. The list is built from the items that
                // fragment has already loaded, with the rank type as both the list id and the
                // second constructor argument.
                if (currentPage == 0 && pagerAdapter != null) {
                    try {
                        Fragment fragment = pagerAdapter.getFragment(currentPage);
                        if (fragment instanceof ChartDetailFragment) {
                            PlayingList playingList = new PlayingList(((ChartDetailFragment) fragment).getItems(), rankModel.getType(), 3);
                            playingList.setId(rankModel.getType());
                            playingList.setName(rankModel.getTitle());
                            // Shuffle differs from the play button below only in the last argument
                            // to playListItem, 2 here and 0 there. Both start at position 0 of the
                            // filtered list.
                            activity.playListItem(Utilities.filterPlayingList(activity, playingList), 0, 2);
                            AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_rank), rankModel.getTitle());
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
                if (currentPage == 0 && pagerAdapter != null) {
                    try {
                        Fragment fragment = pagerAdapter.getFragment(currentPage);
                        if (fragment instanceof ChartDetailFragment) {
                            PlayingList playingList = new PlayingList(((ChartDetailFragment) fragment).getItems(), rankModel.getType(), 3);
                            playingList.setId(rankModel.getType());
                            playingList.setName(rankModel.getTitle());
                            activity.playListItem(Utilities.filterPlayingList(activity, playingList), 0, 0);
                            AnalyticsHelper.sendEvent(getString(R.string.ga_category_media), getString(R.string.ga_action_top_play_rank), rankModel.getTitle());
                        }
                    } catch (Exception ex) {
                        ExceptionUtils.logException(tag, ex);
                    }
                }
            }
        });
        setupPager(viewPager);

    }


    public static ChartFragment newInstance() {

        Bundle args = new Bundle();

        ChartFragment fragment = new ChartFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void updateCover() {
        // Page 0 uses the chart's image and any other page uses its video image.
        String url = currentPage == 0 ? rankModel.getImage() : rankModel.getImageVideo();
        ImageLoader.loadRandomImage(url, coverImage);
    }

    private void setupToolbar() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        // Without a collapsing toolbar the method returns before touching the toolbar or expanding
        // the app bar. The back button is wired either way.
        if (collapsingToolbar == null) {
            return;
        }
        // The collapsing layout's own title is turned off; initViews puts the chart title in
        // titleView instead.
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

    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new ViewPagerDetailAdapter(getChildFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", rankModel);
        // List type 1 makes the detail fragment request that list and convert its items in
        // addResult.
        bundle.putInt("type", 1);
        pagerAdapter.addFragment(ChartDetailFragment.newInstance(bundle), getString(R.string.song));
        // With one page the tab strip stays hidden, but it is still bound to the pager so
        // selectTab can select tab 0.
        tabLayout.setVisibility(View.GONE);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.refresh();
        selectTab(0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        updateCover();
        // Shuffle shows on page 0. The play button there shows only while the app bar is fully
        // expanded, matching onOffsetChanged.
        if (position == 0) {
            shuffleButton.setVisibility(View.VISIBLE);
            if (appBarState == AppConstants.PanelState.EXPANDED) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }
        } else {
            shuffleButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public String getScreenName() {
        return "ChartFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chart_detail_edm;
    }


    public void selectTab(int index) {
        try {
            viewPager.setCurrentItem(index);
            // getTabAt returns null for an index with no tab. The resulting exception is caught
            // and logged like any other.
            tabLayout.getTabAt(index).select();
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A missing or wrongly typed "DATA" argument is logged and leaves rankModel null. The
            // method then stops below with no toolbar setup and no views filled.
            rankModel = (RankModel) getArguments().getSerializable("DATA");
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
        if (rankModel == null) {
            return;
        }
        setupToolbar();
        // Views are filled 200 ms later. Until then currentPage stays -1 and the buttons have no
        // listeners. onDetach cancels them if they have not run yet.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        }, 200L);

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Example: with a total scroll range of 300 px, offset 0 is EXPANDED, -300 is COLLAPSED
        // and -120 is IDLE. Visibility changes only on a change of state, and only reaching
        // EXPANDED shows the play button.
        if (offset == 0) {
            if (appBarState != AppConstants.PanelState.EXPANDED) {
                playButton.setVisibility(View.VISIBLE);
            }
            appBarState = AppConstants.PanelState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (appBarState != AppConstants.PanelState.COLLAPSED) {
                if (rankModel != null) {
                    playButton.setVisibility(View.GONE);
                }
            }
            appBarState = AppConstants.PanelState.COLLAPSED;
        } else {
            if (appBarState != AppConstants.PanelState.IDLE) {
                playButton.setVisibility(View.GONE);
            }
            appBarState = AppConstants.PanelState.IDLE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = (Toolbar) root.findViewById(R.id.main_toolbar);
        titleView = (TextView) root.findViewById(R.id.tvTitleToolbar);
        appBarLayout = (AppBarLayout) root.findViewById(R.id.main_appbar);
        // Offsets are tracked from view creation, so appBarState is current before initViews runs.
        appBarLayout.addOnOffsetChangedListener(this);
        collapsingToolbar = (CollapsingToolbarLayout) root.findViewById(R.id.main_collapsing);
        collapsingToolbar.setTitle(" ");
        coverImage = (ImageView) root.findViewById(R.id.cover);
        shuffleButton = (ImageView) root.findViewById(R.id.btnShuffle);
        playButton = root.findViewById(R.id.button_play);
        tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        backButton = root.findViewById(R.id.button_back);

        return root;
    }

    @Override
    public void onDetach() {
        if (handler != null) {
            // Drops the pending initViews callback if the fragment detaches within the 200 ms
            // delay.
            handler.removeCallbacksAndMessages(null);
        }
        App.getInstance().cancelPendingRequests((Object) "TAG_INFO_RANK");
        if (viewPager != null) {
            // The adapter is detached from the pager and the field cleared, so the button
            // listeners find no pager adapter and do nothing.
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reselects the remembered page on return, but only once initViews has set currentPage.
        if (currentPage >= 0) {
            selectTab(currentPage);
        }
    }
}
