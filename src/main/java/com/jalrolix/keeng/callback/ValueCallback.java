/*
 * Generic single-method callback that hands one value of type T to onValue.
 */
package com.jalrolix.keeng.callback;

public interface ValueCallback<T> {
    void onValue(T value);
}
