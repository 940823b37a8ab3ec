package com.jalrolix.keeng.callback;

/**
 * Callback that receives a boolean focus flag through its single method.
 */
public interface FocusListener {
    void onWindowFocusChanged(boolean hasFocus);
}
