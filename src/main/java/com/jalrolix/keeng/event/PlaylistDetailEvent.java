/*
 * Pairs a flag for removing a song from a playlist with the AllModel media item involved; the
 * media stays null until setMedia is called, and the class has no toString.
 */
package com.jalrolix.keeng.event;

import com.jalrolix.keeng.model.AllModel;

public class PlaylistDetailEvent {
    boolean isRemoveSongInPlaylist;
    AllModel media;

    public AllModel getMedia() {
        return media;
    }

    public boolean isRemoveSongInPlaylist() {
        return isRemoveSongInPlaylist;
    }

    public void setMedia(AllModel media) {
        this.media = media;
    }

    public void setRemoveSongInPlaylist(boolean removeSongInPlaylist) {
        isRemoveSongInPlaylist = removeSongInPlaylist;
    }
}
