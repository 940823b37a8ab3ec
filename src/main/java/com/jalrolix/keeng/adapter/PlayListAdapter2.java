/*
 * Binds playlists into grid cells, each with a title, optional creator and singer lines, and a
 * cover built from the playlist's avatar URLs. A null list counts as zero rows. Taps on the cell
 * and on its more button go to the shared listener as onItemPlay and onItemFollow, carrying the
 * position from the bind.
 */
package com.jalrolix.keeng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.ImageGridHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.util.Utilities;
import app.util.ExceptionUtils;
import com.vttm.keeng.R;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PlayListAdapter2 extends BaseFeedAdapter {
    List<PlayListModel> playLists;

    public PlayListAdapter2(Context context, List<PlayListModel> playLists, String tag) {
        super(context, tag);
        this.playLists = playLists;
    }

    @Override
    public PlayListModel getItemAt(int position) {
        // A null list and an out-of-range index both give null; the out-of-range case is logged
        // first.
        if (playLists != null) {
            try {
                return playLists.get(position);
            } catch (ArrayIndexOutOfBoundsException ex) {
                ExceptionUtils.logException(tag, ex);
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
            return null;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final BaseHolder baseHolder, @SuppressLint("RecyclerView") final int position) {
        if (baseHolder instanceof ImageGridHolder) {
            ImageGridHolder holder = (ImageGridHolder) baseHolder;
            PlayListModel model = getItemAt(position);
            // A null entry skips all binding, so the reused cell keeps its earlier content.
            if (model != null) {
                holder.titleText.setText(model.getName());
                String nameUser = model.getNameUser();
                // An empty or null creator or singer hides its line with GONE. Both branches set
                // visibility because cells are reused across playlists.
                if (TextUtils.isEmpty(nameUser)) {
                    holder.createdText.setVisibility(View.GONE);
                } else {
                    holder.createdText.setVisibility(View.VISIBLE);
                    holder.createdText.setText(context.getString(R.string.create_by, nameUser));
                }

                String singer = model.getSinger();
                if (TextUtils.isEmpty(singer)) {
                    holder.contentText.setVisibility(View.GONE);
                } else {
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.contentText.setText(singer);
                }

                List<String> listAvatar = model.getListAvatar();

                // The cover depends on the avatar count. None falls back to the album thumbnail
                // keyed by the playlist id. Four or more fill all four tiles. One to three show
                // only the first URL in the top-left tile.
                if (listAvatar.isEmpty()) {
                    holder.hideExtraImages();
                    ImageLoader.loadAlbumThumb("", holder.topLeftImage, model.getId());
                } else if (listAvatar.size() >= 4) {
                    // Each tile rounds only its outer corner by 5dp, so the four read as one
                    // rounded square. The tiles take avatars 0-3 clockwise from the top-left, and
                    // any avatars past the fourth are unused.
                    holder.showImages();
                    RoundedCornersTransformation transform;
                    transform = new RoundedCornersTransformation(
                            Utilities.dpToPx(context, 5),
                            0, RoundedCornersTransformation.CornerType.TOP_LEFT);
                    ImageLoader.loadImageWithPlaceholder(holder.topLeftImage,
                            listAvatar.get(0), 0, transform);

                    transform = new RoundedCornersTransformation(
                            Utilities.dpToPx(context, 5),
                            0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                    ImageLoader.loadImageWithPlaceholder(holder.topRightImage,
                            listAvatar.get(1), 1, transform);

                    transform = new RoundedCornersTransformation(
                            Utilities.dpToPx(context, 5),
                            0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                    ImageLoader.loadImageWithPlaceholder(holder.bottomRightImage,
                            listAvatar.get(2), 2, transform);

                    transform = new RoundedCornersTransformation(
                            Utilities.dpToPx(context, 5),
                            0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                    ImageLoader.loadImageWithPlaceholder(holder.bottomLeftImage,
                            listAvatar.get(3), 3, transform);
                } else {
                    holder.hideExtraImages();
                    ImageLoader.loadAlbumThumb(listAvatar.get(0), holder.topLeftImage, model.getId());
                }
                // Both listeners capture the position passed to this bind and look up the listener
                // only when clicked.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemPlay(v, position);
                        }
                    }
                });
                // The option area is made visible on every bound cell.
                holder.optionLayout.setVisibility(View.VISIBLE);
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemFollow(v, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (playLists != null) {
            return playLists.size();
        }
        return 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Reads the list directly. It is only asked about positions below getItemCount, which is 0
        // for a null list. A null element gives 24; any other element gives 43.
        PlayListModel playListModel = playLists.get(position);
        if (playListModel == null) {
            return 24;
        } else {
            return 43;
        }
    }
}
