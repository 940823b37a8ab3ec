/*
 * Holds only the title TextView of a header row; callers set its text directly.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import com.vttm.keeng.R;

public class TitleHolder extends BaseHolder {
    public TextView titleView;

    public TitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
    }
}
