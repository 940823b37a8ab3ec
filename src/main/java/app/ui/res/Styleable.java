package app.ui.res;

import com.vttm.keeng.R;

/**
 * Styleable attribute arrays copied from R.styleable, for views that read their XML attributes
 * with obtainStyledAttributes. Each field always equals the R.styleable field of the same name.
 */
public final class Styleable {

    /**
     * Attributes of control.CustomViewSetting, in index order: 0 settingIcon (reference),
     * 1 settingLabel (string), 2 settingShowIcon (boolean), 3 settingSummary (string),
     * 4 settingSwitchVisible (boolean). CustomViewSetting reads them by these indices.
     */
    public static final int[] ItemSetting = R.styleable.ItemSetting;

    private Styleable() {
    }
}
