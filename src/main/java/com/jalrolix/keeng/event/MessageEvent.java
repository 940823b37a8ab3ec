package com.jalrolix.keeng.event;

/**
 * Player-service connection event: type 1 when the service is connected, 2 when it is
 * disconnected; message is a text for the log.
 */
public class MessageEvent {
    private final int type;
    private final String message;

    public MessageEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "type=" + type +
                ", message='" + message + '\'' +
                '}';
    }
}
