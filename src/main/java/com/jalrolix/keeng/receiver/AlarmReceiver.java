/*
 * Turns alarm broadcasts into app actions. The intent action string is first mapped to a small
 * integer code, and the code then selects the work. Stop-music and exit-app post on the app's
 * event bus, followed by a cancel-stop-music post. Open-app launches the package by name, and the
 * gold-time start and end actions are posted as plain strings on the event bus. Any exception is
 * logged rather than thrown out of onReceive.
 */
package com.jalrolix.keeng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.util.Utilities;

import app.util.ExceptionUtils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Stays -1 for any action not listed above, and the second switch has no case for
                // -1, so an unknown action leads to no call.
                int code = -1;
                switch (action) {
                    case "com.vttm.keeng.alarm.stopmusic": {
                        code = 0;
                        break;
                    }
                    case "com.vttm.keeng.alarm.exitapp": {
                        code = 1;
                        break;
                    }
                    case "com.vttm.keeng.alarm.openapp": {
                        code = 2;
                        break;
                    }
                    case "com.vttm.keeng.alarm.start.gold.time": {
                        code = 3;
                        break;
                    }
                    case "com.vttm.keeng.alarm.end.gold.time": {
                        code = 4;
                        break;
                    }
                    case "com.vttm.keeng.alarm.cancel": {
                        code = 5;
                        break;
                    }
                }
                switch (code) {
                    case 0:
                    case 1: {
                        // Codes 0 and 1 share this block, and the raw action string is posted so
                        // subscribers can tell stop-music from exit-app.
                        EventBusHelper.postMessage(action);
                        EventBusHelper.postCancelStopMusic();
                        break;
                    }
                    case 2: {
                        Utilities.launchApp(context, "com.vttm.keeng");
                        break;
                    }
                    case 3:
                    case 4: {
                        EventBusHelper.getEventBus().post(action);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException("AlarmReceiver", e);
        }
    }
}
