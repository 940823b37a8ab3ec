/*
 * Builds a tabbed search-results screen. onCreateView finds the pager, tabs and toolbar and reads
 * the query and position from the arguments. onActivityCreated then sets the toolbar title and
 * calls setupTabs, which creates one SearchSubmitFragment per result type with matching titles and
 * hands both lists to the nested adapter. Logged-out users with movies enabled get six tabs;
 * everyone else gets five. onDestroy detaches the adapter and onDetach cancels requests tagged for
 * search submit.
 */
package com.jalrolix.keeng.search.submit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.control.BaseFragmentAdapter;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.ScreenTracker;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchSubmitFragment2 extends BaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SearchSubmitAdapter adapter;
    private String searchData = "";
    private int position = 0;

    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        boolean isVideoTab = position == 219;
        // The six-tab layout applies only when the user is logged out and the movie config flag is
        // not off; any other combination takes the five-tab branch.
        if (!App.isLoggedIn() && !ConfigDao.getInstance().isMovieOff()) {
            int length = 6; // total tabs
            for (int i = 0; i < length; i++) {
                String type;
                // Index 2 has no case of its own and falls to default, so this loop yields song,
                // video, song, album, playlist, singer in that order.
                switch (i) {
                    case 1:
                        if (!isVideoTab) {
                            titles.add(activity.getString(R.string.suggest_video));
                            type = "video";
                        } else {
                            titles.add(activity.getString(R.string.suggest_video));
                            type = "video";
                        }
                        break;
                    case 0:
                        titles.add(activity.getString(R.string.suggest_song));
                        type = "song";
                        break;
                    case 3:
                        titles.add(activity.getString(R.string.suggest_album));
                        type = "album";
                        break;
                    case 4:
                        titles.add(activity.getString(R.string.suggest_playlist));
                        type = "playlist";
                        break;
                    case 5:
                        titles.add(activity.getString(R.string.suggest_singer));
                        type = "singer";
                        break;
                    default:
                        titles.add(activity.getString(R.string.suggest_song));
                        type = "song";
                }
                // Every tab fragment gets the same query and position and differs only in its type
                // string.
                fragments.add(SearchSubmitFragment.newInstance(type, searchData, position));
            }
        } else {
            int length = 5; // total tabs
            for (int i = 0; i < length; i++) {
                String type;
                switch (i) {
                    case 0:
                        titles.add(activity.getString(R.string.suggest_song));
                        type = "song";
                        break;
                    case 1:
                        titles.add(activity.getString(R.string.suggest_video));
                        type = "video";
                        break;
                    case 2:
                        titles.add(activity.getString(R.string.suggest_album));
                        type = "album";
                        break;
                    case 3:
                        titles.add(activity.getString(R.string.suggest_playlist));
                        type = "playlist";
                        break;
                    case 4:
                        titles.add(activity.getString(R.string.suggest_singer));
                        type = "singer";
                        break;
                    default:
                        titles.add(activity.getString(R.string.suggest_song));
                        type = "song";
                }
                fragments.add(SearchSubmitFragment.newInstance(type, searchData, position));
            }
        }

        // Both branches produce five or six titles, so this always selects scrollable mode; fixed
        // mode would need fewer than five.
        tabLayout.setTabMode(titles.size() < 5 ? TabLayout.MODE_FIXED :
                TabLayout.MODE_SCROLLABLE);
        adapter = new SearchSubmitAdapter(getChildFragmentManager(), fragments, titles);
        // With five tabs, a limit of 4 keeps every page alive from any selected tab; with six, the
        // page farthest away can be destroyed and recreated.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        // This must follow setAdapter, because the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * The bundle is empty, so onCreateView finds no query key and position stays 0 unless a caller
     * adds arguments.
     */
    public static SearchSubmitFragment2 newInstance() {
        Bundle args = new Bundle();
        SearchSubmitFragment2 fragment = new SearchSubmitFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "SearchSubmitFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_submit;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so searchData, position, viewPager and tabLayout are
        // already set when setupTabs uses them.
        setToolbarPrimary(searchData);
        setupTabs();
        ScreenTracker.track(activity, tabLayout);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        toolbar = view.findViewById(R.id.toolbar);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null for an absent key, which replaces the empty-string
            // default of searchData.
            searchData = bundle.getString("DATA_SEARCH_MUSIC");
            position = bundle.getInt("POSITITON", 0);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (viewPager != null) {
            // The adapter is detached from the pager before the reference is dropped, so the pager
            // holds no adapter after destruction.
            viewPager.setAdapter(null);
        }
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cancels pending requests in the app queue that carry this tag, so none complete after
        // the fragment leaves its activity.
        App.getRequestQueue().cancelAll("TAG_SEARCH_SUBMIT");
        super.onDetach();
    }

    /**
     * Serves the prebuilt fragment and title lists by index, keeping the list references exactly
     * as passed in.
     */
    static class SearchSubmitAdapter extends BaseFragmentAdapter {

        List<Fragment> fragments;
        List<String> titles;

        SearchSubmitAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }


        @Override
        public int getCount() {
            // A null fragment list reports zero pages instead of throwing.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An index outside the title list throws inside the try, gets logged, and falls
            // through to an empty title.
            try {
                if (titles != null) {
                    return titles.get(position);
                }
            } catch (Exception e) {
                ExceptionUtils.logException("SearchSubmitAdapter", e);
            }
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when the list is null or the index is out of range, after logging any
            // exception.
            try {
                if (fragments != null) {
                    return fragments.get(position);
                }
            } catch (Exception e) {
                ExceptionUtils.logException("SearchSubmitAdapter", e);
            }
            return null;
        }
    }
}
