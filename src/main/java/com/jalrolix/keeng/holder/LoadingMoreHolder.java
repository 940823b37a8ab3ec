/*
 * Holder for a loading-more row with a progress bar. It passes a null listener to BaseHolder and
 * wires no clicks.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.ProgressBar;

import com.vttm.keeng.R;

public class LoadingMoreHolder extends BaseHolder {
    public LoadingMoreHolder(View itemView) {
        super(itemView, null);
        ProgressBar progressBar = itemView.findViewById(R.id.progress_loading_more);
    }
}
