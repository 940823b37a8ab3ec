// Stand-in for ExoPlayer 2.8's MappingTrackSelector: keeps the mapping of the current media's
// track groups to the player's renderers (MappedTrackInfo), with how well each is supported.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector extends TrackSelector {

    /** The track groups mapped to each renderer and how well the renderer supports them. */
    public static final class MappedTrackInfo {
        /** The renderer has no tracks mapped to it. */
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        /** The renderer has tracks mapped to it, but none is supported. */
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
        /** The renderer has supported tracks that exceed its capabilities. */
        public static final int RENDERER_SUPPORT_EXCEEDS_CAPABILITIES_TRACKS = 2;
        /** The renderer has tracks it can play. */
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] rendererTrackGroups;
        private final int[] rendererSupport;

        MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups, int[] rendererSupport) {
            this.rendererTrackTypes = rendererTrackTypes;
            this.rendererTrackGroups = rendererTrackGroups;
            this.rendererSupport = rendererSupport;
        }

        public int getRendererCount() {
            return rendererTrackTypes.length;
        }

        /** The track type (C.TRACK_TYPE_*) the renderer plays. */
        public int getRendererType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        public int getRendererSupport(int rendererIndex) {
            return rendererSupport[rendererIndex];
        }

        /** The best support among the renderers of the given track type (C.TRACK_TYPE_*). */
        public int getTypeSupport(int trackType) {
            int bestSupport = RENDERER_SUPPORT_NO_TRACKS;
            for (int i = 0; i < rendererTrackTypes.length; i++) {
                if (rendererTrackTypes[i] == trackType) {
                    bestSupport = Math.max(bestSupport, rendererSupport[i]);
                }
            }
            return bestSupport;
        }
    }

    @Nullable
    private MappedTrackInfo currentMappedTrackInfo;

    /** The mapping of the media now playing, or null if none is prepared. */
    @Nullable
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    @Override
    public final TrackSelectionArray onTracksActivated(int[] rendererTrackTypes,
                                                       TrackGroupArray[] rendererTrackGroups,
                                                       int[] rendererSupport, int[] playingGroups) {
        currentMappedTrackInfo = rendererTrackTypes.length == 0 ? null
                : new MappedTrackInfo(rendererTrackTypes, rendererTrackGroups, rendererSupport);
        TrackSelection[] selections = new TrackSelection[rendererTrackTypes.length];
        for (int i = 0; i < selections.length; i++) {
            if (playingGroups[i] >= 0
                    && rendererSupport[i] == MappedTrackInfo.RENDERER_SUPPORT_PLAYABLE_TRACKS) {
                selections[i] = selectTrack(rendererTrackGroups[i].get(playingGroups[i]));
            }
        }
        return new TrackSelectionArray(selections);
    }

    /** The selection to report for a group being played. */
    protected abstract TrackSelection selectTrack(TrackGroup group);
}
