/*
 * Stores the media-max status from checkMediaMax in LoginObject. A wrong-token error first starts
 * one token renewal, and MediaMaxTokenRenewCallback then calls refreshMediaMax again. Otherwise a
 * model with code 200 is kept as received, and a 404 becomes a fresh model that carries only that
 * code.
 */
package com.jalrolix.keeng.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaMaxModel;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.network.response.RestMediaMax;

import app.util.BzLog;

class MediaMaxLoadCallback implements Response.Listener<RestMediaMax> {
    final Context context;

    MediaMaxLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(RestMediaMax info) {
        // Stays null during a renewal, when no model is present, or for any other code. For
        // example, code 500 stores null.
        MediaMaxModel model = null;
        if (info.getError() != null && info.getError().isWrongtoken() && !RequestUtils.tokenRefreshing) {
            RequestUtils.tokenRefreshing = true;
            AccountApi accountApi = new AccountApi(context);
            accountApi.renewToken(false, new MediaMaxTokenRenewCallback(this), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    RequestUtils.tokenRefreshing = false;
                    BzLog.logResponseError("RequestUtils", error);
                }
            });
        } else if (info.getMediaMaxModel() != null) {
            RequestUtils.tokenRefreshing = false;
            if (info.getMediaMaxModel().getCode() == 200)
                model = info.getMediaMaxModel();
            else if (info.getMediaMaxModel().getCode() == 404) {
                RequestUtils.tokenRefreshing = false;
                model = new MediaMaxModel();
                model.setCode(404);
            }
        }

        // Runs on every path, including while a renewal is pending. The stored info is therefore
        // null until the retried check stores a model.
        LoginObject.setInforMediaMaxMusic(context, model);

    }
}
