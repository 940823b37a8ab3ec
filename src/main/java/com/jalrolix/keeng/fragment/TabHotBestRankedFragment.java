package com.jalrolix.keeng.fragment;

import android.os.Bundle;

/**
 * Screen 163, opened by the Settings entry of the personal tab: the SettingFragment screen.
 */
public class TabHotBestRankedFragment extends SettingFragment {

    public static TabHotBestRankedFragment newInstance() {
        Bundle args = new Bundle();
        TabHotBestRankedFragment fragment = new TabHotBestRankedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "TabHotBestRankedFragment";
    }
}
