// Stand-in for ExoPlayer 2.8's ExoPlaybackException: the error a player reports to
// Player.EventListener.onPlayerError, with its type and the exception that caused it.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    /** The error came from loading or reading the media source. */
    public static final int TYPE_SOURCE = 0;
    /** An unexpected error inside the player. */
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;
    /** C.INDEX_UNSET: this stand-in reports no renderer errors. */
    public final int rendererIndex;

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause, C.INDEX_UNSET);
    }

    static ExoPlaybackException createForUnexpected(RuntimeException cause) {
        return new ExoPlaybackException(TYPE_UNEXPECTED, cause, C.INDEX_UNSET);
    }

    private ExoPlaybackException(int type, Throwable cause, int rendererIndex) {
        super(cause);
        this.type = type;
        this.rendererIndex = rendererIndex;
    }

    /** The IOException that caused a TYPE_SOURCE error. */
    public IOException getSourceException() {
        if (type != TYPE_SOURCE) {
            throw new IllegalStateException();
        }
        return (IOException) getCause();
    }
}
