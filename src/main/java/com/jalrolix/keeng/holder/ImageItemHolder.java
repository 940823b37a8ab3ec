package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.callback.ItemRangeListener;
import com.vttm.keeng.R;

/**
 * When rangeListener is set, it takes precedence over the base listener and also receives the type
 * field. The base onItemDetail is used only when rangeListener is null.
 */
public class ImageItemHolder extends BaseHolder{
    public AppCompatImageView image;
    public TextView title;
    public ItemRangeListener rangeListener;
    public int type;

    public ImageItemHolder(View itemView, ItemActionListener actionListener) {
        super(itemView, actionListener);
        image = (AppCompatImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.tvTitle);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rangeListener != null) {
                    rangeListener.onItemRangeClick(v, type, getAdapterPosition());
                } else if (actionListener != null) {
                    actionListener.onItemDetail(v, getAdapterPosition());
                }
            }
        });
    }
}
