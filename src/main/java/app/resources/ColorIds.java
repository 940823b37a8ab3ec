package app.resources;

import com.vttm.keeng.R;

/**
 * Holds color resource IDs copied from R.color, so callers can use ColorIds names in place of
 * R.color. Each field always equals the R.color field of the same name.
 */
public final class ColorIds {

    public static final int primary = R.color.primary;

}
