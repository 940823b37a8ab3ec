/*
 * Runs after FollowSuccessCallback's delay. It sends a message from the stored own number to the
 * friend's number, using the fragment's activity.
 */
package com.jalrolix.keeng.fragment;

import com.jalrolix.keeng.util.Utilities;

class SmsSendRunnable implements Runnable {
    final FollowSuccessCallback callback;

    SmsSendRunnable(FollowSuccessCallback o) {
        this.callback = o;
    }

    @Override
    public void run() {
        Utilities.sendMessageToFriend(callback.fragment.activity, callback.toNumber, callback.myNumber);
    }
}
