// Stand-in for ExoPlayer 2.8's DefaultDataSource: opens local (file, content, asset/resource)
// and network (http/https, sent with the user agent) Uris, here by handing them to
// android.media.MediaPlayer, and reports the transfer to its TransferListener.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class DefaultDataSource implements DataSource {
    private final Context context;
    private final String userAgent;
    @Nullable
    private final TransferListener<? super DataSource> listener;
    @Nullable
    private Uri uri;

    public DefaultDataSource(Context context, @Nullable TransferListener<? super DataSource> listener,
                             String userAgent) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.userAgent = userAgent;
    }

    @Override
    public long open(MediaPlayer mediaPlayer, DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Map<String, String> headers = new HashMap<>();
            if (userAgent != null) {
                headers.put("User-Agent", userAgent);
            }
            mediaPlayer.setDataSource(context, dataSpec.uri, headers);
        } else {
            mediaPlayer.setDataSource(context, dataSpec.uri);
        }
        uri = dataSpec.uri;
        if (listener != null) {
            listener.onTransferStart(this, dataSpec);
        }
        // This stub never reports a length, while ExoPlayer's open returns the resolved byte
        // length when it is known.
        return C.LENGTH_UNSET;
    }

    @Override
    public void close() {
        if (uri != null) {
            uri = null;
            if (listener != null) {
                listener.onTransferEnd(this);
            }
        }
    }
}
