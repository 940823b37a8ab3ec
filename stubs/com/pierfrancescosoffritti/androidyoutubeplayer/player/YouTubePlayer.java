// Stand-in for android-youtube-player v8's YouTubePlayer: the commands the app sends to the
// YouTube IFrame player running in the YouTubePlayerView's WebView, and its listeners.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import androidx.annotation.NonNull;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

public interface YouTubePlayer {
    /** Loads and plays the video from startSeconds. */
    void loadVideo(@NonNull String videoId, float startSeconds);

    /** Loads the video's thumbnail and prepares it to play from startSeconds, without playing. */
    void cueVideo(@NonNull String videoId, float startSeconds);

    void play();

    void pause();

    void seekTo(float time);

    boolean addListener(@NonNull YouTubePlayerListener listener);
}
