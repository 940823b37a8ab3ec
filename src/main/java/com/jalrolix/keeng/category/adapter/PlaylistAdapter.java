/*
 * Adapts a list of AllModel entries into a feed that mixes media rows with playlist grid cards,
 * and each entry's type picks its view type. Media holders receive the entry as is. Grid holders
 * receive it converted to a PlayListModel and filled with a title, a creator, a singer and up to
 * four cover images. Tapping a card opens the playlist through the hosting MainActivity, and
 * tapping its more button reports the position to the adapter's listener.
 */
package com.jalrolix.keeng.category.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.adapter.BaseFeedAdapter;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.ImageGridHolder;
import com.jalrolix.keeng.holder.MediaActionHolder;
import com.jalrolix.keeng.holder.MediaItemView;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class PlaylistAdapter extends BaseFeedAdapter {
    /**
     * May be null, and every method then behaves as for an empty list.
     */
    protected List<AllModel> items;

    public PlaylistAdapter(Context context, List<AllModel> items, String tag) {
        super(context, tag);
        this.items = items;
    }

    @Override
    public AllModel getItemAt(int adapterPosition) {
        // A failing lookup is logged and falls through to return null instead of throwing.
        if (items != null) {
            try {
                return items.get(adapterPosition);
            } catch (ArrayIndexOutOfBoundsException ex) {
                ExceptionUtils.logException(tag, ex);
            } catch (Exception ex) {
                ExceptionUtils.logException(tag, ex);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof MediaActionHolder) {
            AllModel entry = getItemAt(position);
            ((MediaActionHolder) holder).bind(context, entry);
        } else if (holder instanceof MediaItemView) {
            AllModel entry = getItemAt(position);
            ((MediaItemView) holder).bind(context, entry);
        } else if (holder instanceof ImageGridHolder) {
            ImageGridHolder gridHolder = (ImageGridHolder) holder;

            // The conversion can yield null, in which case text and images are left untouched but
            // both click handlers below are still attached.
            final PlayListModel playList = ConvertHelper.allModelToPlayList(getItemAt(position));

            if (playList != null) {
                // Sets the favorite flag on the converted playlist before it is shown or opened
                // from this card.
                playList.setFavorite(true);
                gridHolder.titleText.setText(playList.getName());
                String nameCreated = playList.getNameUser();
                // The creator line is hidden when there is no user name; otherwise it is formatted
                // through the create_by string resource.
                if (TextUtils.isEmpty(nameCreated)) {
                    gridHolder.createdText.setVisibility(View.GONE);
                } else {
                    gridHolder.createdText.setVisibility(View.VISIBLE);
                    gridHolder.createdText.setText(context.getString(R.string.create_by, nameCreated));
                }
                String singerText = playList.getSinger();
                if (TextUtils.isEmpty(singerText)) {
                    gridHolder.contentText.setVisibility(View.GONE);
                } else {
                    gridHolder.contentText.setVisibility(View.VISIBLE);
                    gridHolder.contentText.setText(singerText);
                }

                List<String> listAvatar = playList.getListAvatar();
                // The cover is chosen by avatar count. With none, an album image is loaded by
                // playlist id with an empty url into the top-left slot. One to three avatars use
                // only the first, and four or more fill all four slots, so three avatars still
                // show a single image.
                if (listAvatar.isEmpty()) {
                    gridHolder.hideExtraImages();
                    ImageLoader.loadAlbumByTime("", gridHolder.topLeftImage, playList.getId());

                } else if (listAvatar.size() >= 4) {
                    // four covers, each with one rounded corner
                    gridHolder.showImages();

                    // The radius is 5dp converted to pixels with zero margin, and each image
                    // rounds the corner that matches its own slot.
                    RoundedCornersTransformation transformation = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
                    ImageLoader.loadImageWithPlaceholder(gridHolder.topLeftImage, listAvatar.get(0), 0, transformation);

                    transformation = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                    ImageLoader.loadImageWithPlaceholder(gridHolder.topRightImage, listAvatar.get(1), 1, transformation);

                    transformation = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                    ImageLoader.loadImageWithPlaceholder(gridHolder.bottomRightImage, listAvatar.get(2), 2, transformation);

                    transformation = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                    ImageLoader.loadImageWithPlaceholder(gridHolder.bottomLeftImage, listAvatar.get(3), 3, transformation);
                } else {
                    gridHolder.hideExtraImages();
                    ImageLoader.loadAlbumByTime(listAvatar.get(0), gridHolder.topLeftImage, playList.getId());
                }
            }

            // The click opens the playList built above, captured at bind time, and does nothing
            // unless the host is a MainActivity.
            gridHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context != null && context instanceof MainActivity) {
                        ((MainActivity) context).openPlaylist(playList);
                    }
                }
            });

            // The options area is shown on every grid card, and its more button passes the
            // bind-time position to the listener when one is set.
            gridHolder.optionLayout.setVisibility(View.VISIBLE);
            gridHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemFollow(view, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives 24 at the last position and 0 elsewhere.
        AllModel model = getItemAt(position);
        if (model == null) {
            if (position == getItemCount() - 1) {
                return 24;
            }
            return 0;
        }
        switch (model.getType()) {
            case 1:
                return 30;
            case 2:
            case 101:
                return 59;
            case 3:
                return 60;
            // Types 20 and 100 get view type 43 here, and any type not listed gives 0.
            case 20:
            case 100:
                return 43;
            default:
                return 0;
        }
    }
}
