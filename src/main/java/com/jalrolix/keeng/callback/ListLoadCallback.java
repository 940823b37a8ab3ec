/*
 * Generic list callback with three methods: onStart, onLoaded with a List<T>, and onCount with an
 * int.
 */
package com.jalrolix.keeng.callback;

import java.util.List;

public interface ListLoadCallback<T> {
    void onStart();
    void onLoaded(List<T> list);
    void onCount(int count);
}
