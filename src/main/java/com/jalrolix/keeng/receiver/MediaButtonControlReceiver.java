/*
 * Converts hardware media-button key events into an app broadcast. onReceive ignores anything but
 * ACTION_MEDIA_BUTTON carrying a KeyEvent, and maps next, previous, and play/pause or headset-hook
 * keys to command ids. sendMediaCommand then rebroadcasts the chosen id under the app's own
 * action.
 */
package com.jalrolix.keeng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.util.BzLog;

public class MediaButtonControlReceiver extends BroadcastReceiver {

    /**
     * The broadcast carries 150 under the name extra and the command id under the message extra,
     * so a receiver has to read both keys.
     */
    private void sendMediaCommand(Context context, int commandId) {
        Intent intent = new Intent();
        intent.setAction("com.vttm.keeng.action");
        intent.putExtra("com.vttm.keeng.action.name", 150);
        intent.putExtra("com.vttm.keeng.action.message", commandId);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BzLog.logWarningTagged("MediaButtonControlReceiver", "onReceive");
        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }
        int action = event.getAction();
        int commandId;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                commandId = 151;
                // Only key-down is acted on, so one press-and-release sends one command rather
                // than two.
                if (action != KeyEvent.ACTION_DOWN) {
                    return;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                commandId = 152;
                if (action != KeyEvent.ACTION_DOWN) {
                    return;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            // The headset hook button shares the play/pause command id.
            case KeyEvent.KEYCODE_HEADSETHOOK:
                commandId = 153;
                if (action != KeyEvent.ACTION_DOWN) {
                    return;
                }
                break;
            // Any other key code returns without broadcasting.
            default:
                return;
        }
        sendMediaCommand(context, commandId);
    }
}
