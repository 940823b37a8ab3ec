/*
 * Shows Topic covers as top-hit tiles, with an optional trailing "view all" tile. A normal tile
 * hides the title, loads the cover image and, when clicked, sends the topic to onTopicClick. The
 * extra slot from BaseHomeAdapter shows only the view-all layout and forwards the stored title to
 * onViewTagClick. Both branches set all three views' visibility, because holders are reused
 * between the two kinds of tile.
 */
package com.jalrolix.keeng.home.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrolix.keeng.home.listener.HomeClickListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class TopHitAdapter extends BaseHomeAdapter<Topic> {

    public TopHitAdapter(Context context, List<Topic> items, HomeClickListener listener) {
        super(context, items, listener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // A null item is the view-all slot, or a position past the list.
        final Topic item = getItem(position);
        if (item != null) {

            // All three views are set so that a holder reused from a view-all tile shows the cover
            // again.
            viewHolder.setViewVisibility(R.id.image, true);
            viewHolder.setViewVisibility(R.id.layout_view_all, false);
            viewHolder.setViewVisibility(R.id.tvTitle, false);
            View imageView = viewHolder.findView(R.id.image);
            if (imageView instanceof ImageView) {
                // The adapter position is given to the loader together with the cover.
                ImageLoader.loadVideoByTime(item.getCover(), (ImageView) imageView, position);
            }

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTopicClick(item);
                    }
                }
            });
        } else if (isShowViewAll()) {
            viewHolder.setViewVisibility(R.id.image, false);
            viewHolder.setViewVisibility(R.id.tvTitle, false);
            viewHolder.setViewVisibility(R.id.layout_view_all, true);

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Uses the title stored through setViewAllTitle, which may be null if it
                        // was never set.
                        listener.onViewTagClick(v, getViewAllTitle());
                    }
                }
            });
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_top_hit_home, null);
        BaseViewHolder holder = new BaseViewHolder(rootView);
        return holder;
    }
}
