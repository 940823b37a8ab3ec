package com.jalrolix.keeng.fragment;

import app.util.BzLog;

class LoginErrorCallback implements d.c.b.p.a_2 {
    final LoginCheckCallback loginCallback;

    LoginErrorCallback(LoginCheckCallback callback) {
        loginCallback = callback;
    }

    @Override
    public void a(d.c.b.u error) {
        // Only logs. loginRetried stays true, so no further renewal follows.
        BzLog.logResponseError(loginCallback.fragment.tag, error);
    }
}
