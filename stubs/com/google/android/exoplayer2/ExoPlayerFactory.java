// Stand-in for ExoPlayer 2.8's ExoPlayerFactory: builds the SimpleExoPlayer stand-in, which
// plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /** Player events come on the looper of the thread that prepares the player (the main looper if it has none). */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context, trackSelector);
    }
}
