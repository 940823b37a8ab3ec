/*
 * A settings row that inflates a layout into itself with a title, an optional description, an icon
 * and a switch. It is configured from XML attributes at construction and through setters
 * afterwards. Every constructor runs init, which looks up the child views before any setter can
 * use them. The state field follows the switch through the checked-change callback, so getState
 * reports the last value the switch showed or that setState pushed.
 */
package com.jalrolix.keeng.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.vttm.keeng.R;

public class CustomViewSetting extends LinearLayout implements CompoundButton.OnCheckedChangeListener {


    private ImageView iconView;
    private CharSequence title, description;
    private int iconResId;
    private boolean iconVisible = true;
    private boolean switchVisible;
    private SwitchCompat switchView;
    private boolean state = false;
    private TextView title_tv, description_tv;

    public CustomViewSetting(Context context) {
        super(context);
        init(context, null);
    }

    public CustomViewSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomViewSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    public CustomViewSetting(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this row itself and the lookups
     * search its new children. Without attributes, the field defaults apply: title and description
     * empty, no icon, icon shown, switch hidden.
     */
    @SuppressLint("Recycle")
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.item_setting, this, true);
        title_tv = (TextView) v.findViewById(R.id.title);
        description_tv = (TextView) v.findViewById(R.id.description);
        switchView = (SwitchCompat) v.findViewById(R.id.sw);
        iconView = (ImageView) v.findViewById(R.id.imvIcon);
        switchView.setOnCheckedChangeListener(this);
        if (attrs != null) {
            // The numeric arguments are positions in the ItemSetting styleable array. Each one is
            // read into the field it is assigned to, with the fallback given when the attribute is
            // absent, and then the array is recycled.
            TypedArray a = context.obtainStyledAttributes(attrs, app.ui.res.Styleable.ItemSetting, 0, 0);
            title = a.getText(1);
            description = a.getText(3);
            iconResId = a.getResourceId(0, 0);
            switchVisible = a.getBoolean(4, false);
            iconVisible = a.getBoolean(2, true);
            a.recycle();
        }

        // An empty or null title becomes "", whereas an empty description hides its view entirely
        // rather than showing blank text.
        title_tv.setText(TextUtils.isEmpty(title) ? "" : title);
        if (TextUtils.isEmpty(description)) {
            description_tv.setVisibility(View.GONE);
        } else {
            description_tv.setText(description);
            description_tv.setVisibility(View.VISIBLE);
        }
        // A resource id of 0 means no icon attribute was given, so the layout's own image is left
        // in place.
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }

        iconView.setVisibility(iconVisible ? VISIBLE : GONE);
        if (switchVisible) {
            switchView.setVisibility(VISIBLE);
        } else {
            switchView.setVisibility(GONE);
        }
    }

    public CharSequence getDescription() {
        return description;
    }

    public boolean getState() {
        return state;
    }

    public SwitchCompat getSwitch() {
        return switchView;
    }

    public CharSequence getTitle() {
        return title;
    }


    /**
     * Runs for user taps and for setChecked calls alike, keeping state equal to the switch's
     * checked value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        state = isChecked;

    }

    /**
     * Only the text changes here. If init hid the description because it was empty, it stays GONE.
     * Use setDescriptionWithVisible to show it again.
     */
    public void setDescription(CharSequence text) {
        description = text;
        if (description_tv != null) {
            description_tv.setText(text);
        }
    }

    public void setDescriptionWithVisible(CharSequence text) {
        description = text;
        if (description_tv != null) {
            description_tv.setText(text);
            description_tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setIcon(int id) {
        if (iconView == null) {
            return;
        }
        iconView.setImageResource(id);
    }

    public void setMaxLineDescription(int line) {
        if (description_tv != null) {
            description_tv.setMaxLines(line);
            requestLayout();
        }
    }

    /**
     * Setting the switch also fires onCheckedChanged, which writes the same value back to state.
     */
    public void setState(boolean isChecked) {
        state = isChecked;
        switchView.setChecked(getState());
    }

    public void setTitle(CharSequence text) {
        title = text;
        if (title_tv != null) {
            title_tv.setText(text);
        }
    }

    /**
     * Any value other than VISIBLE is turned into GONE. For example, passing INVISIBLE removes the
     * description from the layout instead of keeping its space.
     */
    public void setVisibleDescription(int visibility) {
        if (description_tv == null) {
            return;
        }
        description_tv.setVisibility(visibility != VISIBLE ? View.GONE : View.VISIBLE);
    }

}
