// Stand-in for android-youtube-player v8's YouTubePlayerInitListener: told when the
// YouTubePlayerView's WebView has loaded the YouTube IFrame API and the player can be used.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import androidx.annotation.NonNull;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;

public interface YouTubePlayerInitListener {
    void onInitSuccess(@NonNull YouTubePlayer youTubePlayer);
}
