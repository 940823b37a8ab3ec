/*
 * Holds a card with up to four images plus title, content and creation text, exposed as public
 * fields that the adapter fills directly. showImages and hideExtraImages switch between the
 * four-image grid and a single image. Each sets all five visibilities, so one call fully decides
 * the grid whatever an earlier bind of this holder left behind.
 */
package com.jalrolix.keeng.holder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.vttm.keeng.R;

public class ImageGridHolder extends BaseHolder {
    public TextView titleText;
    public TextView contentText;
    public TextView createdText;
    public AppCompatImageView topLeftImage;
    public AppCompatImageView bottomLeftImage;
    public AppCompatImageView topRightImage;
    public AppCompatImageView bottomRightImage;
    public View rightImageLayout;
    public View moreButton;
    public View optionLayout;

    public ImageGridHolder(View view) {
        super(view);
        topLeftImage = view.findViewById(R.id.top_left_image);
        bottomLeftImage = view.findViewById(R.id.bottom_left_image);
        topRightImage = view.findViewById(R.id.top_right_image);
        bottomRightImage = view.findViewById(R.id.bottom_right_image);
        AppCompatImageView cover = view.findViewById(R.id.cover);
        titleText = view.findViewById(R.id.title);
        contentText = view.findViewById(R.id.content);
        TextView listenText = view.findViewById(R.id.listen);
        createdText = view.findViewById(R.id.created);
        rightImageLayout = view.findViewById(R.id.right_image_layout);
        moreButton = view.findViewById(R.id.btn_more);
        optionLayout = view.findViewById(R.id.layout_option);
    }

    /**
     * Shows the right column together with all four image views.
     */
    public void showImages() {
        rightImageLayout.setVisibility(View.VISIBLE);
        topLeftImage.setVisibility(View.VISIBLE);
        topRightImage.setVisibility(View.VISIBLE);
        bottomLeftImage.setVisibility(View.VISIBLE);
        bottomRightImage.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps only the top-left image visible; the right column and the three other images become
     * GONE and take no layout space.
     */
    public void hideExtraImages() {
        rightImageLayout.setVisibility(View.GONE);
        topLeftImage.setVisibility(View.VISIBLE);
        topRightImage.setVisibility(View.GONE);
        bottomLeftImage.setVisibility(View.GONE);
        bottomRightImage.setVisibility(View.GONE);
    }
}
