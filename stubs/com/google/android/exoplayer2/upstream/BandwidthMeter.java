// Stand-in for ExoPlayer 2.8's BandwidthMeter: an estimate of the download bitrate.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    /** Returned by getBitrateEstimate when nothing has been measured yet. */
    long NO_ESTIMATE = -1;

    /** The estimated bitrate in bits per second, or NO_ESTIMATE. */
    long getBitrateEstimate();
}
