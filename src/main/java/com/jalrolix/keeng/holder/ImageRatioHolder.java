/*
 * Looks up the item's square image and its image_169 and image_219 views once and keeps them
 * public for an adapter to fill.
 */
package com.jalrolix.keeng.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.vttm.keeng.R;

public class ImageRatioHolder extends BaseHolder {

    public AppCompatImageView squareImage;
    public AppCompatImageView image169, image219;

    public ImageRatioHolder(View itemView) {
        super(itemView);

        squareImage = (AppCompatImageView) itemView.findViewById(R.id.image_square);
        image169 = (AppCompatImageView) itemView.findViewById(R.id.image_169);
        image219 = (AppCompatImageView) itemView.findViewById(R.id.image_219);
    }
}
