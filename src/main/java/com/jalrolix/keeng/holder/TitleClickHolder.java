/*
 * Reports a click to the listener's onItemDetail with the current adapter position, and does
 * nothing when no listener is set.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

public class TitleClickHolder extends BaseHolder implements View.OnClickListener {
    public TextView title;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemDetail(v, getAdapterPosition());
        }
    }

    protected TitleClickHolder() {
        super(null);
    }
}
