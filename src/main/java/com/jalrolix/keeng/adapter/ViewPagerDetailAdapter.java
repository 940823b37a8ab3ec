/*
 * Pager adapter that holds fragments and their titles in two parallel lists, filled together by
 * addFragment so index i in one matches index i in the other. getCount, getItem and getPageTitle
 * all read these lists by position.
 */
package com.jalrolix.keeng.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import com.jalrolix.keeng.control.BaseFragmentAdapter;
import app.util.ExceptionUtils;

public class ViewPagerDetailAdapter extends BaseFragmentAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerDetailAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public String getPageTitle(int position) {
        // Unlike getItem, this lookup is unguarded, so an out-of-range position throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position is logged and yields null instead of throwing.
        try {
            return fragments.get(position);
        } catch (Exception e) {
            ExceptionUtils.logException("ViewPagerDetailAdapter", e);
        }
        return null;
    }
}
