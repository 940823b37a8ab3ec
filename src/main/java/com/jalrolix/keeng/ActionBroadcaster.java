/*
 * Sends an untargeted broadcast with action com.vttm.keeng.action that carries the integer extras
 * 50 and 51 under the name and message keys.
 */
package com.jalrolix.keeng;

import android.content.Context;
import android.content.Intent;

public class ActionBroadcaster {
    public static void sendActionBroadcast(Context context) {
        Intent notifyIntent = new Intent();
        notifyIntent.setAction("com.vttm.keeng.action");

        notifyIntent.putExtra("com.vttm.keeng.action.name", 50);
        notifyIntent.putExtra("com.vttm.keeng.action.message", 51);

        context.sendBroadcast(notifyIntent);
    }
}
