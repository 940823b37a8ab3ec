// Stand-in for ExoPlayer 2.8's VideoRendererEventListener (video debug listener of
// SimpleExoPlayer), with the events android.media.MediaPlayer lets the stand-in player report.
package com.google.android.exoplayer2.video;

import android.view.Surface;

import androidx.annotation.Nullable;

public interface VideoRendererEventListener {
    /** The size of the decoded video changed. */
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                    float pixelWidthHeightRatio) {
    }

    /** A frame was rendered for the first time since the surface was set or the media prepared. */
    default void onRenderedFirstFrame(@Nullable Surface surface) {
    }
}
