// Stand-in for ExoPlayer 2.8's DefaultSsChunkSource and its Factory, which loads SmoothStreaming
// segments through a data source factory (here MediaPlayer loads them itself).
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource implements SsChunkSource {

    public static final class Factory implements SsChunkSource.Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public DataSource.Factory getDataSourceFactory() {
            return dataSourceFactory;
        }
    }

    private DefaultSsChunkSource() {
    }
}
