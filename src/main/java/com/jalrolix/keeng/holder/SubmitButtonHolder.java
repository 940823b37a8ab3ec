/*
 * Holder that only exposes the submit button view for the adapter to wire up.
 */
package com.jalrolix.keeng.holder;

import android.view.View;

import com.vttm.keeng.R;

public class SubmitButtonHolder extends BaseHolder {
    public View submitButton;

    public SubmitButtonHolder(View itemView) {
        super(itemView);
        submitButton = itemView.findViewById(R.id.button_submit);
    }
}
