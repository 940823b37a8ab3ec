// Stand-in for ExoPlayer 2.8's VideoListener: video size and first-frame events for a view that
// shows the player's video.
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                    float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame() {
    }
}
