/*
 * Finds a card item's image, title, content text and two button text views once, at construction,
 * and keeps them as public fields for an adapter to fill; it sets no listeners and no data itself.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.vttm.keeng.R;

public class CardHolder extends BaseHolder {

    public AppCompatImageView image;
    public TextView title;
    public TextView content;
    public TextView button1;
    public TextView button2;

    public CardHolder(View itemView) {
        super(itemView);

        image = (AppCompatImageView) itemView.findViewById(R.id.image);
        button1 = (TextView) itemView.findViewById(R.id.button_1);
        button2 = (TextView) itemView.findViewById(R.id.button_2);
        title = (TextView) itemView.findViewById(R.id.title);
        content = (TextView) itemView.findViewById(R.id.content);
    }
}
