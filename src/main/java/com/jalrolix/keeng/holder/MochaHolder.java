/*
 * Holds the button_mocha text view for a row built on BaseHolder; it wires no listener.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import com.vttm.keeng.R;

public class MochaHolder extends BaseHolder  {
    public TextView mochaButtonText;

    public MochaHolder(View view) {
        super(view);
        mochaButtonText = (TextView) view.findViewById(R.id.button_mocha);
    }
}
