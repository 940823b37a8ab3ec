/*
 * Shows one user's uploads in two tabs, a song page and a video page, each a UserUploadFragment.
 * The user comes from the "DATA" argument or, when that is absent, from the logged-in user;
 * newInstance passes an empty bundle, so its instances show the logged-in user. onPageSelected
 * keeps currentPosition, which the upload button passes on to the upload screen, and activity
 * results go to the page on screen. The upload button appears only on the user's own uploads.
 */
package com.jalrolix.keeng.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.keeng.adapter.ViewPagerDetailAdapter;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.helper.ScreenTracker;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.ClickUtils;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;

public class UserUploadFragment2 extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerDetailAdapter pagerAdapter;
    private UserInfo userInfo;

    private FloatingActionButton uploadButton;
    private Bundle arguments;
    /**
     * Index of the selected tab, starting at 0 for the first tab.
     */
    private int currentPosition = 0;

    /**
     * Needs userInfo and the bound button, so it runs only after onActivityCreated has set both.
     */
    private void updateUploadButton() {
        if (userInfo.isMyUser(activity)) {
            uploadButton.setVisibility(View.VISIBLE);
        } else {
            uploadButton.setVisibility(View.GONE);
        }
    }

    public UserUploadFragment2() {
    }

    public static UserUploadFragment2 newInstance() {
        Bundle args = new Bundle();

        UserUploadFragment2 fragment = new UserUploadFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new ViewPagerDetailAdapter(getChildFragmentManager());
        // Page order gives songs index 0 and videos index 1; currentPosition reports positions in
        // this order.
        pagerAdapter.addFragment(UserUploadFragment.newInstance(userInfo, 415), activity.getString(R.string.song));
        pagerAdapter.addFragment(UserUploadFragment.newInstance(userInfo, 416), activity.getString(R.string.video));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public String getScreenName() {
        return "UserSongUploadFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_upload;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        arguments = getArguments();
        // The logged-in user's info is used when the arguments carry no user.
        userInfo = arguments != null ? (UserInfo) arguments.getSerializable("DATA") : null;
        if (userInfo == null) {
            userInfo = LoginObject.getMyInfo(activity);
        }
        // The pager must have its adapter before setupWithViewPager, which creates the tabs from
        // the adapter's page titles.
        setupViewPager(viewPager);
        uploadButton.setOnClickListener(this);
        tabLayout.setupWithViewPager(viewPager);
        updateUploadButton();
        setToolbarPrimary(getString(R.string.uploaded_song));
        ScreenTracker.trackScreen(activity, tabLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any failure while forwarding, such as after onDestroy has cleared pagerAdapter, is
            // logged rather than thrown.
            if (pagerAdapter.getItem(viewPager.getCurrentItem()) != null) {
                pagerAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    @Override
    public void onClick(View view) {
        ClickUtils.preventDoubleClick(view);
        if (view.getId() == R.id.button_upload) {
            // A user who is not logged in is sent to login. A logged-in user without storage
            // permission sees the permission dialog. Screen 210 opens only when both checks pass.
            if (LoginObject.isLogin(activity)) {
                if (PermissionHelper.isStoragePermissionGranted(activity)) {
                    Bundle arguments = new Bundle();
                    // The receiving screen must read this exact key spelling.
                    arguments.putInt("POSITITON", currentPosition);
                    activity.showFragment(210, arguments);
                } else {
                    DialogUtils.showStoragePermissionDialog(activity, activity.getString(R.string.permission_storage), 37);
                }
            } else {
                Utilities.gotoLoginForResult(activity, R.string.need_login);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        uploadButton = (FloatingActionButton) view.findViewById(R.id.button_upload);
        return view;
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter before destruction lets the pager drop its page references.
        if (null != viewPager) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        super.onDestroy();
    }
}
