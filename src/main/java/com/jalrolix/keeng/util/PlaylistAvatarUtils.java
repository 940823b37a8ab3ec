/*
 * Binds a playlist's cover art and provides a short tap guard. With four or more avatar URLs, the
 * container and all four image views are shown as a 2x2 grid, with one outer corner of each image
 * rounded by 5dp. With fewer URLs, the grid is hidden and only imageView1 is shown, loading the
 * first URL as an album thumb or, for an empty list, the default media avatar. disableTemporarily
 * turns a view off and re-enables it 600 ms later on that view's message queue.
 */
package com.jalrolix.keeng.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.PlayListModel;

import app.util.DeviceUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PlaylistAvatarUtils {
    public static void bindPlaylistAvatars(Context context, PlayListModel playListModel,
                                           ImageView imageView1,
                                           ImageView imageView4,
                                           ImageView imageView2,
                                           ImageView imageView3,
                                           View layoutContainerImg,
                                           boolean add) {
        // Any null argument makes the call return without touching a view, so the views keep
        // whatever they last showed.
        if (context == null || playListModel == null
                || imageView1 == null
                || imageView2 == null
                || imageView3 == null
                || imageView4 == null
                || layoutContainerImg == null) {
            return;
        }

        // The add flag is only passed through to getListAvatar, which decides the list; only its
        // first four entries are ever used.
        List<String> listImg = playListModel.getListAvatar(add);
        int size = listImg.size();
        if (size >= 4) {
            layoutContainerImg.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.VISIBLE);
            imageView4.setVisibility(View.VISIBLE);

            // The grid order is list 0 in imageView1 top-left, 1 in imageView2 top-right, 2 in
            // imageView3 bottom-right and 3 in imageView4 bottom-left; each gets a radius of 5dp
            // converted to pixels and a margin of 0.
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(DeviceUtils.dpToPx(context, 5.0F),0, RoundedCornersTransformation.CornerType.TOP_LEFT);
            ImageLoader.loadImageWithPlaceholder(imageView1, listImg.get(0), 0, transformation);

            transformation = new RoundedCornersTransformation(DeviceUtils.dpToPx(context, 5.0F),0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
            ImageLoader.loadImageWithPlaceholder(imageView2, listImg.get(1), 1, transformation);

            transformation = new RoundedCornersTransformation(DeviceUtils.dpToPx(context, 5.0F),0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
            ImageLoader.loadImageWithPlaceholder(imageView3, listImg.get(2), 2, transformation);

            transformation = new RoundedCornersTransformation(DeviceUtils.dpToPx(context, 5.0F),0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
            ImageLoader.loadImageWithPlaceholder(imageView4, listImg.get(3), 3, transformation);

        } else {
            // Visibility is reset on every view in both branches, because a reused view may still
            // be showing the other layout.
            layoutContainerImg.setVisibility(View.GONE);
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageView4.setVisibility(View.GONE);

            // Exactly one URL is handled the same way as three: only the first is shown, keyed by
            // the playlist id.
            if (size > 0) {
                ImageLoader.loadAlbumThumb(listImg.get(0), imageView1, playListModel.getId());
            } else {
                ImageLoader.loadDefaultMediaAvatar(imageView1);
            }

        }
    }

    /**
     * Blocks repeated taps by disabling the view at once; a null view is ignored.
     */
    public static void disableTemporarily(View view) {
        if (view == null)
            return;
        view.setEnabled(false);
        // The Runnable runs on the view's handler after 600 ms and restores enabled to true, even
        // if something else enabled the view in between.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null)
                    view.setEnabled(true);
            }
        }, 600);
    }
}
