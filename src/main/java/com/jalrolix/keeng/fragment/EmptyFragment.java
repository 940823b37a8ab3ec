/*
 * Supplies a screen with the fragment_empty layout and the name EmptyFragment, adding no views or
 * behaviour of its own.
 */
package com.jalrolix.keeng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vttm.keeng.R;

public class EmptyFragment extends BaseFragment {

    public static EmptyFragment newInstance() {
        Bundle args = new Bundle();
        EmptyFragment fragment = new EmptyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "EmptyFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_empty;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the base view unchanged; no child views are looked up.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }
}
