/*
 * Stores a renewed session token and schedules a repeat of the song lookup 750 ms later, on a
 * Handler bound to the calling thread's looper.
 */
package com.jalrolix.keeng.fragment;

import android.os.Handler;
import android.text.TextUtils;

import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.network.response.RestCommandResult;

class TokenRefreshSuccessCallback implements com.android.volley.Response.Listener<RestCommandResult> {
    final TokenRefreshCallback tokenCallback;

    TokenRefreshSuccessCallback(TokenRefreshCallback callback) {
        tokenCallback = callback;
    }

    @Override
    public void onResponse(RestCommandResult result) {
        // Set even when the result is empty, so a renewal that returned no token is not tried
        // again.
        tokenCallback.fragment.tokenRetried = true; // to prevent retry renew
        if (result != null && !TextUtils.isEmpty(result.getData())) {
            LoginObject.updateSessionToken(tokenCallback.fragment.activity, result.getData());
            new Handler().postDelayed(new RetryTokenRunnable(this), 750L);
        }
    }
}
