/*
 * Logs a failed token renewal for a song lookup and marks the renewal as tried.
 * TokenRefreshCallback will then not renew again until a lookup returns data.
 */
package com.jalrolix.keeng.fragment;

import app.util.BzLog;

class TokenRefreshErrorCallback implements com.android.volley.Response.ErrorListener {
    final TokenRefreshCallback tokenCallback;

    TokenRefreshErrorCallback(TokenRefreshCallback callback) {
        tokenCallback = callback;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        tokenCallback.fragment.tokenRetried = true; // to prevent retry renew
        BzLog.logResponseError(tokenCallback.fragment.tag, error);
    }
}
