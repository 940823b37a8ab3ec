/*
 * Shows Topic items as TypeHolder tiles, each with a video thumbnail loaded from the topic image
 * and a marker on chosen topics. Taps are forwarded as onTopicClick to a listener set through
 * setListener. getItemAt feeds both getItemViewType and onBindViewHolder, so an absent topic gets
 * type 0 and is left unbound, and holder creation for type 113 is left to the base adapter.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.view.View;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.callback.TopicActionListener;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.TypeHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.Topic;

import java.util.List;

public class SelectableTopicImageAdapter extends BaseFeedAdapter {
    List<Topic> topics;
    TopicActionListener topicListener;

    public SelectableTopicImageAdapter(Context context, List<Topic> data, String tag) {
        super(context, tag);
        this.topics = data;
    }

    @Override
    public Topic getItemAt(int position) {
        Topic t = null;
        // A null list returns null, and any exception from get, such as an out-of-range position,
        // is logged and also returns null.
        if (topics != null) {
            try {
                t = topics.get(position);
            } catch (ArrayIndexOutOfBoundsException e) {
                ExceptionUtils.logException(tag, e);
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
        }
        return t;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof TypeHolder) {
            TypeHolder typeHolder = (TypeHolder) holder;
            Topic topic = getItemAt(position);
            if (topic != null) {
                // Both visibility states are set because a reused holder would otherwise keep the
                // marker from its previous topic.
                if (topic.isChoose()) {
                    typeHolder.typeChoose.setVisibility(View.VISIBLE);
                } else {
                    typeHolder.typeChoose.setVisibility(View.GONE);
                }
                ImageLoader.loadVideoThumb(topic.getImage() ,typeHolder.typeIcon, position);
                // A new handler on each bind captures this row's topic and position, and the
                // listener field is read at tap time, so it may be set after binding.
                typeHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (topicListener != null) {
                            topicListener.onTopicClick(v, topic, position);
                        }
                    }
                });
            }
        }
    }

    public void setListener(TopicActionListener topicListener) {
        this.topicListener = topicListener;
    }

    @Override
    public int getItemCount() {
        if (topics != null)
            return topics.size();
        return 0;

    }

    @Override
    public int getItemViewType(int position) {
        Topic item = getItemAt(position);
        // With three topics, for example, position 2 gives 113 and position 3 gives 0.
        if (item == null) {
            return 0;
        } else {
            return 113;
        }
    }
}
