package com.jalrolix.keeng.control;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Fragment pager adapter that remembers the fragment the pager actually holds at each position,
 * which after a state restore may be a different instance from the one getItem returns.
 */
public abstract class BaseFragmentAdapter extends FragmentPagerAdapter {
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public BaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragments.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The fragment shown at this position, or null when the pager has not created that page.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Makes the pager update after pages were added.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
