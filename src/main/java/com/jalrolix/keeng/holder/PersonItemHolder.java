/*
 * Person card with a cover image and a name; a tap anywhere on the row calls onItemPlay with the
 * holder's current adapter position.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.control.AspectImageView;
import com.vttm.keeng.R;

public class PersonItemHolder extends BaseHolder {
    public AspectImageView coverImage;
    public TextView nameText;
    public PersonItemHolder(View view, ItemActionListener listener) {
        super(view, listener);
        this.coverImage = view.findViewById(R.id.image);
        this.nameText = view.findViewById(R.id.name);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This listener is the constructor argument captured by the click handler, the
                // same object that is stored in the inherited field.
                if (listener != null) {
                    listener.onItemPlay(view, getAdapterPosition());
                }
            }
        });

    }
}
