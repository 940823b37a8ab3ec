// Stand-in for ExoPlayer 2.8's MediaSource. In this stand-in a media source is the address of
// the media, the data source that hands it to android.media.MediaPlayer, and the dispatcher of
// its load events; the player (SimpleExoPlayer stand-in) does the loading through MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public interface MediaSource {

    /** Identifies a period of the media (this stand-in plays one period, index 0). */
    final class MediaPeriodId {
        public final int periodIndex;

        public MediaPeriodId(int periodIndex) {
            this.periodIndex = periodIndex;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof MediaPeriodId && ((MediaPeriodId) obj).periodIndex == periodIndex;
        }

        @Override
        public int hashCode() {
            return periodIndex;
        }
    }

    /** The address of the media (stand-in member: MediaPlayer is pointed at it). */
    Uri getUri();

    /** A new data source for loading the media (stand-in member). */
    DataSource createDataSource();

    /** Dispatches this source's load events to its listener (stand-in member). */
    MediaSourceEventListener.EventDispatcher getEventDispatcher();
}
