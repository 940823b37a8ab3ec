/*
 * Handles the server reply to marking a notice read. Success clears loginRetried and reloads the
 * inbox from page 1. A wrong-token error triggers one session renewal, and its success callback
 * repeats the mark request.
 */
package com.jalrolix.keeng.fragment;

import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.RestMessage;
import com.jalrolix.keeng.util.Utilities;

class LoginCheckCallback extends ResponseListener<RestMessage> {
    final InboxFragment fragment;
    final String notifyId;

    LoginCheckCallback(InboxFragment f, String id) {
        fragment = f;
        notifyId = id;
    }

    @Override
    public void onResponse(RestMessage response) {
        if (response.getData() != null && response.getData().getCode() == 200) {
            fragment.loginRetried = false;
            fragment.onRefresh();
        } else if (response.getError() != null && response.getError().isWrongtoken() && !fragment.loginRetried) {
            fragment.loginRetried = true;
            Utilities.buildTrackingCode(LoginObject.getPhoneNumber(fragment.activity),
                    String.valueOf(LoginObject.getId(fragment.activity)));
            AccountApi api = new AccountApi(fragment.activity);
            api.renewToken(false, new LoginSuccessCallback(this), new LoginErrorCallback(this));
        }
    }
}
