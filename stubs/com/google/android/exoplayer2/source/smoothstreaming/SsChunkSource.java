// Stand-in for ExoPlayer 2.8's SsChunkSource: in this stand-in android.media.MediaPlayer loads
// the SmoothStreaming segments itself, so a chunk source only carries the data source factory for them.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public interface SsChunkSource {

    interface Factory {
        /** The factory of data sources for the segments (stand-in member). */
        DataSource.Factory getDataSourceFactory();
    }
}
