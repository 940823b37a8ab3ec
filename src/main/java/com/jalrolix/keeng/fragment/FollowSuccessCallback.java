/*
 * Answers sendInvite's request by ignoring the response content, waiting 100 ms on a Handler, and
 * then running SmsSendRunnable. That runnable messages the friend with the stored numbers and
 * fragment.
 */
package com.jalrolix.keeng.fragment;

import android.os.Handler;

import com.android.volley.Response;
import com.jalrolix.keeng.network.response.RestError;

class FollowSuccessCallback implements Response.Listener<RestError> {
    final String toNumber;
    final String myNumber;
    final FeedListFragment fragment;

    FollowSuccessCallback(FeedListFragment fragment, String toNumber, String myNumber) {
        this.fragment = fragment;
        this.toNumber = toNumber;
        this.myNumber = myNumber;
    }

    @Override
    public void onResponse(RestError restError) {
        // Sends the message shortly after the invite request has been answered.
        new Handler().postDelayed(new SmsSendRunnable(this), 100);
    }
}
