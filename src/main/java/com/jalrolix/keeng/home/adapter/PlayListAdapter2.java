/*
 * Binds a list of PlayListModel entries into ImageGridHolder feed rows with the name, an optional
 * creator line, an optional singer line, and either one cover or a four-image mosaic built from
 * the playlist's avatar list. getItemAt is the lookup used by both onBindViewHolder and
 * getItemViewType. It turns a null list or a failing lookup into null, so callers skip the row.
 * Taps on the row and on the more button are passed, with the bound position, to the listener
 * inherited from BaseFeedAdapter when one is set.
 */
package com.jalrolix.keeng.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalrolix.keeng.adapter.BaseFeedAdapter;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.ImageGridHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class PlayListAdapter2 extends BaseFeedAdapter
{
    /**
     * Held by reference from the constructor; a null list gives a count of zero and a null item
     * for every position.
     */
    List<PlayListModel> playLists;

    public PlayListAdapter2(Context context, List<PlayListModel> playLists, String tag)
    {
        super(context, tag);
        this.playLists = playLists;
    }

    /**
     * Returns null instead of throwing when the list is null or get fails, for example position 5
     * on a three-entry list; the exception is logged under the adapter tag.
     */
    @Override
    public PlayListModel getItemAt(int position)
    {
        if (playLists != null)
        {
            try
            {
                return playLists.get(position);
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                ExceptionUtils.logException(tag, e);
            }
            catch (Exception e)
            {
                ExceptionUtils.logException(tag, e);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder baseHolder, final int position)
    {
        if (!(baseHolder instanceof ImageGridHolder))
            return;
        ImageGridHolder holder = (ImageGridHolder) baseHolder;

        final PlayListModel item = getItemAt(position);
        if (item == null)
            return;
        holder.titleText.setText(item.getName());
        String createdUser = item.getNameUser();
        // Each optional text view is shown or hidden on every bind, because a recycled holder
        // keeps the visibility from its previous row.
        if (TextUtils.isEmpty(createdUser)) {
            holder.createdText.setVisibility(View.GONE);
        }else {
            holder.createdText.setVisibility(View.VISIBLE);
            holder.createdText.setText(context.getString(R.string.create_by, createdUser));
        }

        String singer = item.getSinger();
        if (TextUtils.isEmpty(singer)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(singer);
        }

        List<String> listAvatar = item.getListAvatar();
        // The avatar count picks the layout. None loads a thumbnail from an empty URL keyed by the
        // playlist id, one to three show only the first avatar with the extra images hidden, and
        // four or more fill the mosaic. For example, three avatars take the last branch and load
        // index 0 only.
        if (listAvatar.isEmpty()){
            holder.hideExtraImages();
            ImageLoader.loadAlbumThumb("", holder.topLeftImage, item.getId());
        }else if (listAvatar.size() >= 4){
            holder.showImages();

            // Each quadrant rounds only its own outer corner by 5 dp, so the four images together
            // form one rounded square; avatars beyond the fourth are ignored.
            RoundedCornersTransformation topLeftCorners = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
            ImageLoader.loadImageWithPlaceholder(holder.topLeftImage, listAvatar.get(0), 0, topLeftCorners);

            RoundedCornersTransformation topRightCorners = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
            ImageLoader.loadImageWithPlaceholder(holder.topRightImage, listAvatar.get(1), 1, topRightCorners);

            RoundedCornersTransformation bottomRightCorners = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
            ImageLoader.loadImageWithPlaceholder(holder.bottomRightImage, listAvatar.get(2), 2, bottomRightCorners);

            RoundedCornersTransformation bottomLeftCorners = new RoundedCornersTransformation(Utilities.dpToPx(context, 5.0F), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
            ImageLoader.loadImageWithPlaceholder(holder.bottomLeftImage, listAvatar.get(3), 3, bottomLeftCorners);

        }else {
            holder.hideExtraImages();
            ImageLoader.loadAlbumThumb(listAvatar.get(0), holder.topLeftImage, item.getId());
        }

        // Both listeners capture the position given to this bind and check the listener at tap
        // time, so a listener set after binding still receives taps.
        holder.rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onItemPlay(v, position);
                }
            }
        });
        holder.optionLayout.setVisibility(View.VISIBLE);
        holder.moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onItemFollow(v, position);
                }
            }
        });
    }


    @Override
    public int getItemCount()
    {
        return playLists != null ? playLists.size() : 0;
    }


    /**
     * Returns 0 whenever getItemAt yields null (null list or bad position) and 118 for every
     * playlist row.
     */
    @Override
    public int getItemViewType(int position)
    {
        PlayListModel item = getItemAt(position);
        if (item == null)
        {
            return 0;
        }
        return 118;
    }
}
