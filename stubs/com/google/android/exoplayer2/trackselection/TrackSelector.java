// Stand-in for ExoPlayer 2.8's TrackSelector. android.media.MediaPlayer picks the tracks it
// plays itself, so here the player tells the selector what the media holds and what is playing,
// and the selector answers with the selections the player reports to its listeners.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class TrackSelector {

    /**
     * Stand-in form of selectTracks/onSelectionActivated. For each renderer of the player (a track
     * type MediaPlayer plays, C.TRACK_TYPE_*): the track groups of that type, how well they are
     * supported (MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_*) and the index of the
     * group being played, or C.INDEX_UNSET.
     */
    public abstract TrackSelectionArray onTracksActivated(int[] rendererTrackTypes,
                                                          TrackGroupArray[] rendererTrackGroups,
                                                          int[] rendererSupport, int[] playingGroups);
}
