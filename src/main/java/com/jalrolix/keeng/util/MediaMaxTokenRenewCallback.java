/*
 * After a renewal started by MediaMaxLoadCallback, saves the new session token and reruns
 * refreshMediaMax. The retried request builds a new MediaMaxLoadCallback, which clears
 * tokenRefreshing when a model arrives.
 */
package com.jalrolix.keeng.util;

import android.text.TextUtils;

import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.RestCommandResult;

class MediaMaxTokenRenewCallback extends ResponseListener<RestCommandResult> {
    final MediaMaxLoadCallback owner;

    MediaMaxTokenRenewCallback(MediaMaxLoadCallback mediaMaxLoadCallback) {
        owner = mediaMaxLoadCallback;
    }

    @Override
    public void onResponse(RestCommandResult data) {
        // A null or empty token leaves everything unchanged and does not retry.
        if (data != null && !TextUtils.isEmpty(data.getData())) {
            LoginObject.updateSessionToken(owner.context, data.getData());
            RequestUtils.refreshMediaMax(owner.context);
        }
    }
}
