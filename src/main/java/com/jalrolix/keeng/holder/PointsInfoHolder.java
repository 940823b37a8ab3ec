package com.jalrolix.keeng.holder;

import android.view.View;

/**
 * Header row of the accumulated-points list (holder_accumulated_points_info, view type 98).
 * MochaScoreAdapter binds this header as a MochaHolder, so the button_mocha label is looked up
 * there.
 */
public class PointsInfoHolder extends MochaHolder {

    public PointsInfoHolder(View itemView) {
        super(itemView);
    }
}
