// Stand-in for ExoPlayer 2.8's DefaultDataSourceFactory: makes DefaultDataSource stand-ins with
// the given user agent, reporting transfers to the given listener (e.g. a DefaultBandwidthMeter).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import androidx.annotation.Nullable;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;
    @Nullable
    private final TransferListener<? super DataSource> listener;

    public DefaultDataSourceFactory(Context context, String userAgent,
                                    @Nullable TransferListener<? super DataSource> listener) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public DefaultDataSource createDataSource() {
        return new DefaultDataSource(context, listener, userAgent);
    }
}
