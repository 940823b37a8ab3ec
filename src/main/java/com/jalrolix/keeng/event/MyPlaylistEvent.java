/*
 * Carries a single flag, false until set, telling receivers whether the playlist was updated; the
 * string form shows that flag.
 */
package com.jalrolix.keeng.event;

public class MyPlaylistEvent {
    boolean isUpdatePlaylist;

    public boolean isUpdatePlaylist() {
        return isUpdatePlaylist;
    }

    public void setUpdatePlaylist(boolean updatePlaylist) {
        isUpdatePlaylist = updatePlaylist;
    }

    @Override
    public String toString() {
        return "{" +
                "isUpdatePlaylist=" + isUpdatePlaylist +
                '}';
    }
}
