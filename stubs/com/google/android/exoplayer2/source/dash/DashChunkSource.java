// Stand-in for ExoPlayer 2.8's DashChunkSource: in this stand-in android.media.MediaPlayer loads
// the DASH segments itself, so a chunk source only carries the data source factory for them.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public interface DashChunkSource {

    interface Factory {
        /** The factory of data sources for the segments (stand-in member). */
        DataSource.Factory getDataSourceFactory();
    }
}
