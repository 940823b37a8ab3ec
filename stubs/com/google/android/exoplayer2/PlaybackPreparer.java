// Stand-in for ExoPlayer 2.8's PlaybackPreparer: called by a player view when the user asks to
// play while the player has nothing prepared (e.g. after an error).
package com.google.android.exoplayer2;

public interface PlaybackPreparer {
    void preparePlayback();
}
