/*
 * Stand-in for DraggablePanel's com.github.pedrovgs.DraggableListener (the served 1.9 is built on
 * android.support types): told when a DraggablePanel/DraggableView has been maximized, minimized
 * or closed to the left or right.
 */
package com.github.pedrovgs;

public interface DraggableListener {

    void onMaximized();

    void onMinimized();

    void onClosedToLeft();

    void onClosedToRight();
}
