/*
 * Forwards video play, stop and pause broadcasts to a single registered StateListener as
 * VideoState values. Action names match case-insensitively. Broadcasts that arrive before
 * setListener, or that carry other actions, are dropped after at most a log line.
 */
package com.jalrolix.keeng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import app.util.BzLog;

public class VideoPlayReceiver extends BroadcastReceiver {

    private final String tag = VideoPlayReceiver.class.getSimpleName();

    /**
     * Only one listener is held; setListener replaces any previous one, and passing null detaches
     * it.
     */
    private StateListener listener;

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.keeng.video.action.PLAY".equalsIgnoreCase(action)) {
            BzLog.logTagged(tag, "onReceive action: ACTION_PLAY");
            if (listener == null) return;

            listener.onVideoStateChanged(VideoState.PLAY);
        } else if ("com.keeng.video.action.STOP".equalsIgnoreCase(action)) {
            BzLog.logTagged(tag, "onReceive action: ACTION_STOP");

            if (listener == null) return;

            listener.onVideoStateChanged(VideoState.STOP);
        } else if ("com.keeng.video.action.PAUSE".equalsIgnoreCase(action)) {
            BzLog.logTagged(tag, "onReceive action: ACTION_PAUSE");

            if (listener == null) return;

            listener.onVideoStateChanged(VideoState.PAUSE);
        }


    }

    public enum VideoState {
        PLAY(0),

        PAUSE(1),

        STOP(2);

        private int stateVideoType;

        /**
         * An enum's static fields are initialised after its constants, so the map is filled in the
         * static block below rather than in the constructor.
         */
        private static SparseArray<VideoState> map = new SparseArray<>();

        VideoState(int playType) {
            this.stateVideoType = playType;
        }

        static {
            for (VideoState playType : VideoState.values()) {
                map.put(playType.stateVideoType, playType);
            }
        }

        /**
         * Looks up a constant by its numeric code, e.g. 1 gives PAUSE. A code with no constant
         * gets null from the SparseArray.
         */
        public static VideoState valueOf(int playType) {
            return map.get(playType);
        }
    }

    public interface StateListener {
        void onVideoStateChanged(VideoState videosState);
    }
}
