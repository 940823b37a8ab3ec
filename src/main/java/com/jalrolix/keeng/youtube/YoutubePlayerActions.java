/*
 * Actions that YoutubePlayerFragment implements and registers with its YoutubePlayerController
 * through setActionListener.
 */
package com.jalrolix.keeng.youtube;

public interface YoutubePlayerActions {

    void openComments();

    void share();

    void addToFavorite();

    void toggleFullscreen();
}
