package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import com.vttm.keeng.R;

/**
 * Header row of the accumulated-points list (holder_accumulated_points_info, view type 98).
 * MochaScoreAdapter binds this header as a MochaHolder, so the button_mocha label is looked up
 * there.
 */
public class PointsInfoHolder extends MochaHolder {
    /** The points text above the button. */
    public TextView infoView;

    public PointsInfoHolder(View itemView) {
        super(itemView);
        infoView = (TextView) itemView.findViewById(R.id.tvContent);
    }
}
