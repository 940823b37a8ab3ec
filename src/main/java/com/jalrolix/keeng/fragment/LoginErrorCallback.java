/*
 * Logs a failed token renewal under the fragment's tag. loginRetried stays set, so no further
 * renewal is tried until it is cleared.
 */
package com.jalrolix.keeng.fragment;

import app.util.BzLog;

class LoginErrorCallback implements com.android.volley.Response.ErrorListener {
    final LoginCheckCallback loginCallback;

    LoginErrorCallback(LoginCheckCallback callback) {
        loginCallback = callback;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        BzLog.logResponseError(loginCallback.fragment.tag, error);
    }
}
