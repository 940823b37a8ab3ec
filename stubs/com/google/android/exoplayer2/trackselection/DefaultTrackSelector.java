// Stand-in for ExoPlayer 2.8's DefaultTrackSelector: makes the selections of the played track
// groups with the given TrackSelection.Factory (e.g. AdaptiveTrackSelection.Factory).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public class DefaultTrackSelector extends MappingTrackSelector {
    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    @Override
    protected TrackSelection selectTrack(TrackGroup group) {
        int[] tracks = new int[group.length];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = i;
        }
        return adaptiveTrackSelectionFactory.createTrackSelection(group, tracks);
    }
}
