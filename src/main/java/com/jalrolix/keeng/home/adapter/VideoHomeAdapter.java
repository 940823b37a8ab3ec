/*
 * Binds AllModel videos into home cells with an image, a title and singer text. When the base
 * adapter's footer is enabled, a position with no item is drawn as a view-all cell instead. Video
 * taps set the item's source to 18 and go to onAllClick on the HomeListener, or else to
 * onAllItemClick on the HomeItemListener. Footer taps go to onFooterClick with the footer
 * position, or else to onFooterItemClick with the stored category id and name.
 */
package com.jalrolix.keeng.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolix.keeng.home.HomeItemListener;
import com.jalrolix.keeng.home.HomeListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class VideoHomeAdapter extends HomeBaseAdapter<AllModel> {
    HomeItemListener listener;

    /**
     * Read only when the footer is tapped without a HomeListener; unset values reach the listener
     * as null and 0.
     */
    String categoryName;
    int categoryId;

    public VideoHomeAdapter(Context context, List<AllModel> videos) {
        super(context, videos);
    }

    public VideoHomeAdapter(Context context, List<AllModel> items, HomeListener homeListener) {
        super(context, items, homeListener);
    }

    public void setListener(HomeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, final int position) {
        final AllModel item = getItem(position);
        final BaseViewHolder holder = baseHolder;
        if (item == null) {
            // With the footer off, a null item returns early and the recycled cell keeps its
            // previous content. Otherwise the image, title and content are hidden so only the
            // view-all layout shows.
            if (!isShowFooter()) return;
            holder.setVisible(R.id.image, false);
            holder.setVisible(R.id.tvTitle, false);
            holder.setVisible(R.id.tvContent, false);
            holder.setVisible(R.id.layout_view_all, true);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeListener != null)
                        homeListener.onFooterClick(v, getFooterPosition());
                    else if (listener != null)
                        listener.onFooterItemClick(v, categoryId,categoryName);
                }
            });
        } else {
            // All four visibilities are set again, because a holder that was last the footer would
            // otherwise keep its views hidden.
            holder.setVisible(R.id.image, true);
            holder.setVisible(R.id.tvTitle, true);
            holder.setVisible(R.id.tvContent, true);
            holder.setVisible(R.id.layout_view_all, false);
            holder.setText(R.id.tvTitle, item.getName());
            holder.setText(R.id.tvContent, item.getSinger());
            View imv = holder.findView(R.id.image);
            // The load is skipped when the view under R.id.image is not an ImageView; the position
            // goes to the loader as a long.
            if (imv instanceof ImageView){
                ImageLoader.loadImageWithAlbumPlaceholder(item.getImage(), ((ImageView) imv), (long) position);

            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeListener != null) {
                        item.setSource(18);
                        homeListener.onAllClick(item);
                    } else {
                        if (listener != null) listener.onAllItemClick(v, item);
                    }
                }
            });
        }

    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_media_video_home_edm, null);
        return new BaseViewHolder(view);
    }
}
