/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate (the
 * SDK is not served by any registry; ads are not rebuilt): a position and duration in
 * milliseconds (not kept, as nothing reads them), or VIDEO_TIME_NOT_READY while they are unknown.
 */
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1L, -1L);

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
    }
}
