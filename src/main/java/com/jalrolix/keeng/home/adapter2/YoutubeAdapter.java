/*
 * Shows a list of AllModel videos starting from the second element, so the first element is left
 * for display elsewhere. Each tile shows image, title and singer, and a click tags the item with
 * source 12 and passes it to onAllClick. getItemCount and getNextItem work together so that, with
 * view-all on, the position after the last video resolves to null and becomes the "view all" tile.
 */
package com.jalrolix.keeng.home.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolix.keeng.home.listener.HomeClickListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class YoutubeAdapter extends BaseHomeAdapter<AllModel> {

    public YoutubeAdapter(Context context, List<AllModel> items, HomeClickListener listener) {
        super(context, items, listener);
    }

    // Positions are shifted by one: the list's first item is skipped.
    public AllModel getNextItem(int position) {
        // Example with 5 items: position 3 reads index 4, and position 4 would need index 5, so it
        // returns null.
        if (getItems() != null && getItems().size() > (1 + position)) {
            return getItems().get(position + 1);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list size minus one skipped item, plus one view-all slot, which comes to
        // exactly the list size. For example, 10 items give 10 rows: positions 0 to 8 show indexes
        // 1 to 9, and position 9 gets null and becomes the tile. The threshold of 9 items keeps at
        // least 8 videos before the tile is added.
        if (isShowViewAll() && getItems() != null && getItems().size() >= 9) {
            return (getItems().size());
        }
        // Without view-all, the skipped first item is removed from the count: 6 items give 5 rows.
        if (getItems() != null)
            return getItems().size() - 1;
        else return 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        final AllModel item = getNextItem(position);
        if (item != null) {

            // All four views are set explicitly because a holder may have been used earlier for
            // the view-all tile.
            viewHolder.setViewVisibility(R.id.image, true);
            viewHolder.setViewVisibility(R.id.tvTitle, true);
            viewHolder.setViewVisibility(R.id.tvContent, true);
            viewHolder.setViewVisibility(R.id.layout_view_all, false);
            viewHolder.setText(R.id.tvTitle, item.getName());
            viewHolder.setText(R.id.tvContent, item.getSinger());
            View imageView = viewHolder.findView(R.id.image);
            if (imageView instanceof ImageView) {
                // The adapter position, not the list index, is what the loader receives here.
                ImageLoader.loadVideoByTime(item.getImage(), (ImageView) imageView, position);
            }

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        item.setSource(12);
                        listener.onAllClick(item);
                    }
                }
            });
        } else if (isShowViewAll()) {
            viewHolder.setViewVisibility(R.id.image, false);
            viewHolder.setViewVisibility(R.id.tvTitle, false);
            viewHolder.setViewVisibility(R.id.tvContent, false);
            viewHolder.setViewVisibility(R.id.layout_view_all, true);

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewTagClick(v, getViewAllTitle());
                    }
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_media_youtube_home, null);
        BaseViewHolder holder = new BaseViewHolder(rootView);
        return holder;
    }
}
