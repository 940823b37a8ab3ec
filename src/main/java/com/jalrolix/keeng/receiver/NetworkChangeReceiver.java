/*
 * Reacts to connectivity changes in two independent steps. When a network is connected it
 * refreshes location; otherwise it clears the static locating flag. Then, on a mobile network with
 * no logged-in user, it requests a login refresh and notifies ChangeNotifier observers with an
 * AutoLoadingEvent.
 */
package com.jalrolix.keeng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvovel.utilities.util.NetworkUtils;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.event.AutoLoadingEvent;
import com.jalrolix.keeng.gcm.ChangeNotifier;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.util.KeengUtils;
import com.jalrolix.keeng.util.LocationState;

import app.util.BzLog;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (context != null) {
            // Both checks read NetworkUtils state at the time of the call, not extras from the
            // intent.
            if (NetworkUtils.isNetworkConnected()) {
                BzLog.logTagged("JDoe NetworkChangeReceiver onReceive: ","AutoLoading......");
                KeengUtils.updateLocation(context);
            } else {
                BzLog.logTagged("JDoe NetworkChangeReceiver onReceive: ","Close AutoLoading......");
                LocationState.locating = false;
            }
        }
        if (context != null && NetworkUtils.isMobileNetwork()) {
            if (!LoginObject.isLogin(context)) {
                // Null is passed as the second argument, and the event below is sent as soon as
                // this call returns.
                LoginManager.refreshLogin(context, null);
                ChangeNotifier.getInstance().notifyObservers(new AutoLoadingEvent(1));
            }
        }
    }
}
