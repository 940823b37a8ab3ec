// Stand-in for ExoPlayer 2.8's AdaptiveTrackSelection: among the given tracks of a group, selects
// the highest bitrate one that fits within 75% of the bandwidth meter's estimate (the lowest one
// when none fits, the first one when nothing is measured).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection implements TrackSelection {
    private static final float BANDWIDTH_FRACTION = 0.75f;

    public static final class Factory implements TrackSelection.Factory {
        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        @Override
        public AdaptiveTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks, bandwidthMeter);
        }
    }

    private final TrackGroup group;
    /**
     * Unlike ExoPlayer's, which keeps re-evaluating the selection during playback as the estimate
     * changes, this stub fixes the choice once, at construction.
     */
    private final int selectedIndex;

    public AdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter) {
        this.group = group;
        long estimate = bandwidthMeter == null ? BandwidthMeter.NO_ESTIMATE : bandwidthMeter.getBitrateEstimate();
        // With no estimate this stub keeps the first given track, whereas ExoPlayer's assumes a
        // default initial bitrate instead.
        int best = tracks[0];
        if (estimate != BandwidthMeter.NO_ESTIMATE) {
            long allowed = (long) (estimate * BANDWIDTH_FRACTION);
            int lowest = tracks[0];
            best = -1;
            for (int track : tracks) {
                int bitrate = group.getFormat(track).bitrate;
                if (bitrate < group.getFormat(lowest).bitrate) {
                    lowest = track;
                }
                if ((bitrate == Format.NO_VALUE || bitrate <= allowed)
                        && (best == -1 || bitrate > group.getFormat(best).bitrate)) {
                    best = track;
                }
            }
            if (best == -1) {
                best = lowest;
            }
        }
        this.selectedIndex = best;
    }

    @Override
    public TrackGroup getTrackGroup() {
        return group;
    }

    @Override
    public int getSelectedIndexInTrackGroup() {
        return selectedIndex;
    }
}
