// Stand-in for ExoPlayer 2.8's BaseMediaSource: common part of the media source stand-ins
// (ExtractorMediaSource, HlsMediaSource, DashMediaSource, SsMediaSource), holding the media's
// address, its data source factory and its event dispatcher.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;

public abstract class BaseMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final MediaSourceEventListener.EventDispatcher eventDispatcher;

    protected BaseMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                              @Nullable Handler eventHandler, @Nullable MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventDispatcher = new MediaSourceEventListener.EventDispatcher(eventHandler, eventListener);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public DataSource createDataSource() {
        return dataSourceFactory.createDataSource();
    }

    @Override
    public MediaSourceEventListener.EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }
}
