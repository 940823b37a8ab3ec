// Stand-in for ExoPlayer 2.8's ExoPlaybackException: the error a player reports to
// Player.EventListener.onPlayerError, with its type and the exception that caused it.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    /** The error came from loading or reading the media source. */
    public static final int TYPE_SOURCE = 0;
    /** The error came from a renderer (decoding or output). */
    public static final int TYPE_RENDERER = 1;
    /** An unexpected error inside the player. */
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;
    /** The index of the renderer for TYPE_RENDERER, otherwise C.INDEX_UNSET. */
    public final int rendererIndex;

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause, C.INDEX_UNSET);
    }

    public static ExoPlaybackException createForRenderer(Exception cause, int rendererIndex) {
        return new ExoPlaybackException(TYPE_RENDERER, cause, rendererIndex);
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

    /** The Exception that caused a TYPE_RENDERER error. */
    public Exception getRendererException() {
        if (type != TYPE_RENDERER) {
            throw new IllegalStateException();
        }
        return (Exception) getCause();
    }

    /** The RuntimeException that caused a TYPE_UNEXPECTED error. */
    public RuntimeException getUnexpectedException() {
        if (type != TYPE_UNEXPECTED) {
            throw new IllegalStateException();
        }
        return (RuntimeException) getCause();
    }
}
