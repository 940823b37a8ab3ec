/*
 * Generic single-method callback that delivers one value of type T.
 */
package com.jalrolix.keeng.callback;

public interface ResultCallback<T> {
    void onResult(T val);
}
