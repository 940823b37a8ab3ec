/*
 * Attaches a fragment on the UI thread, deferring it by 300 ms once when the activity's
 * fragmentSwitchPending flag is set.
 */
package com.jalrolix.keeng.activity.abs;

import android.os.Handler;

import androidx.fragment.app.Fragment;

class ShowFragmentTask implements Runnable {
    final int fragmentId;
    final Fragment fragment;
    final AbsSuper activity;

    ShowFragmentTask(AbsSuper activity, int fragmentId, Fragment fragment) {
        this.activity = activity;
        this.fragmentId = fragmentId;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (activity.fragmentSwitchPending) {
            // The Handler uses the current thread's looper, which is the UI thread here; clearing
            // the flag delays only this one switch.
            Handler handler = new Handler();
            handler.postDelayed(new DelayedShowFragment(this), 300);
            activity.fragmentSwitchPending = false;
        } else {
            activity.attachFragment(fragmentId, fragment);
        }
    }
}
