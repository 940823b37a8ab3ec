/*
 * Receives a broadcast and only writes a debug log line under the class's simple name; it reads no
 * intent data and takes no other action.
 */
package com.jalrolix.keeng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.BzLog;

public class SetOnMusicReceiver extends BroadcastReceiver {
    private String tag = SetOnMusicReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        BzLog.logDebugTagged(tag, "onReceive ---------------------------------");
    }
}
