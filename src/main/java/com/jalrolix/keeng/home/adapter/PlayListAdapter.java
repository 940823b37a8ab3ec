/*
 * Fills a horizontal strip of playlists. Each cell shows a name, an optional creator line and a
 * cover built from the playlist's avatar images. When no playlist is found at a position and the
 * footer is enabled, the cell becomes a view-all tile instead. Clicks go first to the base class's
 * homeListener, set by the three-argument constructor. Otherwise they go to the HomeItemListener
 * given through setListener, where type and title are used only for footer clicks.
 */
package com.jalrolix.keeng.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.home.HomeItemListener;
import com.jalrolix.keeng.home.HomeListener;
import com.jalrolix.keeng.home.grid.CoverGridHolder;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PlayListAdapter extends HomeBaseAdapter<PlayListModel> {

    /**
     * Fallback click target, used only when homeListener is null.
     */
    HomeItemListener listener;
    /**
     * Section type and title, passed back on a footer click through the fallback listener.
     */
    int type;
    String title;

    public void setListener(HomeItemListener listener) {
        this.listener = listener;
    }

    public PlayListAdapter(Context context, List<PlayListModel> items) {
        super(context, items);
    }

    public PlayListAdapter(Context context, List<PlayListModel> items, HomeListener listener) {
        super(context, items, listener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // A null playlist sends this cell to the footer branch, but only when the footer is
        // enabled; otherwise the cell is left as it was.
        final PlayListModel playlist = getItem(position);
        if (playlist != null) {
            if (holder instanceof CoverGridHolder) {
                CoverGridHolder viewHolder = (CoverGridHolder) holder;

                // Cells are recycled between playlist and footer use, so each branch sets the
                // visibility of all three sub-layouts.
                holder.setVisible(R.id.layout_image, true);
                holder.setVisible(R.id.layout_title, true);
                holder.setVisible(R.id.layout_view_all, false);

                viewHolder.title.setText(playlist.getName());


                String nameUser = playlist.getNameUser();
                // The creator line is hidden when the user name is null or empty; otherwise it is
                // formatted through the create_by string.
                if (TextUtils.isEmpty(nameUser)) {
                    viewHolder.created.setVisibility(View.GONE);
                } else {
                    viewHolder.created.setVisibility(View.VISIBLE);
                    viewHolder.created.setText(context.getString(R.string.create_by, nameUser));
                }


                List<String> listImage = playlist.getListAvatar();
                // The avatar count picks the cover. With none, a single tile is loaded by playlist
                // id from an empty URL. With four or more, a 2x2 mosaic uses the first four. With
                // one to three, only the first is used; for example, 3 avatars show just avatar 0.
                if (listImage.isEmpty()) {
                    viewHolder.showTopLeftOnly();
                    ImageLoader.loadAlbumByTime("", viewHolder.topLeftImage, playlist.getId());
                } else if (listImage.size() >= 4) {
                    viewHolder.showAllImages();
                    // Each mosaic tile rounds only its outer corner with a 5dp radius, so the four
                    // tiles together form one rounded square. The third argument is the tile
                    // index, 0 to 3.
                    RoundedCornersTransformation topLeftCorners = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
                    ImageLoader.loadImageWithPlaceholder(viewHolder.topLeftImage, listImage.get(0), 0, topLeftCorners);
                    RoundedCornersTransformation topRightCorners = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                    ImageLoader.loadImageWithPlaceholder(viewHolder.topRightImage, listImage.get(1), 1, topRightCorners);
                    RoundedCornersTransformation bottomRightCorners = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                    ImageLoader.loadImageWithPlaceholder(viewHolder.bottomRightImage, listImage.get(2), 2, bottomRightCorners);
                    RoundedCornersTransformation bottomLeftCorners = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                    ImageLoader.loadImageWithPlaceholder(viewHolder.bottomLeftImage, listImage.get(3), 3, bottomLeftCorners);
                } else {
                    viewHolder.showTopLeftOnly();
                    ImageLoader.loadAlbumByTime(listImage.get(0), viewHolder.topLeftImage, playlist.getId());
                }
            }

            // A playlist click goes to homeListener when set, else to listener. If neither is set,
            // the click does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeListener != null) {
                        homeListener.onPlayListClick(playlist);
                    } else if (listener != null) {
                        listener.onPlayListItemClick(v, playlist);
                    }
                }
            });
        } else if (isShowFooter()) {
            holder.setVisible(R.id.layout_image, false);
            holder.setVisible(R.id.layout_title, false);
            holder.setVisible(R.id.layout_view_all, true);

            // A footer click sends the base class's footer position to homeListener, or the
            // section type and title to listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeListener != null) {
                        homeListener.onFooterClick(v, getFooterPosition());
                    } else if (listener != null) {
                        listener.onFooterItemClick(v, type, title);
                    }
                }
            });
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same cover layout and CoverGridHolder; footer cells reuse it by
        // toggling visibility.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_media_playlist_home_edm, null);
        return new CoverGridHolder(view);
    }
}
