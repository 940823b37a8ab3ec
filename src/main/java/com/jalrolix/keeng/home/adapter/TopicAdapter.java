/*
 * Binds Topic cover images into a home section with an optional "view all" footer cell, using the
 * same item-or-footer split as AllAdapter. An item bind shows only the image, loaded from the
 * topic's cover. The footer bind shows only the footer layout. A row tap goes to
 * HomeListener.onTopicClick when one is set, and otherwise to HomeItemListener.onTopicItemMore.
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

public class TopicAdapter extends HomeBaseAdapter<Topic> {

    HomeItemListener itemListener;
    /**
     * Reported to onFooterItemClick; the bind parameter of the same name shadows it, hence
     * TopicAdapter.this.position in the footer click.
     */
    int position;
    String extraInfo;

    public TopicAdapter(Context context, List<Topic> items) {
        super(context, items);
    }

    public TopicAdapter(Context context, List<Topic> items, HomeListener listener) {
        super(context, items, listener);
    }

    public void setItemListener(HomeItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final Topic topic = getItem(position);
        // A null topic marks the footer slot that the base count adds after at least 10 topics
        // when showFooter is set.
        if (topic != null) {
            holder.setVisible(R.id.image, true);
            holder.setVisible(R.id.layout_view_all, false);
            // The title stays hidden for topics, so this layout shows only the image.
            holder.setVisible(R.id.tvTitle, false);

            View view = holder.getView(R.id.image);
            if (view instanceof ImageView) {
                ImageLoader.loadVideoByTime(topic.getCover(), (ImageView) view, position);
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeListener != null)
                        homeListener.onTopicClick(topic);
                    else if (itemListener != null)
                        itemListener.onTopicItemMore(v, topic);
                }
            });
            return;
        }
        // With no topic and the footer off, the holder keeps its previous state.
        if (isShowFooter()) {
            holder.setVisible(R.id.image, false);
            holder.setVisible(R.id.tvTitle, false);
            holder.setVisible(R.id.layout_view_all, true);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Footer taps report the setFooterPosition value to HomeListener, but the
                    // setPosition value and extraInfo to HomeItemListener.
                    if (homeListener != null)
                        homeListener.onFooterClick(v, getFooterPosition());
                    else if (itemListener != null)
                        itemListener.onFooterItemClick(v, TopicAdapter.this.position, extraInfo);
                }
            });
            return;
        }
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout params are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_category_edm_home, null);
        return new BaseViewHolder(v);
    }

}
