/*
 * Shows Topic entries as singer tiles with avatar and name, plus an optional trailing "view all"
 * tile. A normal tile loads the avatar with an album placeholder and, when clicked, passes the
 * topic to onTopicAction. The extra slot from BaseHomeAdapter shows only the view-all layout and
 * sends the stored title to onViewTagClick. Visibility is set for every child view in both
 * branches because holders are reused between the two kinds of tile.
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

public class SingerAdapter extends BaseHomeAdapter<Topic> {

    public SingerAdapter(Context context, List<Topic> items, HomeClickListener listener) {
        super(context, items, listener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // A null item marks the trailing view-all slot, or any position past the list.
        final Topic item = getItem(position);
        if (item != null) {

            // Unlike the cover-only tiles, this tile shows the title view too, filled with the
            // singer name.
            viewHolder.setViewVisibility(R.id.image, true);
            viewHolder.setViewVisibility(R.id.layout_view_all, false);
            viewHolder.setViewVisibility(R.id.tvTitle, true);
            viewHolder.setText(R.id.tvTitle, item.getName());
            View imageView = viewHolder.findView(R.id.image);
            if (imageView instanceof ImageView) {
                // The adapter position is passed through to the loader along with the avatar.
                ImageLoader.loadImageWithAlbumPlaceholder(item.getAvatar(), (ImageView) imageView, position);
            }

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTopicAction(item);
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
                        // Sends the clicked view and the title set through setViewAllTitle.
                        listener.onViewTagClick(v, getViewAllTitle());
                    }
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_child_singer_home, null);
        BaseViewHolder holder = new BaseViewHolder(rootView);
        return holder;
    }
}
