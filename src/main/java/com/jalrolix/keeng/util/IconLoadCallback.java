/*
 * Handles the reply to the media-max icon request. A wrong-token error starts one token renewal,
 * and IconTokenRenewCallback retries loadIconMedia when that renewal succeeds. A returned model is
 * passed to the caller's MediaMaxCallback. The shared RequestUtils.tokenRefreshing flag blocks a
 * second renewal while one is pending, and it is cleared when the renewal fails or a model
 * arrives.
 */
package com.jalrolix.keeng.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.keeng.callback.MediaMaxCallback;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.network.response.RestMediaMax;

import app.util.BzLog;

class IconLoadCallback implements Response.Listener<RestMediaMax> {

    final AccountApi accountApi;
    final Context context;
    final MediaMaxCallback callback;

    IconLoadCallback(AccountApi accountApi, Context context, MediaMaxCallback callback) {
        this.accountApi = accountApi;
        this.context = context;
        this.callback = callback;
    }


    @Override
    public void onResponse(RestMediaMax info) {
        // If a renewal is already pending, a wrong-token error falls through to the model check.
        // With no model present, the reply is dropped and the callback is never called.
        if (info.getError() != null && info.getError().isWrongtoken() && !RequestUtils.tokenRefreshing) {
            RequestUtils.tokenRefreshing = true;
            accountApi.renewToken(false, new IconTokenRenewCallback(this), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    RequestUtils.tokenRefreshing = false;
                    BzLog.logResponseError("RequestUtils", error);
                }
            });
        } else if (info.getMediaMaxModel() != null) {
            BzLog.logWarningTagged("RequestUtils", "showIcon: " + info.getMediaMaxModel().isDisplay());
            RequestUtils.tokenRefreshing = false;
            callback.onMediaMaxLoaded(info.getMediaMaxModel());
        }
    }
}
