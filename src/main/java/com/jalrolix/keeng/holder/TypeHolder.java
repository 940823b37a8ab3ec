/*
 * Finds a type cell's icon and selection image once and keeps them public for an adapter to fill;
 * the listener goes to the base holder, and no clicks are wired here.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.callback.ItemActionListener;
import de.hdodenhof.circleimageview.CircleImageView;
import com.vttm.keeng.R;

public class TypeHolder extends BaseHolder {
    public AppCompatImageView typeIcon;
    public CircleImageView typeChoose;

    public TypeHolder(View itemView, ItemActionListener listener) {
        super(itemView, listener);
        typeIcon = (AppCompatImageView) itemView.findViewById(R.id.imgvType);
        typeChoose = (CircleImageView) itemView.findViewById(R.id.imgvTypeChoose);
        TextView typeName = (TextView) itemView.findViewById(R.id.tvTypeName);
    }
}
