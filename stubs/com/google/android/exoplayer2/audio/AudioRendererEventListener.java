// Stand-in for ExoPlayer 2.8's AudioRendererEventListener (audio debug listener of
// SimpleExoPlayer), with the event android.media.MediaPlayer lets the stand-in player report.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
    /** The audio session id of the prepared media's audio output. */
    default void onAudioSessionId(int audioSessionId) {
    }
}
