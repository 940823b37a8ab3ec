// Stand-in for ExoPlayer 2.8's DataSource and DataSource.Factory. In this stand-in
// android.media.MediaPlayer loads the media itself: opening a data source points a MediaPlayer at
// the Uri (with the source's request headers) and starts the transfer, closing it ends the
// transfer.
package com.google.android.exoplayer2.upstream;

import android.media.MediaPlayer;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /**
     * Sets dataSpec.uri as mediaPlayer's data source (stand-in form of open(DataSpec)); returns the
     * length to be loaded, C.LENGTH_UNSET as MediaPlayer does not tell it.
     */
    long open(MediaPlayer mediaPlayer, DataSpec dataSpec) throws IOException;

    void close() throws IOException;
}
