// Stand-in for ExoPlayer 2.8's Player interface: playback states, discontinuity reasons, the
// event listener interfaces and the playback controls the app and its player view use.
package com.google.android.exoplayer2;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Player {

    /** Listener of player events. Every method has an empty default body. */
    interface EventListener {
        /** The available or selected tracks changed. */
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        /** The player started or stopped loading the source. */
        default void onLoadingChanged(boolean isLoading) {
        }

        /** getPlayWhenReady() or getPlaybackState() changed. */
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        /** An error occurred; the player then goes to STATE_IDLE. */
        default void onPlayerError(ExoPlaybackException error) {
        }

        /** The position jumped, for the given reason (one of DISCONTINUITY_REASON_*). */
        default void onPositionDiscontinuity(@DiscontinuityReason int reason) {
        }

        /** All pending seeks have been processed. */
        default void onSeekProcessed() {
        }
    }

    /** Listener with empty bodies to override (kept for code written against 2.8). */
    abstract class DefaultEventListener implements EventListener {
    }

    /** No media is prepared, or the player was stopped or failed. */
    int STATE_IDLE = 1;
    /** The player cannot play from the current position yet: media is being loaded. */
    int STATE_BUFFERING = 2;
    /** The player can play from the current position. */
    int STATE_READY = 3;
    /** Playback reached the end of the media. */
    int STATE_ENDED = 4;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DISCONTINUITY_REASON_PERIOD_TRANSITION, DISCONTINUITY_REASON_SEEK,
            DISCONTINUITY_REASON_SEEK_ADJUSTMENT, DISCONTINUITY_REASON_AD_INSERTION,
            DISCONTINUITY_REASON_INTERNAL})
    @interface DiscontinuityReason {
    }

    int DISCONTINUITY_REASON_PERIOD_TRANSITION = 0;
    int DISCONTINUITY_REASON_SEEK = 1;
    int DISCONTINUITY_REASON_SEEK_ADJUSTMENT = 2;
    int DISCONTINUITY_REASON_AD_INSERTION = 3;
    int DISCONTINUITY_REASON_INTERNAL = 4;

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    @Nullable
    ExoPlaybackException getPlaybackError();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    void release();

    int getCurrentWindowIndex();

    /** The duration in ms, or C.TIME_UNSET if not known (e.g. a live stream). */
    long getDuration();

    long getCurrentPosition();

    /** An estimate of the position up to which media is loaded, in ms. */
    long getBufferedPosition();

    boolean isPlayingAd();

    long getContentPosition();
}
