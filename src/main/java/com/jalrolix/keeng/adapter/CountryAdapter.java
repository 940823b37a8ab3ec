/*
 * Binds each CountryModel to a row built from holder_choose_country. The row shows the model's
 * name, its image by resource id, and a check icon when the model is selected. A tap passes the
 * row's model to the CountrySelectListener given through setListener.
 */
package com.jalrolix.keeng.adapter;

import android.view.View;
import android.widget.ImageView;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.callback.CountrySelectListener;
import com.jalrolix.keeng.model.CountryModel;
import com.jalrolix.keeng.ui.movies.customview.adapter.AdapterEventListener;
import com.jalrolix.keeng.ui.movies.customview.adapter.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class CountryAdapter extends AdapterEventListener<CountryModel, BaseViewHolder> {
    CountrySelectListener listener;


    public CountryAdapter(List<CountryModel> data) {
        super(R.layout.holder_choose_country, data);
    }

    public void setListener(CountrySelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final CountryModel model) {
        try {
            if (model != null) {
                holder.setVisible(R.id.icon, model.isSelected());
                holder.setText(R.id.tvTitle, model.getName());
                holder.setText(R.id.tvTitle, model.getName());
                // The listener field is read when the tap happens, so a listener set after binding
                // still takes effect.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCountrySelected(model);
                        }
                    }
                });
                ImageView imageView = holder.getView(R.id.image);
                imageView.setImageResource(model.getResourceId());
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }
}
