/*
 * After a renewal started by RegisterMediaMaxCallback, saves the new session token and resubmits
 * the registration with the same activity, channel, syntax and callback.
 */
package com.jalrolix.keeng.util;

import android.text.TextUtils;

import com.android.volley.Response;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.network.response.RestCommandResult;

import app.util.BzLog;

class RegisterTokenRenewCallback implements Response.Listener<RestCommandResult> {

    final RegisterMediaMaxCallback owner;

    RegisterTokenRenewCallback(RegisterMediaMaxCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(RestCommandResult data) {
        // A null or empty token stops here and does not retry. On a retry,
        // registerMediaMaxWithSyntax calls callback.onEmpty again before it sends the request.
        if (data != null && !TextUtils.isEmpty(data.getData())) {
            BzLog.logWarningTagged("RequestUtils", "reNewToken RegisMediaMax");
            LoginObject.updateSessionToken(owner.activity, data.getData());
            RequestUtils.registerMediaMaxWithSyntax(owner.activity, owner.channel, owner.syntax, owner.callback);
        }
    }

}
