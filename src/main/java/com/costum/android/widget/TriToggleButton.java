/*
 * An image button that cycles through three states, 0, 1 and 2, shown with the repeat-all,
 * repeat-one and shuffle icons. Each click advances the state, wrapping from 2 back to 0, and
 * shows a toast naming the new mode before normal click handling runs. setState jumps straight to
 * a state without a toast.
 */
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

public class TriToggleButton extends AppCompatImageView {

    /**
     * Stays between 0 and 2, because advanceState wraps and setState rejects other values.
     */
    private int state = 0;

    public TriToggleButton(Context ctx) {
        super(ctx);
        setImageResource(R.drawable.ic_repeat_all_new_white);
    }

    public TriToggleButton(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setImageResource(R.drawable.ic_repeat_all_new_white);
    }

    public TriToggleButton(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        setImageResource(R.drawable.ic_repeat_all_new_white);
    }

    private void updateIcon()
    {
        switch(state) {
            case 0:
                setImageResource(R.drawable.ic_repeat_all_new_white);
                break;
            case 1:
                setImageResource(R.drawable.ic_repeat_one_new);
                break;
            case 2:
                setImageResource(R.drawable.ic_shuffle_new_white);
                break;
            default:
                setImageResource(R.drawable.ic_repeat_all_new_white);
                break;
        }
    }

    public void advanceState()
    {
        state++;
        if(state > 2) state = 0;
        updateIcon();
    }

    public int getState()
    {
        return state;
    }

    @Override
    public boolean performClick() {
        advanceState();
        String text = "";
        switch(getState())
        {
            case 0:
                text = getContext().getString(R.string.repeat_all);
                break;
            case 1:
                text = getContext().getString(R.string.repeat_one);
                break;
            case 2:
                text = getContext().getString(R.string.repeat_shuffe);
                break;
            default:
                text = getContext().getString(R.string.repeat_all);
                break;
        }
        ToastUtils.showToast(getContext(), text);
        // super.performClick runs after the state change, so an OnClickListener calling getState
        // sees the new state.
        return super.performClick();
    }

    public void setState(int valueState)
    {
        // Values outside 0 to 2 are ignored, and the current state and icon are kept.
        if(valueState > -1 && valueState < 3)
        {
            state = valueState;
            updateIcon();
        }
    }
}
