package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.callback.ItemRangeListener;
import com.vttm.keeng.R;

/**
 * When listener11 is set, it takes precedence over the base listener and also receives the type
 * field. The base onItemDetail is used only when listener11 is null.
 */
public class ImageItemHolder extends BaseHolder{
    public AppCompatImageView image;
    public TextView title;
    public ItemRangeListener listener11;
    public int type;

    public ImageItemHolder(View itemView, ItemActionListener listener1) {
        super(itemView, listener1);
        image = (AppCompatImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.tvTitle);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener11 != null) {
                    listener11.onItemRangeClick(v, type, getAdapterPosition());
                } else if (listener1 != null) {
                    listener1.onItemDetail(v, getAdapterPosition());
                }
            }
        });
    }
}
