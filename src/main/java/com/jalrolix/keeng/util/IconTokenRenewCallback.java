/*
 * After a renewal started by IconLoadCallback, saves the new session token and runs loadIconMedia
 * again with the same context and callback.
 */
package com.jalrolix.keeng.util;

import android.text.TextUtils;

import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.network.response.RestCommandResult;

class IconTokenRenewCallback extends ResponseListener<RestCommandResult> {

    final IconLoadCallback owner;

    IconTokenRenewCallback(IconLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(RestCommandResult data) {
        // tokenRefreshing is not cleared here. The retried request clears it when its model
        // arrives or its request fails. A null or empty token does neither of these.
        if (data != null && !TextUtils.isEmpty(data.getData())) {
            LoginObject.updateSessionToken(owner.context, data.getData());
            RequestUtils.loadIconMedia(owner.context, owner.callback);
        }
    }
}
