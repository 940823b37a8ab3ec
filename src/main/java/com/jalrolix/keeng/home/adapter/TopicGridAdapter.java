/*
 * Binds Topic entries into grid cells with an image and a title. When the base adapter's footer is
 * enabled, a position with no item is drawn as a view-all cell instead. Topic taps go to
 * onTopicMoreClick on the HomeListener, or else to onTopicItemClick on the HomeItemListener.
 * Footer taps go to onFooterClick with the footer position, or else to onFooterItemClick with the
 * category id and name stored through the setters.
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
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class TopicGridAdapter extends HomeBaseAdapter<Topic> {
    HomeItemListener listener;

    /**
     * Used only by the footer tap fallback; if the setters are never called, the listener receives
     * null and 0.
     */
    String categoryName;
    int categoryId;

    public TopicGridAdapter(Context context, List<Topic> topics) {
        super(context, topics);
    }

    public TopicGridAdapter(Context context, List<Topic> items, HomeListener homeListener) {
        super(context, items, homeListener);
    }

    public void setListener(HomeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, final int position) {
        final Topic item = getItem(position);
        final BaseViewHolder holder = baseHolder;
        if (item == null) {
            // A null item with the footer off leaves the holder as it was. With the footer on, the
            // image and title are hidden and the view-all layout is shown.
            if (!isShowFooter()) return;
            holder.setVisible(R.id.image, false);
            holder.setVisible(R.id.tvTitle, false);
            holder.setVisible(R.id.layout_view_all, true);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeListener != null)
                        homeListener.onFooterClick(v, getFooterPosition());
                    else if (listener != null)
                        listener.onFooterItemClick(v, categoryId, categoryName);
                }
            });
        } else {
            // Visibility is reset for every topic row, because the same holder may have been the
            // footer before.
            holder.setVisible(R.id.image, true);
            holder.setVisible(R.id.layout_view_all, false);
            holder.setVisible(R.id.tvTitle, true);
            holder.setText(R.id.tvTitle, item.getName());
            View view = holder.findView(R.id.image);

            // The image load is skipped when the view found under R.id.image is not an ImageView.
            if (view instanceof ImageView){
                ImageLoader.loadImageWithAlbumPlaceholder(item.getAvatar(), ((ImageView) view), position);
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeListener != null)
                        homeListener.onTopicMoreClick(item);
                    else if (listener != null)
                        listener.onTopicItemClick(v, item);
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_hot_singer_edm, null);
        return new BaseViewHolder(view);
    }
}
