// Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.C: the constants the app and the
// other stand-ins use (content types, index/time/length markers, track and data types).
package com.google.android.exoplayer2;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class C {
    /** An unset time or duration, in milliseconds. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** An unset index. */
    public static final int INDEX_UNSET = -1;
    /** An unknown or unbounded length. */
    public static final int LENGTH_UNSET = -1;

    /** Content types, as inferred from a media address by Util.inferContentType. */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_DASH, TYPE_SS, TYPE_HLS, TYPE_OTHER})
    public @interface ContentType {
    }

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final int TRACK_TYPE_DEFAULT = 0;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;

    /** Data type of a load: the media itself. */
    public static final int DATA_TYPE_MEDIA = 1;

    private C() {
    }
}
