/*
 * Finds a singer cell's avatar, selection image and name once and keeps them public for an adapter
 * to fill; the listener is only handed to the base holder, and no clicks are wired here.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import com.jalrolix.keeng.callback.ItemActionListener;
import de.hdodenhof.circleimageview.CircleImageView;
import com.vttm.keeng.R;

public class SingerHolder extends BaseHolder {
    public CircleImageView singerAvatar;
    public CircleImageView singerChoose;
    public TextView singerName;

    public SingerHolder(View itemView, ItemActionListener listener) {
        super(itemView, listener);
        singerAvatar = (CircleImageView) itemView.findViewById(R.id.imgvSinger);
        singerChoose = (CircleImageView) itemView.findViewById(R.id.imgvSingerChoose);
        singerName = (TextView) itemView.findViewById(R.id.tvSingerName);
    }
}
