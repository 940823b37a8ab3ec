// Stand-in for ExoPlayer 2.8's TrackSelection: the track chosen from a track group, and the
// Factory a track selector uses to make selections.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {

    interface Factory {
        /** A selection among the given tracks (indices into group). */
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }

    TrackGroup getTrackGroup();

    /** The index in the track group of the selected track. */
    int getSelectedIndexInTrackGroup();
}
