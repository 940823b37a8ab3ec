/*
 * Shows playlists as grid cells, with each position mapping straight to the same index in
 * playlists. getItemViewType gives 43 to a position that resolves to a model and 0 to one that
 * does not. onBindViewHolder fills only ImageGridHolder cells, with title, creator and singer text
 * and a cover built from the playlist's avatar list. Tapping a cell hands its playlist to
 * MainActivity when the context is one, and the more button reports the view and position to the
 * inherited listener. getItemCount is the list size, or 0 for a null list.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.ImageGridHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.util.List;

import app.util.ExceptionUtils;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PlayListAdapter extends BaseFeedAdapter {
    private List<PlayListModel> playlists;

    public PlayListAdapter(Context context, List<PlayListModel> playlists, String label) {
        super(context, label);
        this.playlists = playlists;
    }

    /**
     * Returns playlists[position], or null when the lookup throws. An index outside the list or a
     * null list raises an exception that one of the two catches logs under the subclass tag before
     * falling through to the null return.
     */
    @Override
    public PlayListModel getItemAt(int position) {
        try {
            return playlists.get(position);
        } catch (ArrayIndexOutOfBoundsException e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, final int position) {
        if (holder instanceof ImageGridHolder) {
            ImageGridHolder imageHolder = (ImageGridHolder) holder;
            final PlayListModel item = getItemAt(position);

            if (item != null) {
                imageHolder.titleText.setText(item.getName());

                String temp = item.getNameUser();
                // TextUtils.isEmpty treats null and an empty string alike, so a playlist without a
                // creator name hides the line. Both branches set visibility, so a holder bound
                // earlier with other data never keeps the old state.
                if(TextUtils.isEmpty(temp)) {
                    imageHolder.createdText.setVisibility(View.GONE);
                }
                else {
                    imageHolder.createdText.setVisibility(View.VISIBLE);
                    imageHolder.createdText.setText(context.getString(R.string.create_by, temp));
                }
                temp = item.getSinger();
                if(TextUtils.isEmpty(temp)) {
                    imageHolder.contentText.setVisibility(View.GONE);
                }
                else {
                    imageHolder.contentText.setVisibility(View.VISIBLE);
                    imageHolder.contentText.setText(temp);
                }
                List<String> images = item.getListAvatar();

                // getListAvatar must not return null here. With no avatars the cover falls back to
                // loadAlbumByTime with an empty source and the playlist id, and the other
                // quadrants are hidden.
                if(images.isEmpty()) {
                    imageHolder.hideExtraImages();
                    ImageLoader.loadAlbumByTime("", imageHolder.topLeftImage, item.getId());
                }
                else if(images.size()>=4) {
                    imageHolder.showImages();
                    // Each quadrant gets its own RoundedCornersTransformation built from 5 dp
                    // converted to pixels and the matching corner constant.
                    RoundedCornersTransformation cornerTopLeft  = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0f), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
                    ImageLoader.loadImageWithPlaceholder(imageHolder.topLeftImage, images.get(0), 0, cornerTopLeft);
                    RoundedCornersTransformation cornerTopRight  = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0f), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                    ImageLoader.loadImageWithPlaceholder(imageHolder.topRightImage, images.get(1), 1, cornerTopRight);
                    RoundedCornersTransformation cornerBottomRight  = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0f), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                    ImageLoader.loadImageWithPlaceholder(imageHolder.bottomRightImage, images.get(2), 2, cornerBottomRight);
                    RoundedCornersTransformation cornerBottomLeft  = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0f), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                    ImageLoader.loadImageWithPlaceholder(imageHolder.bottomLeftImage, images.get(3), 3, cornerBottomLeft);
                }
                else {
                    // One to three avatars use just the first one as a single cover, so any
                    // entries after it are ignored.
                    imageHolder.hideExtraImages();
                    ImageLoader.loadAlbumByTime(images.get(0), imageHolder.topLeftImage, item.getId());
                }
            }

            imageHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context != null && context instanceof MainActivity) {
                        ((MainActivity) context).onPlaylistSelected(item);
                    }
                }
            });
            // The option layout is forced visible on every bind. The more button reports the
            // clicked view and the position captured at bind time, and does nothing while listener
            // is null.
            imageHolder.optionLayout.setVisibility(View.VISIBLE);
            imageHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemFollow(v, position);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return playlists != null ? playlists.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Goes through getItemAt, so an out-of-range position is logged and yields type 0 rather
        // than throwing.
        if (getItemAt(position) != null) {
            return 43;
        } else {
            return 0;
        }
    }
}
