/*
 * Holds one process-wide TrackerManager that initialize must create before getInstance is called;
 * a second initialize or an early getInstance throws IllegalStateException. Trackers are looked up
 * by TrackerId under the instance's lock.
 */
package com.jalrolix.keeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class TrackerManager {
    public enum TrackerId {
        APP
    }

    private static TrackerManager instance;

    private final Map<TrackerId, AnalyticsHelper> trackers = new HashMap<>();

    private TrackerManager(Context context) {
        context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new TrackerManager(context);
    }

    public static synchronized TrackerManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    public synchronized AnalyticsHelper getTracker(TrackerId trackerId) {
        // Returns null for any id that has no entry in the map.
        return trackers.get(trackerId);
    }

}
