// Stand-in for ExoPlayer 2.8's HlsMediaSource: an HLS stream (.m3u8) at a Uri; the
// SimpleExoPlayer stand-in plays it through android.media.MediaPlayer, which reads HLS itself.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Unlike ExoPlayer's, this Factory has no extractor, playlist-parser or retry setters; it passes
 * only its data source factory and arguments on.
 */
public final class HlsMediaSource extends BaseMediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri playlistUri, @Nullable Handler eventHandler,
                                                @Nullable MediaSourceEventListener eventListener) {
            return new HlsMediaSource(playlistUri, dataSourceFactory, eventHandler, eventListener);
        }
    }

    private HlsMediaSource(Uri playlistUri, DataSource.Factory dataSourceFactory,
                           Handler eventHandler, MediaSourceEventListener eventListener) {
        super(playlistUri, dataSourceFactory, eventHandler, eventListener);
    }
}
