/*
 * A tabbed favourites screen. onCreateView binds the pager, tab strip and toolbar;
 * onActivityCreated then sets the toolbar title, attaches FavoritePagerAdapter and links the tabs
 * to the pager. The adapter serves four pages, each a FavouriteListFragment that receives the user
 * from this fragment's "DATA" argument and a per-tab "type" code. Page fragments are created on
 * first request and cached by position.
 */
package com.jalrolix.keeng.friend;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrolix.keeng.control.BaseFragmentAdapter;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.ScreenTracker;
import com.jalrolix.keeng.model.UserInfo;
import com.vttm.keeng.R;

/*
Show tabs
 */
public class FavoriteFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FavoritePagerAdapter pagerAdapter;

    public static FavoriteFragment newInstance() {
        Bundle args = new Bundle();
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "FavoriteFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorite;
    }

    /**
     * Uses the child fragment manager so the page fragments belong to this fragment. It must run
     * after onCreateView has found viewPager and tabLayout, because setupWithViewPager builds the
     * tabs from getPageTitle.
     */
    protected void setupViewPager() {
        pagerAdapter = new FavoritePagerAdapter(activity, getArguments(),
                getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary(activity.getString(R.string.favourite));
        setupViewPager();

        ScreenTracker.trackScreen(activity, tabLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int value) {

    }

    @Override
    public void onPageSelected(int value) {

    }

    /**
     * The adapter is detached from the pager and dropped before super.onDestroy, so its cached
     * page fragments are no longer reachable through the pager.
     */
    @Override
    public void onDestroy() {
        if (viewPager != null)
            viewPager.setAdapter(null);
        pagerAdapter = null;
        super.onDestroy();
    }

    /**
     * The page count is fixed at 4, and both the titles and the type codes are chosen by position.
     */
    class FavoritePagerAdapter extends BaseFragmentAdapter {
        private Context context;
        private UserInfo user;
        /**
         * Cache keyed by page position, so getItem returns the same instance each time it is asked
         * for a page.
         */
        private SparseArray<BaseFragment> fragments;

        public FavoritePagerAdapter(Context context, Bundle argument, FragmentManager manager) {
            super(manager);
            if (argument != null) {
                // user stays null when there are no arguments, and that null is then passed on to
                // every page.
                this.user = (UserInfo) argument.getSerializable("DATA");
            }
            this.context = context;
            fragments = new SparseArray<>();
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public String getPageTitle(int position) {
            switch (position) {
                case 0:
                    return context.getString(R.string.song);
                case 1:
                    return context.getString(R.string.video_mv);
                case 2:
                    return context.getString(R.string.album);
                case 3:
                    return context.getString(R.string.playlist);
                // Only reached for positions outside 0..3, which getCount never produces.
                default:
                    return context.getString(R.string.home);
            }
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = fragments.get(position);
            if (fragment == null) {
                Bundle argument = new Bundle();
                argument.putSerializable("DATA", user);
                // Type codes by page: 0→1, 1→3, 2→2, 3→20; any other position falls back to 1.
                switch (position) {
                    case 0:
                        argument.putInt("type",
                                1);
                        break;
                    case 1:
                        argument.putInt("type",
                                3);
                        break;
                    case 2:
                        argument.putInt("type",
                                2);
                        break;
                    case 3:
                        argument.putInt("type",
                                20);
                        break;
                    default:
                        argument.putInt("type",
                                1);
                        break;
                }
                fragment = FavouriteListFragment.newInstance(argument);
                fragments.put(position, fragment);
            }
            return fragment;

        }
    }
}
