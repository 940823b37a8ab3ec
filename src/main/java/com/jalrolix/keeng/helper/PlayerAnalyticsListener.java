/*
 * Each player, metadata and renderer callback writes one debug line, or a bracketed block of
 * lines, through BzLog under TAG. The state, seek, error and first-frame lines carry the session
 * time, which getSessionTimeString measures from startTimeMs, set once in the constructor.
 * onTracksChanged reads the renderer mapping from the optional trackSelector and falls back to a
 * bare group count when there is none. The static helpers only turn player constants and Format
 * fields into short labels, so adding a label means adding a case there.
 */
package com.jalrolix.keeng.helper;

import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import app.util.BzLog;

import java.util.Locale;

/**
 * Debug listener of the video player: logs player states, loading, seeks, errors, the tracks of
 * each renderer with the one selected, timed metadata and audio/video renderer events. Each line
 * carries the seconds elapsed since this listener was created.
 */
public class PlayerAnalyticsListener implements Player.EventListener, MetadataOutput,
        AudioRendererEventListener, VideoRendererEventListener {
    private static final String TAG = "PlayerAnalytics";

    @Nullable
    private MappingTrackSelector trackSelector;
    /**
     * Taken from elapsedRealtime, which keeps counting in deep sleep and ignores wall-clock
     * changes, so session times never jump backwards.
     */
    private final long startTimeMs;

    /**
     * The selector may be null here and replaced later through setTrackSelector.
     */
    public PlayerAnalyticsListener(@Nullable MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        startTimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * Null drops the selector; track changes are then logged without the renderer mapping.
     */
    public void setTrackSelector(@Nullable MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    // Player.EventListener

    @Override
    public void onLoadingChanged(boolean isLoading) {
        BzLog.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playWhenReady is printed beside the state letter because READY with false means paused,
        // not playing.
        BzLog.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", "
                + getStateString(playbackState) + "]");
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        BzLog.d(TAG, "positionDiscontinuity [" + getDiscontinuityReasonString(reason) + "]");
    }

    @Override
    public void onSeekProcessed() {
        BzLog.d(TAG, "seekProcessed [" + getSessionTimeString() + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        BzLog.logTaggedError(TAG, "playerFailed [" + getSessionTimeString() + "]", error);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Null both when no selector is set and when the selector has no mapped info yet; either
        // way only the group count is logged.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            BzLog.d(TAG, "tracksChanged [" + trackGroups.length + " groups]");
            return;
        }
        BzLog.d(TAG, "tracksChanged [");
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            // Renderers with no track groups print nothing, so the block lists only renderers that
            // had something to choose from.
            if (rendererTrackGroups.length == 0) {
                continue;
            }
            // trackSelections is indexed by renderer but may be shorter than the renderer count; a
            // missing or null entry just leaves every track of that renderer unmarked.
            TrackSelection trackSelection = rendererIndex < trackSelections.length
                    ? trackSelections.get(rendererIndex) : null;
            BzLog.d(TAG, "  Renderer:" + rendererIndex + " ("
                    + getTrackTypeString(mappedTrackInfo.getRendererType(rendererIndex)) + ", "
                    + getSupportString(mappedTrackInfo.getRendererSupport(rendererIndex)) + ") [");
            for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
                TrackGroup trackGroup = rendererTrackGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    // A track is marked only when it is the selection's current index in the same
                    // group object, so for an adaptive selection just the track playing now gets
                    // [X], not every track it may switch to.
                    boolean selected = trackSelection != null
                            && trackSelection.getTrackGroup() == trackGroup
                            && trackSelection.getSelectedIndexInTrackGroup() == trackIndex;
                    // A line reads, for example, "    [X] Group:0 Track:2, id=1,
                    // mimeType=video/avc, bitrate=800000, res=1280x720".
                    BzLog.d(TAG, "    " + (selected ? "[X]" : "[ ]") + " Group:" + groupIndex
                            + " Track:" + trackIndex + ", " + getFormatString(trackGroup.getFormat(trackIndex)));
                }
            }
            BzLog.d(TAG, "  ]");
        }
        BzLog.d(TAG, "]");
    }

    // MetadataOutput

    @Override
    public void onMetadata(Metadata metadata) {
        BzLog.d(TAG, "onMetadata [");
        // Each entry is printed with its own toString, one per line, inside the brackets.
        for (int i = 0; i < metadata.length(); i++) {
            BzLog.d(TAG, "  " + metadata.get(i));
        }
        BzLog.d(TAG, "]");
    }

    // AudioRendererEventListener

    @Override
    public void onAudioSessionId(int audioSessionId) {
        BzLog.d(TAG, "audioSessionId [" + audioSessionId + "]");
    }

    // VideoRendererEventListener

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        BzLog.d(TAG, "videoSizeChanged [" + width + ", " + height + "]");
    }

    @Override
    public void onRenderedFirstFrame(@Nullable Surface surface) {
        BzLog.d(TAG, "renderedFirstFrame [" + getSessionTimeString() + "]");
    }

    // Helpers

    private String getSessionTimeString() {
        // For example, 2534 ms since creation gives "2.53"; Locale.US keeps the decimal point a
        // dot on devices whose locale uses a comma.
        long elapsedMs = SystemClock.elapsedRealtime() - startTimeMs;
        return String.format(Locale.US, "%.2f", elapsedMs / 1000f);
    }

    private static String getFormatString(Format format) {
        if (format == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(format.id).append(", mimeType=").append(format.sampleMimeType);
        // Fields the format does not know hold Format.NO_VALUE and are left out instead of printed
        // as -1.
        if (format.bitrate != Format.NO_VALUE) {
            builder.append(", bitrate=").append(format.bitrate);
        }
        // The resolution is shown only when both sides are known, so audio formats print no res
        // part.
        if (format.width != Format.NO_VALUE && format.height != Format.NO_VALUE) {
            builder.append(", res=").append(format.width).append("x").append(format.height);
        }
        if (format.language != null) {
            builder.append(", language=").append(format.language);
        }
        return builder.toString();
    }

    private static String getStateString(int state) {
        // One letter per state keeps the state line short; any value not listed prints "?".
        switch (state) {
            case Player.STATE_BUFFERING:
                return "B";
            case Player.STATE_ENDED:
                return "E";
            case Player.STATE_IDLE:
                return "I";
            case Player.STATE_READY:
                return "R";
            default:
                return "?";
        }
    }

    private static String getDiscontinuityReasonString(int reason) {
        // Labels follow the constant names; a reason not listed here prints "?".
        switch (reason) {
            case Player.DISCONTINUITY_REASON_PERIOD_TRANSITION:
                return "PERIOD_TRANSITION";
            case Player.DISCONTINUITY_REASON_SEEK:
                return "SEEK";
            case Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT:
                return "SEEK_ADJUSTMENT";
            case Player.DISCONTINUITY_REASON_AD_INSERTION:
                return "AD_INSERTION";
            case Player.DISCONTINUITY_REASON_INTERNAL:
                return "INTERNAL";
            default:
                return "?";
        }
    }

    private static String getTrackTypeString(int trackType) {
        // Track types other than audio, video and text, such as metadata, all print "unknown".
        switch (trackType) {
            case C.TRACK_TYPE_AUDIO:
                return "audio";
            case C.TRACK_TYPE_VIDEO:
                return "video";
            case C.TRACK_TYPE_TEXT:
                return "text";
            default:
                return "unknown";
        }
    }

    private static String getSupportString(int rendererSupport) {
        // Tells why a renderer may show tracks but select none: UNSUPPORTED or
        // EXCEEDS_CAPABILITIES means the device cannot play them.
        switch (rendererSupport) {
            case MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS:
                return "NO_TRACKS";
            case MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS:
                return "UNSUPPORTED";
            case MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_EXCEEDS_CAPABILITIES_TRACKS:
                return "EXCEEDS_CAPABILITIES";
            case MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_PLAYABLE_TRACKS:
                return "PLAYABLE";
            default:
                return "?";
        }
    }
}
