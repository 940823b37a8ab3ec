/*
 * Handles the reply to a media-max registration and keeps the channel, syntax and callback so that
 * the request can be sent again. A wrong-token error starts a token renewal, and
 * RegisterTokenRenewCallback resubmits the registration on success. Other errors close the
 * progress and show the server's message. Data is handed to the callback, and code 1 also records
 * the registration in preferences.
 */
package com.jalrolix.keeng.util;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.callback.MediaMaxCallback;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.network.response.RestMessage;
import com.vttm.keeng.R;

import app.util.BzLog;

class RegisterMediaMaxCallback implements Response.Listener<RestMessage> {

    final Activity activity;
    final String channel;
    final String syntax;
    final MediaMaxCallback callback;


    RegisterMediaMaxCallback(Activity activity, String channel, String syntax, MediaMaxCallback callback) {
        this.activity = activity;
        this.channel = channel;
        this.syntax = syntax;
        this.callback = callback;
    }

    @Override
    public void onResponse(RestMessage response) {
        // Any error returns at this branch, even when data is also present, so the callback is not
        // called on an error reply.
        if (response.getError() != null) {
            // If a renewal is already pending, the wrong-token error takes the else branch and is
            // shown like any other error.
            if (response.isWrongToken() && !RequestUtils.tokenRefreshing) {
                RequestUtils.tokenRefreshing = true;
                new AccountApi(activity).renewToken(false, new RegisterTokenRenewCallback(this), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        RequestUtils.tokenRefreshing = false;
                        if (activity instanceof MainActivity)
                            ((MainActivity) activity).dismissProgress();
                        BzLog.logResponseError("RequestUtils", error);
                    }
                });
            } else {

                if (activity instanceof MainActivity)
                    ((MainActivity) activity).dismissProgress();

                if (!TextUtils.isEmpty(response.getError().getMessage()))
                    ToastUtils.showToast(activity, response.getError().getMessage());
            }
            return;
        } else if (response.getData() != null) {
            RequestUtils.tokenRefreshing = false;
            if (activity instanceof MainActivity)
                ((MainActivity) activity).dismissProgress();
            // The callback receives every reply that has data. Only code 1 also sets
            // IS_REGIS_MEDIA_MAX, and any other code leaves the stored flag as it was.
            callback.onMediaMaxItemLoaded(response);
            PrefsManager prefsManager = new PrefsManager(activity);
            if(response.getData().getCode() == 1){
                prefsManager.putBoolean("IS_REGIS_MEDIA_MAX", true);
            }
        } else {
            // When there is neither an error nor data, the progress is closed and the default
            // error toast is shown only if the activity is a MainActivity.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).dismissProgress();
                ToastUtils.showToast(activity, R.string.error_message_default);
            }
        }
    }
}
