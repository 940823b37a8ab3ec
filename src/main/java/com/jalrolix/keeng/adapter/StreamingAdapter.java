/*
 * Lists StreamingModel options in holder_choose_quality_mv rows, each with a title and a check
 * icon on the selected one, and reports a tap to a StreamingSelectListener. The listener comes
 * from the constructor and can be replaced with setListener. Each tap reads whichever listener is
 * current.
 */
package com.jalrolix.keeng.adapter;

import android.view.View;

import com.jalrolix.keeng.callback.StreamingSelectListener;
import com.jalrolix.keeng.model.StreamingModel;
import com.jalrolix.keeng.ui.movies.customview.adapter.AdapterEventListener;
import com.jalrolix.keeng.ui.movies.customview.adapter.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class StreamingAdapter extends AdapterEventListener<StreamingModel, BaseViewHolder> {
    StreamingSelectListener listener;


    public StreamingAdapter(List<StreamingModel> data, StreamingSelectListener listener) {
        super(R.layout.holder_choose_quality_mv, data);
        this.listener = listener;
    }

    public void setListener(StreamingSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final StreamingModel model) {
        // A null model leaves the row showing whatever a previous binding set on it.
        if (model != null) {
            holder.setVisible(R.id.icon, model.isSelected());
            holder.setText(R.id.tvTitle, model.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onStreamingSelected(model);
                    }
                }
            });
        }
    }
}
