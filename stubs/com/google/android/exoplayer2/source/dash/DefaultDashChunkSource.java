// Stand-in for ExoPlayer 2.8's DefaultDashChunkSource and its Factory, which loads DASH
// segments through a data source factory (here MediaPlayer loads them itself).
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource implements DashChunkSource {

    public static final class Factory implements DashChunkSource.Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public DataSource.Factory getDataSourceFactory() {
            return dataSourceFactory;
        }
    }

    private DefaultDashChunkSource() {
    }
}
