package com.jalrolix.keeng.callback;

/**
 * Callback that passes a GestureView from the gestures library to implementers.
 */
public interface GestureListener {
    void onGestureUpdate(com.alexvasilkov.gestures.views.interfaces.GestureView controller);
}
