package com.welvovel.sdk.widget.floatingView;

/**
 * Callbacks of FloatingViewManager. Every method has an empty default body; the manager calls
 * both methods of each pair, so an implementor overrides whichever suits it.
 */
public interface FloatingListener {

    /**
     * The floating view was dropped on the trash and has been removed from the screen. Called
     * together with stopPlayback.
     */
    default void onCloseRequested() {
    }

    /**
     * Playback owned by the floating view should stop because the view was dropped on the
     * trash. Called together with onCloseRequested.
     */
    default void stopPlayback() {
    }

    /**
     * A drag ended with the view's top-left corner at x, y (screen pixels). isFinished is true
     * when the drag closed the view, false when the view was let go and docked at that spot.
     */
    default void onFloatingMoved(boolean isFinished, int x, int y) {
    }

    /**
     * The view was let go and docked at x, y (screen pixels, top-left corner); isLandscape tells
     * the screen orientation that position belongs to. Not called when the drag closed the view.
     */
    default void saveFloatingPosition(boolean isLandscape, int x, int y) {
    }
}
