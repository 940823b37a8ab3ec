/*
 * Holds the name, score and date text views of one score row, looked up by id; filling them is
 * left to the caller.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import com.vttm.keeng.R;

public class ScoreItemHolder extends BaseHolder {
    public TextView nameView,scoreView,dateView;

    public ScoreItemHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        scoreView = (TextView) itemView.findViewById(R.id.tv_score);
        dateView = (TextView) itemView.findViewById(R.id.tv_date);
    }
}
