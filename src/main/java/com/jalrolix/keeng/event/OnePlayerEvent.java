/*
 * Wraps one PlayingList, which stays null until setPlayingList is called; toString embeds that
 * list's own string form, or null when it is unset.
 */
package com.jalrolix.keeng.event;

import com.jalrolix.keeng.model.PlayingList;

public class OnePlayerEvent {
    PlayingList playingList;


    public PlayingList getPlayingList() {
        return playingList;
    }

    public void setPlayingList(PlayingList playingList) {
        this.playingList = playingList;
    }

    @Override
    public String toString() {
        return "{" +
                "playingList=" + playingList +
                '}';
    }
}
