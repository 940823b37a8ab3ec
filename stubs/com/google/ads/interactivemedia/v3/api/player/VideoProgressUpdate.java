/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate (the
 * SDK is not served by any registry; ads are not rebuilt): a position and duration in
 * milliseconds, or VIDEO_TIME_NOT_READY while they are unknown.
 */
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1L, -1L);

    private final long currentTimeMs;
    private final long durationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTimeMs = currentTimeMs;
        this.durationMs = durationMs;
    }

    public long getCurrentTimeMs() {
        return currentTimeMs;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
