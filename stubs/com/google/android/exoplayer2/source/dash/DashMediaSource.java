// Stand-in for ExoPlayer 2.8's DashMediaSource: a DASH stream (.mpd manifest) at a Uri. The
// SimpleExoPlayer stand-in hands the manifest Uri, opened with the manifest data source, to
// android.media.MediaPlayer; a device whose MediaPlayer cannot read DASH reports an error.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource extends BaseMediaSource {

    public static final class Factory {
        private final DashChunkSource.Factory chunkSourceFactory;
        private final DataSource.Factory manifestDataSourceFactory;

        public Factory(DashChunkSource.Factory chunkSourceFactory,
                       @Nullable DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri manifestUri, @Nullable Handler eventHandler,
                                                @Nullable MediaSourceEventListener eventListener) {
            DataSource.Factory factory = manifestDataSourceFactory != null
                    ? manifestDataSourceFactory : chunkSourceFactory.getDataSourceFactory();
            return new DashMediaSource(manifestUri, factory, eventHandler, eventListener);
        }
    }

    private DashMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory,
                           Handler eventHandler, MediaSourceEventListener eventListener) {
        super(manifestUri, dataSourceFactory, eventHandler, eventListener);
    }
}
