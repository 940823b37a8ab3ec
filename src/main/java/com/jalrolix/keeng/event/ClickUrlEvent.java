package com.jalrolix.keeng.event;

/**
 * Posted by the music service when an item cannot be played: type 0 asks for the VIP
 * registration dialog, type 2 for the copyright dialog.
 */
public class ClickUrlEvent {
    private final int type;

    public ClickUrlEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ClickUrlEvent{" +
                "type=" + type +
                '}';
    }
}
