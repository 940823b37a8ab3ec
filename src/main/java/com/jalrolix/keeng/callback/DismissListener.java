/*
 * Single-method callback, onDismiss, with no arguments and no return value.
 */
package com.jalrolix.keeng.callback;

public interface DismissListener {
    void onDismiss();
}
