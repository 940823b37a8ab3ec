package com.jalrolix.keeng.event;

/**
 * Tells observing screens to reload their data, e.g. after a login. type says why (1: the login
 * state changed).
 */
public class AutoLoadingEvent {
    private final int type;

    public AutoLoadingEvent(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AutoLoadingEvent{" +
                "type=" + type +
                '}';
    }
}
