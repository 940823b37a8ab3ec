// Stand-in for ExoPlayer 2.8's ExtractorMediaSource: a progressive media file (MP4, MP3, ...)
// at a Uri; the SimpleExoPlayer stand-in plays it through android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Unlike ExoPlayer's, this stub has no extractors factory; it only stores the Uri, data source
 * factory, handler and listener.
 */
public final class ExtractorMediaSource extends BaseMediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri, @Nullable Handler eventHandler,
                                                      @Nullable MediaSourceEventListener eventListener) {
            return new ExtractorMediaSource(uri, dataSourceFactory, eventHandler, eventListener);
        }
    }

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                 Handler eventHandler, MediaSourceEventListener eventListener) {
        super(uri, dataSourceFactory, eventHandler, eventListener);
    }
}
