// Stand-in for ExoPlayer 2.8's TrackGroup: tracks that carry the same content in different
// formats (the MediaPlayer-based player makes one group per MediaPlayer track).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

public final class TrackGroup {
    public final int length;
    private final Format[] formats;

    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }
}
