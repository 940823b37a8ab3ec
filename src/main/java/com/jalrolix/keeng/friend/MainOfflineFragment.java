/*
 * Offline music screen: four tabs in a ViewPager (song, video, album and singer titles) under a
 * header that switches between a title bar and a search field. In search mode, each edit stores
 * keyword and filterTabs passes it to the tab fragments created so far; leaving search clears it
 * and filters again to show everything. OfflinePagerAdapter creates tab fragments on demand and
 * records them by position in a SparseArray, which filterTabs and the shuffle button read. The
 * shuffle button shows only while the pager rests on the first tab.
 */
package com.jalrolix.keeng.friend;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.control.BaseFragmentAdapter;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.ScreenTracker;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;

public class MainOfflineFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    View clearSearch;
    EditText searchEdit;
    View backButton;
    AppCompatImageView searchIcon, shuffleButton;
    View titleLayout, searchLayout;
    TextView titleText;
    /**
     * Only when true does afterTextChanged call filterTabs.
     */
    boolean searchMode = false;
    /**
     * Current filter text; an empty string means no filter.
     */
    String keyword = "";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int currentPage = 0;
    private OfflinePagerAdapter pagerAdapter;

    /**
     * Pager adapter with a fixed four pages that remembers every fragment it hands out by
     * position, so the outer fragment can call into the tabs later.
     */
    class OfflinePagerAdapter extends BaseFragmentAdapter {

        private Context context;
        private UserInfo user;
        private SparseArray<BaseFragment> fragments;

        public OfflinePagerAdapter(Context context, Bundle args,
                                   FragmentManager fragmentManager) {
            super(fragmentManager);
            if (args != null) {
                // Reads a UserInfo from the "DATA" argument; setupTabs passes null args, so user
                // stays null there.
                this.user = (UserInfo) args.getSerializable("DATA");
            }
            this.context = context;
            fragments = new SparseArray<>();

        }

        @Override
        public String getPageTitle(int position) {
            // Positions 0 to 3 map to song, video, album and singer; any other position falls back
            // to the home title.
            switch (position) {
                case 0:
                    return context.getString(R.string.song);

                case 1:
                    return context.getString(R.string.video);
                case 2:
                    return context.getString(R.string.album);
                case 3:
                    return context.getString(R.string.singer);

                default:
                    break;
            }
            return context.getString(R.string.home);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = fragments.get(position);
            if (fragment == null) {
                Bundle args = new Bundle();
                args.putSerializable("DATA", user);

                // Position 0 gives SongListFragment, 1 VideoListFragment, 2
                // OfflineGroupListFragment.buildGroups(), 3 GroupListFragment; any other position
                // gets another SongListFragment.
                if (position == 0) {
                    args.putInt("type", 1);
                    fragment = SongListFragment
                            .newInstance(false);
                } else if (position == 1) {
                    args.putInt("type", 3);
                    fragment = VideoListFragment.newInstance(false);

                } else if (position == 2) {
                    args.putInt("type", 2);
                    fragment = OfflineGroupListFragment.buildGroups();
                } else if (position == 3) {
                    args.putInt("type", 4);
                    fragment = GroupListFragment.newInstance();
                } else {
                    args.putInt("type", 1);
                    fragment = SongListFragment
                            .newInstance(false);


                }
                // Only positions that getItem or instantiateItem has served are in fragments.
                // filterTabs and shuffle skip any position that has not been created yet.
                fragments.put(position, fragment);

            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at four, matching the titles and the cases in getItem.
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment that getItem did not create here, such
            // as one the fragment manager already holds. It is recorded as well, so lookups by
            // position find the fragment actually shown.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseFragment) {
                fragments.put(position, (BaseFragment) item);
            }
            return item;
        }

    }

    /**
     * The loop index i runs from 0 to fragments.size() - 1 and is used as the position key. The
     * instanceof checks skip positions with no fragment (null) and fragments of another type. Each
     * tab gets the keyword through its own method.
     */
    private void filterTabs() {
        for (int i = 0; i < pagerAdapter.fragments.size(); i++) {
            switch (i) {
                case 0:
                    if (pagerAdapter.fragments.get(i) instanceof SongListFragment) {
                        ((SongListFragment) pagerAdapter.fragments.get(i)).filterSongs(keyword);
                    }
                    break;
                case 1:
                    if (pagerAdapter.fragments.get(i) instanceof VideoListFragment) {
                        ((VideoListFragment) pagerAdapter.fragments.get(i)).filterVideos(keyword);
                    }
                    break;
                case 2:
                    if (pagerAdapter.fragments.get(i) instanceof OfflineGroupListFragment) {
                        ((OfflineGroupListFragment) pagerAdapter.fragments.get(i)).search(keyword);
                    }
                    break;
                case 3:
                    if (pagerAdapter.fragments.get(i) instanceof GroupListFragment) {
                        ((GroupListFragment) pagerAdapter.fragments.get(i)).filterByKeyword(keyword);
                    }
                    break;
            }
        }
    }

    public static MainOfflineFragment newInstance() {
        Bundle args = new Bundle();

        MainOfflineFragment fragment = new MainOfflineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * true shows the search field and keyboard. false clears keyword and the text, hides the
     * keyboard and brings back the title.
     */
    private void setSearchMode(boolean showSearch) {
        if (showSearch) {
            searchLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            Utilities.showKeyboard(searchEdit, activity, tag);
        } else {
            keyword = "";
            // This fires afterTextChanged. Callers set searchMode to false first, so no filtering
            // runs from here.
            searchEdit.setText("");
            Utilities.hideKeyboard(searchEdit, activity, tag);
            searchLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getScreenName() {
        return "MainOfflineFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_offline_music;
    }

    protected void setupTabs() {
        pagerAdapter = new OfflinePagerAdapter(activity, null,
                getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // With four pages, a limit of 3 keeps every page alive once the pager lays out. All
        // positions then end up in fragments, which is what filterTabs walks.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // During a drag, position is the left-hand page. Shuffle shows only at page 0 with an
        // offset of exactly 0. Example: dragging from songs toward videos gives position 0 and
        // offset 0.3, so the button hides.
        currentPage = position;
        shuffleButton.setVisibility((currentPage == 0 && Float.compare(positionOffset, 0) == 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }

    @Override
    public void onPageSelected(int value) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupTabs();
        ScreenTracker.trackTabLayout(activity, tabLayout);
        clearSearch.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);

        // Starts every new view outside search mode with an empty keyword.
        this.searchEdit.setText("");
        keyword = "";
        searchMode = false;
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                clearSearch.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    keyword = s.toString();
                    // Typing filters the tabs only in search mode; other edits only update
                    // keyword.
                    if (searchMode) {
                        filterTabs();
                    }
                }
            }

        });
        searchEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean handled = false;
                        // The search key only hides the keyboard; filtering already ran as the
                        // text changed.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            Utilities.hideKeyboard(searchEdit, activity, tag);
                            handled = true;
                        }
                        return handled;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvSearch:
                searchMode = true;
                setSearchMode(searchMode);
                break;
            case R.id.btnBack:
                // In search mode, back leaves search and filters again with an empty keyword to
                // restore the full lists. Outside search it goes to the activity.
                if (searchMode) {
                    searchMode = false;
                    setSearchMode(searchMode);
                    keyword = "";
                    filterTabs();
                } else {
                    activity.onBackPressed();
                }
                break;
            case R.id.header_search_close:
                try {
                    // setText("") fires afterTextChanged, which filters if in search mode;
                    // filterTabs then runs again with the empty keyword either way. Any exception
                    // is logged.
                    keyword = "";
                    searchEdit.setText("");
                    filterTabs();
                } catch (Exception e) {
                    ExceptionUtils.logException(tag, e);
                }
                break;
            // Acts only on page 0, and only once its SongListFragment has been created; it calls
            // that fragment's buildGroups.
            case R.id.btnShuffle:
                // Handle shuffle
                if (currentPage == 0 && pagerAdapter.fragments.get(currentPage) instanceof SongListFragment) {
                    ((SongListFragment)pagerAdapter.fragments.get(currentPage)).buildGroups();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewPager = view
                .findViewById(R.id.viewpager);

        tabLayout = view.findViewById(R.id.tabs);
        searchEdit = view.findViewById(R.id.header_search_edit);
        clearSearch = view.findViewById(R.id.header_search_close);
        searchIcon = view.findViewById(R.id.imvSearch);
        shuffleButton = view.findViewById(R.id.btnShuffle);
        backButton = view.findViewById(R.id.btnBack);
        titleLayout = view.findViewById(R.id.layout_title);
        searchLayout = view.findViewById(R.id.layout_search);
        titleText = view.findViewById(R.id.tv_title);
        // The title text depends on App.isCambodia().
        titleText.setText(App.isCambodia() ? R.string.offline_music_cambodia : R.string.offline_music);

        return view;
    }
    @Override
    public void onDestroy() {
        // Detaches the adapter from the pager, then drops it, so the next setupTabs builds a new
        // one.
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        super.onDestroy();
    }

}
