/*
 * Watches audio-route broadcasts on behalf of a PlayMusicService. The action string is mapped to
 * an event code, and only the becoming-noisy event acts, stopping playback if the service is
 * currently playing. Headset, HDMI and SCO events are only logged with a debug label, and
 * unmatched actions return without logging.
 */
package com.jalrolix.keeng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.jalrolix.keeng.media.player.service.PlayMusicService;

import app.util.BzLog;

public class NoisyAudioStreamReceiver extends BroadcastReceiver {
    /**
     * Supplied through the constructor. A receiver without a no-argument constructor can't be
     * instantiated by the system from the manifest, so it has to be registered from code with the
     * service passed in.
     */
    private PlayMusicService playService;

    public NoisyAudioStreamReceiver(PlayMusicService playService) {
        this.playService = playService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        int actionEvent = -1;
        switch (action) {
            case AudioManager.ACTION_AUDIO_BECOMING_NOISY: {
                actionEvent = 0;
                break;
            }
            case Intent.ACTION_HEADSET_PLUG: {
                actionEvent = 2;
                break;
            }
            case AudioManager.ACTION_HDMI_AUDIO_PLUG: {
                actionEvent = 1;
                break;
            }
            case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED: {
                actionEvent = 4;
                break;
            }
            case AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED: {
                actionEvent = 3;
                break;
            }
        }
        String debugText;
        switch (actionEvent) {
            case 0: {
                debugText = "stop music";
                // The null and isPlaying checks skip stop() when no service was given or nothing
                // is playing, e.g. when headphones are unplugged while paused.
                if (playService != null && playService.isPlaying()) {
                    playService.stop();
                }
                break;
            }
            case 1: {
                debugText = "ACTION_HDMI_AUDIO_PLUG";
                break;
            }
            case 2: {
                debugText = "ACTION_HEADSET_PLUG";
                break;
            }
            case 3: {
                debugText = "ACTION_SCO_AUDIO_STATE_CHANGED";
                break;
            }
            case 4: {
                debugText = "ACTION_SCO_AUDIO_STATE_UPDATED";
                break;
            }
            // An unmatched action keeps -1 and returns here, so debugText is always assigned
            // before the log call below.
            default: {
                return;
            }
        }
        BzLog.logDebugTagged("NoisyAudioStreamReceiver", debugText);
    }
}
