/*
 * Fills a horizontal list of playlist cards, each showing a title, an optional creator line, and
 * either a single cover or a two-by-two mosaic built from the playlist's avatar images. When
 * getItem returns null and view-all is enabled, the cell becomes a view-all tile that reports the
 * value from getViewAllTitle. Card taps go to onPlayListClick and tile taps go to onViewTagClick.
 */
package com.jalrolix.keeng.home.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.keeng.holder.ImageGridHolder;
import com.jalrolix.keeng.home.listener.HomeClickListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.util.List;

public class PlayListAdapter extends BaseHomeAdapter<PlayListModel> {

    public PlayListAdapter(Context context, List<PlayListModel> items, HomeClickListener listener) {
        // View-all is switched on here, so it is on even when a caller does not call
        // setShowViewAll itself.
        super(context, items, listener);
        setShowViewAll(true);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_playlist_music, null);
        return new ImageGridHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // A null playlist is the sign that this cell is not a regular item. It is handled by the
        // view-all branch below.
        final PlayListModel playList = getItem(position);
        ImageGridHolder gridHolder = (ImageGridHolder) holder;
        if (playList != null) {
            // A recycled holder may last have been a view-all tile, so all four areas are reset on
            // every bind.
            holder.setChildVisible(R.id.layout_image, true);
            holder.setChildVisible(R.id.layout_option, false);
            holder.setChildVisible(R.id.layout_title, true);
            holder.setChildVisible(R.id.layout_view_all, false);
            gridHolder.titleText.setText(playList.getName());
            String name = playList.getNameUser();
            // When there is no user name, the creator line is hidden rather than left blank.
            if (TextUtils.isEmpty(name)) {
                gridHolder.createdText.setVisibility(View.GONE);
            } else {
                gridHolder.createdText.setVisibility(View.VISIBLE);
                gridHolder.createdText.setText(context.getString(R.string.create_by, name));
            }
            List<String> images = playList.getListAvatar();
            // There are three cases. No avatars shows one cover loaded from an empty URL, four or
            // more shows a mosaic of the first four, and one to three shows only the first avatar.
            if (images.isEmpty()) {
                gridHolder.hideExtraImages();
                ImageLoader.loadAlbumByTime("", gridHolder.topLeftImage, playList.getId());
            } else if (images.size() >= 4) {
                gridHolder.showImages();
                // Each tile rounds only its outer corner with a 5 dp radius, and the four tiles
                // are filled clockwise from top-left with images 0 to 3.
                jp.wasabeef.glide.transformations.RoundedCornersTransformation transformation = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Utilities.dpToPx(context, 5.0f), 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP_LEFT);
                ImageLoader.loadImageWithPlaceholder(gridHolder.topLeftImage, images.get(0), 0, transformation);
                transformation = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Utilities.dpToPx(context, 5.0f), 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP_RIGHT);
                ImageLoader.loadImageWithPlaceholder(gridHolder.topRightImage, images.get(1), 1, transformation);
                transformation = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Utilities.dpToPx(context, 5.0f), 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                ImageLoader.loadImageWithPlaceholder(gridHolder.bottomRightImage, images.get(2), 2, transformation);
                transformation = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Utilities.dpToPx(context, 5.0f), 0, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                ImageLoader.loadImageWithPlaceholder(gridHolder.bottomLeftImage, images.get(3), 3, transformation);
            } else {
                gridHolder.hideExtraImages();
                // With one to three avatars, only the first is used. For example, three avatars
                // show image 0 alone.
                ImageLoader.loadAlbumByTime(images.get(0), gridHolder.topLeftImage, playList.getId());
            }

            // A new listener is set on every bind so that a reused view always opens the playlist
            // it now shows.
            gridHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlayListClick(playList);
                    }
                }
            });

        } else if (isShowViewAll()) {
            holder.setChildVisible(R.id.layout_image, false);
            holder.setChildVisible(R.id.layout_option, false);
            holder.setChildVisible(R.id.layout_title, false);
            holder.setChildVisible(R.id.layout_view_all, true);
            gridHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewTagClick(v, getViewAllTitle());
                    }
                }
            });
        }
    }

}
