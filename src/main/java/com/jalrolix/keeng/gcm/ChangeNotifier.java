/*
 * Process-wide Observable singleton, created lazily with double-checked locking on a volatile
 * field; notifyObservers marks it changed first, so each call reaches the registered observers.
 */
package com.jalrolix.keeng.gcm;

import java.util.Observable;

public class ChangeNotifier extends Observable {
    private static volatile ChangeNotifier instance;

    private ChangeNotifier() {

    }

    public static ChangeNotifier getInstance() {
        if (instance == null) {
            synchronized (ChangeNotifier.class) {
                if (instance == null) {
                    instance = new ChangeNotifier();
                }
            }
        }

        return instance;
    }

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
