/*
 * Two selection callbacks: one delivers a String name, the other an int index.
 */
package com.jalrolix.keeng.callback;

public interface ValueListener {
    void onNameSelected(String name);
    void onIndexSelected(int index);
}
