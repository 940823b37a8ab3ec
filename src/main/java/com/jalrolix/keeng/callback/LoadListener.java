/*
 * Outcome callback with two argument-free methods, onSuccess and onError.
 */
package com.jalrolix.keeng.callback;

public interface LoadListener {
    void onSuccess();
    void onError();
}
