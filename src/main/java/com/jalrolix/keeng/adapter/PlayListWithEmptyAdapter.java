/*
 * Shows playlists as grid cells and, when the list is null or empty, a single placeholder row
 * instead. In that case getItemCount returns 1 and getItemAt returns null for the row, so
 * getItemViewType picks 87 if showEmpty is set and 0 otherwise; rows that resolve to a playlist
 * get 69. For example, an empty list with showEmpty true yields one row at position 0 of type 87.
 * onBindViewHolder fills ImageGridHolder cells with title, creator and a cover. A tap opens the
 * playlist through MainActivity only when the cell has a playlist.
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

public class PlayListWithEmptyAdapter extends BaseFeedAdapter {
    protected List<PlayListModel> playlists;
    private boolean showEmpty;

    public PlayListWithEmptyAdapter(Context context, List<PlayListModel> playlists, String label) {
        super(context, label);
        this.playlists = playlists;
    }

    @Override
    public PlayListModel getItemAt(int position) {
        // Checked first so the placeholder row of an empty or null list returns null without going
        // through the logged exception path.
        if (playlists == null || playlists.isEmpty()) {
            return null;
        }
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
                // A null or empty creator name hides the line. Both branches set visibility, so a
                // reused holder keeps nothing from an earlier bind.
                if(TextUtils.isEmpty(temp)) {
                    imageHolder.createdText.setVisibility(View.GONE);
                }
                else {
                    imageHolder.createdText.setVisibility(View.VISIBLE);
                    imageHolder.createdText.setText(context.getString(R.string.create_by, temp));
                }

                List<String> images = item.getListAvatar();
                // The cover depends on the avatar count. With none, it loads by album time with an
                // empty source and the id. Four or more build a 2x2 mosaic of the first four with
                // rounded outer corners. One to three show only the first avatar.
                if(images.isEmpty()) {
                    imageHolder.hideExtraImages();
                    ImageLoader.loadAlbumByTime("", imageHolder.topLeftImage, item.getId());
                }
                else if(images.size()>=4) {
                    imageHolder.showImages();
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
                    imageHolder.hideExtraImages();
                    ImageLoader.loadAlbumByTime(images.get(0), imageHolder.topLeftImage, item.getId());
                }
            }


            imageHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // item is null on the placeholder row, so tapping that row does nothing.
                    if (context != null && context instanceof MainActivity && item!=null) {
                        ((MainActivity) context).onPlaylistSelected(item);
                    }
                }
            });
        }
    }

    /**
     * Only stores the flag. getItemViewType reads it on each call, so it decides the placeholder's
     * type from the next lookup on.
     */
    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public boolean getShowEmpty() {
        return showEmpty;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still counts one row so the placeholder can be shown; a list of 5
        // gives 5.
        if (playlists == null || playlists.isEmpty()) {
            return 1;
        }
        return playlists.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (getItemAt(position) != null) {
            return 69;
        } else if (getShowEmpty()){
            return 87;
        } else {
            return 0;
        }
    }
}
