package app.resources;

import com.vttm.keeng.R;

/**
 * Holds layout resource IDs copied from R.layout, so callers can use LayoutIds names in place of
 * R.layout. Each field always equals the R.layout field of the same name.
 */
public final class LayoutIds {

    public static final int holder_lyric_view = R.layout.holder_lyric_view;
    public static final int lrcv_lyric_view = R.layout.lrcv_lyric_view;

}
