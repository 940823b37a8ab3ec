package com.jalrolix.keeng.event;

/**
 * Asks the player to play the item at this position of the playing list. Negative positions are
 * ignored by the receivers.
 */
public class PlayerPosition {
    private final int position;

    public PlayerPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "PlayerPosition{" +
                "position=" + position +
                '}';
    }
}
