// Stand-in for android-youtube-player v8's YouTubePlayerListener: events of the YouTube IFrame
// player, called on the main thread (v8 form: no player argument).
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import androidx.annotation.NonNull;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;

public interface YouTubePlayerListener {
    /** The player is ready to take commands. */
    void onReady();

    void onStateChange(@NonNull PlayerConstants.PlayerState state);

    void onPlaybackQualityChange(@NonNull PlayerConstants.PlaybackQuality playbackQuality);

    void onPlaybackRateChange(@NonNull PlayerConstants.PlaybackRate playbackRate);

    void onError(@NonNull PlayerConstants.PlayerError error);

    void onApiChange();

    /** The playback position, in seconds, reported while playing. */
    void onCurrentSecond(float second);

    /** The length of the video, in seconds. */
    void onVideoDuration(float duration);

    /** The fraction of the video the player has buffered, 0 to 1. */
    void onVideoLoadedFraction(float loadedFraction);

    void onVideoId(@NonNull String videoId);
}
