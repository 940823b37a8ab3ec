/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.jalrolix.keeng.callback;

public interface ActionCallback {
    void onAction();
}
