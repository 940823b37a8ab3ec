/*
 * Takes a renewed session token, stores it, and repeats the mark-read request for the same notice
 * id.
 */
package com.jalrolix.keeng.fragment;

import android.text.TextUtils;

import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.RestCommandResult;

class LoginSuccessCallback extends ResponseListener<RestCommandResult> {
    final LoginCheckCallback loginCallback;

    LoginSuccessCallback(LoginCheckCallback callback) {
        loginCallback = callback;
    }

    @Override
    public void onResponse(RestCommandResult result) {
        // A null or empty result stores nothing and does not retry, leaving loginRetried set.
        if (result != null && !TextUtils.isEmpty(result.getData())) {
            LoginObject.updateSessionToken(loginCallback.fragment.activity, result.getData());
            loginCallback.fragment.markNoticeRead(loginCallback.notifyId);
        }
    }
}
