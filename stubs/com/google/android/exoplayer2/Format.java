// Stand-in for ExoPlayer 2.8's Format: what is known of one track (MIME type, bitrate, video
// size, language), as the MediaPlayer-based player reads it from MediaPlayer.TrackInfo.
package com.google.android.exoplayer2;

public final class Format {
    /** A value that is not known. */
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final String language;

    public Format(String id, String sampleMimeType, int bitrate, int width, int height, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + sampleMimeType + ", " + bitrate + ", " + language + ", ["
                + width + ", " + height + "])";
    }
}
