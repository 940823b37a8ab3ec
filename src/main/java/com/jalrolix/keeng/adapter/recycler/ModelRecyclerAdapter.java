/*
 * Wraps a list of AllModel items for a recycler whose view type is 0 for a missing item and 72 or
 * 73 otherwise, depending on useVipStyle. getItemAt is the single way items are read: it returns
 * null for a null list or a failed lookup instead of throwing, and both onBindViewHolder and
 * getItemViewType go through it. Binding fills only MediaItemView holders, then compares the
 * item's index in the playback service's song list with the activity's playback state to color the
 * title.
 */
package com.jalrolix.keeng.adapter.recycler;

import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.adapter.BaseFeedAdapter;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.MediaItemView;
import com.jalrolix.keeng.media.player.service.PlayMusicService;
import com.jalrolix.keeng.model.AllModel;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;

import java.util.List;

/**
 * Recycler list of media items that highlights the row of the song at the activity's playback
 * position and marks permission-restricted items.
 */
public class ModelRecyclerAdapter extends BaseFeedAdapter {

    private BaseActivity activity;
    private List<AllModel> models;
    /**
     * When true, every present item reports view type 73 instead of 72.
     */
    private boolean useVipStyle = false;

    public ModelRecyclerAdapter(BaseActivity activity, List<AllModel> models, String TAG) {
        super(activity, TAG);
        this.models = models;
        this.activity = activity;
    }

    /**
     * Any exception from the lookup is logged under tag and null returned, so position 5 on a
     * three-item list yields null.
     */
    @Override
    public AllModel getItemAt(int position) {
        try {
            if (models != null)
                return models.get(position);
        } catch (ArrayIndexOutOfBoundsException e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof MediaItemView) {
            AllModel model = getItemAt(position);
            MediaItemView mediaViewHolder = (MediaItemView) holder;
            mediaViewHolder.bind(context, model);
            // The row whose song stands at the current index (getPlaybackState) in the service's
            // queue gets the primary color and selected state, which lets a marquee title scroll.
            PlayMusicService service = activity.getPlayMusicService();
            // indexOf relies on AllModel equality; a model at queue index 2 is highlighted only
            // while getPlaybackState() returns 2, and a missing service leaves every row white.
            if (service != null && service.getSongList().indexOf(model) == activity.getPlaybackState()) {
                mediaViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.primary));
                mediaViewHolder.titleView.setSelected(true);
            } else {
                mediaViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.white));
                mediaViewHolder.titleView.setSelected(false);
            }
            // isPermission 1 shows the VIP icon and 0 the more icon; any other value returns early
            // and leaves the icon the holder already showed.
            if (model.getIsPermission() == 1) {
                mediaViewHolder.optionButton.setImageResource(R.drawable.ic_vip);
            } else if (model.getIsPermission() != 0) {
                return;
            } else {
                mediaViewHolder.optionButton.setImageResource(R.drawable.ic_more_media);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both count as zero items.
        return models != null && models.size() > 0 ? models.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        AllModel model = getItemAt(position);
        if (model == null) {
            return 0;
        }

        if (useVipStyle) {
            return 73;
        }

        return 72;
    }
}
