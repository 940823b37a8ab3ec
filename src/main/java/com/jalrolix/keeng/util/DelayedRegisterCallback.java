/*
 * Runs after the reply to a messaging invite and schedules DelayedRegisterTask, which then opens
 * messaging with the friend whose number is stored here.
 */
package com.jalrolix.keeng.util;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.jalrolix.keeng.network.response.RestError;

class DelayedRegisterCallback implements Response.Listener<RestError> {

    final Context context;
    final String msisdn;
    final String phoneNumber;

    DelayedRegisterCallback(Context context, String msisdn, String phoneNumber) {
        this.context = context;
        this.msisdn = msisdn;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onResponse(RestError response) {
        Handler handler = new Handler();
        // Any reply schedules the task, including one that carries an error. The Handler is bound
        // to the looper of the calling thread, so the task runs there 100 ms later.
        handler.postDelayed(new DelayedRegisterTask(this), 100);
    }

}
