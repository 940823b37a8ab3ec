package com.jalrolix.keeng.event;

/**
 * The current item was liked (true) or unliked (false).
 */
public class FavoriteEvent {
    private final boolean like;

    public FavoriteEvent(boolean like) {
        this.like = like;
    }

    public boolean isLike() {
        return like;
    }

    @Override
    public String toString() {
        return "FavoriteEvent{" +
                "like=" + like +
                '}';
    }
}
