/*
 * Holds the views of one song row, looked up once by id when the holder is built so binding code
 * can set them directly.
 */
package com.jalrolix.keeng.hot.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.keeng.holder.BaseHolder;
import com.vttm.keeng.R;

public class SongViewHolder extends BaseHolder{
    public ImageView imageView;
    public TextView titleView;
    public TextView singerView;
    public TextView positionView;
    public ImageView optionButton, coverView;
    public View mediaLayout;
    /**
     * Any id missing from the inflated layout leaves its field null.
     */
    public SongViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        titleView = itemView.findViewById(R.id.title);
        singerView = itemView.findViewById(R.id.singer);

        positionView = itemView.findViewById(R.id.position);
        optionButton = itemView.findViewById(R.id.button_option);
        coverView = itemView.findViewById(R.id.cover);
        mediaLayout = itemView.findViewById(R.id.layout_media);
    }
}
