package com.jalrolix.keeng.fragment;

import android.os.Bundle;

/**
 * Screen 173, the "view all" of the home singer section: SingerHotFragment's grid of hot singers.
 */
public class TabHotFragment extends SingerHotFragment {

    public static TabHotFragment newInstance() {
        Bundle args = new Bundle();
        TabHotFragment fragment = new TabHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "TabHotFragment";
    }
}
