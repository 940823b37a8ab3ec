/*
 * Shows Topic covers as tiles, with an optional trailing "view all" tile. A normal tile loads the
 * topic cover image and, when clicked, hands the topic to the listener's onTopicMore. The tile in
 * the extra slot from BaseHomeAdapter forwards the stored view-all title to onViewTagClick. Both
 * branches set visibility for every child view because holders are reused between the two kinds of
 * tile.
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

public class CategoryAdapter extends BaseHomeAdapter<Topic> {

    public CategoryAdapter(Context context, List<Topic> items, HomeClickListener listener) {
        super(context, items, listener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // A null item here means either the trailing view-all slot or a position past the list.
        final Topic item = getItem(position);
        if (item != null) {

            // All three views are set explicitly, so a holder reused from a view-all tile does not
            // keep that tile's layout.
            viewHolder.setViewVisibility(R.id.image, true);
            viewHolder.setViewVisibility(R.id.layout_view_all, false);
            viewHolder.setViewVisibility(R.id.tvTitle, false);
            View imageView = viewHolder.findView(R.id.image);
            if (imageView instanceof ImageView) {
                // The adapter position is passed to the loader as well as the image, so the same
                // index reaches the image loader.
                ImageLoader.loadVideoByTime(item.getCover(), (ImageView) imageView, position);
            }

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTopicMore(item);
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
                        // Passes the clicked view and the title set through setViewAllTitle, which
                        // may be null if it was never set.
                        listener.onViewTagClick(v, getViewAllTitle());
                    }
                }
            });
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_child_category_home, null);
        BaseViewHolder holder = new BaseViewHolder(rootView);
        return holder;
    }
}
