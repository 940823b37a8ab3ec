package lib.ui.res;

import com.vttm.keeng.R;

/**
 * Styleable attribute arrays copied from R.styleable, for views that read their XML attributes
 * with obtainStyledAttributes. Each field always equals the R.styleable field of the same name.
 */
public final class Styleable {

    /**
     * Attributes of control.AspectRatioView: index 0 is aspect (float, width / height).
     */
    public static final int[] AspectRatioView = R.styleable.AspectRatioView;

    private Styleable() {
    }
}
