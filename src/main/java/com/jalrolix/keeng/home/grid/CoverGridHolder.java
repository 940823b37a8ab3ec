/*
 * Holds the views of a grid cell with a title, a creation label and up to four images.
 * showAllImages and showTopLeftOnly switch the cell between a full four-image layout and a single
 * top-left image.
 */
package com.jalrolix.keeng.home.grid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.keeng.holder.BaseHolder;
import com.vttm.keeng.R;

public class CoverGridHolder extends BaseHolder{


    public ImageView topLeftImage;
    public ImageView bottomLeftImage;
    public ImageView topRightImage;
    public ImageView bottomRightImage;

    public TextView title;
    public TextView created;
    public View rightImageLayout;

    /**
     * Each id used by the public fields must exist in the layout, because the show methods call
     * setVisibility without checking for null.
     */
    public CoverGridHolder(View view) {
        super(view);
        topLeftImage = (ImageView) view.findViewById(R.id.top_left_image);
        bottomLeftImage = (ImageView) view.findViewById(R.id.bottom_left_image);
        topRightImage = (ImageView) view.findViewById(R.id.top_right_image);
        bottomRightImage = (ImageView) view.findViewById(R.id.bottom_right_image);
        ImageView cover = (ImageView) view.findViewById(R.id.cover);

        title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView listen = (TextView) view.findViewById(R.id.listen);
        created = (TextView) view.findViewById(R.id.created);

        rightImageLayout = view.findViewById(R.id.right_image_layout);

    }
	
	/**
	 * rightImageLayout is made visible as well, because the right-hand images stay hidden while
	 * their container is GONE.
	 */
	public void showAllImages() {
		rightImageLayout.setVisibility(View.VISIBLE);
		topLeftImage.setVisibility(View.VISIBLE);
		topRightImage.setVisibility(View.VISIBLE);
		bottomLeftImage.setVisibility(View.VISIBLE);
		bottomRightImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Hiding the right-hand container along with three of the images leaves the top-left image as
	 * the cell's only picture.
	 */
	public void showTopLeftOnly() {
		rightImageLayout.setVisibility(View.GONE);
		topLeftImage.setVisibility(View.VISIBLE);
		topRightImage.setVisibility(View.GONE);
		bottomLeftImage.setVisibility(View.GONE);
		bottomRightImage.setVisibility(View.GONE);
	}

}
