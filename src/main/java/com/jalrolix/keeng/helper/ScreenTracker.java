package com.jalrolix.keeng.helper;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.ExceptionUtils;

/**
 * Screen tracking for pages shown as tabs: each tab counts as its own analytics screen, named
 * "<activity simple name> - <tab title>". All methods do the same thing and are called once the
 * tabs have been built.
 */
public final class ScreenTracker {
    private static final String TAG = "ScreenTracker";

    private ScreenTracker() {
    }

    /**
     * Reports the tab selected now and, from then on, every newly selected tab. A null activity or
     * tab layout does nothing.
     */
    public static void track(final Activity activity, TabLayout tabLayout) {
        if (activity == null || tabLayout == null) {
            return;
        }
        int selected = tabLayout.getSelectedTabPosition();
        if (selected >= 0) {
            trackTab(activity, tabLayout.getTabAt(selected));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                trackTab(activity, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public static void trackScreen(Activity activity, TabLayout tabLayout) {
        track(activity, tabLayout);
    }

    public static void trackTabLayout(Activity activity, TabLayout tabLayout) {
        track(activity, tabLayout);
    }

    public static void setupTabLayout(Activity activity, TabLayout tabLayout) {
        track(activity, tabLayout);
    }

    public static void setupTabs(Activity activity, TabLayout tabLayout) {
        track(activity, tabLayout);
    }

    private static void trackTab(Activity activity, TabLayout.Tab tab) {
        if (tab == null || activity.isFinishing()) {
            return;
        }
        try {
            String screenName = activity.getClass().getSimpleName() + " - " + tab.getText();
            FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName,
                    activity.getClass().getName());
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }
}
