package com.jalrolix.keeng.module.album.fragment;

import android.os.Bundle;

import com.jalrolix.keeng.album.SongFragment;

/**
 * Screen 161, the "view all" of the home song section: SongFragment's paged hot / new song list.
 */
public class SongHotFragment extends SongFragment {

    public static SongHotFragment newInstance() {
        Bundle args = new Bundle();
        SongHotFragment fragment = new SongHotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "SongHotFragment";
    }
}
