/*
 * Binds each Topic to a PersonItemHolder that shows the topic's name and an album image loaded
 * from its avatar. Present topics report view type 21 and absent ones report 24. Creating holders
 * for both types is left to the base adapter.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.PersonItemHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.Topic;

import java.util.List;

public class TopicAdapter3 extends BaseFeedAdapter {
    private List<Topic> topics;

    public TopicAdapter3(Context context, List<Topic> data, String tag) {
        super(context, tag);
        this.topics = data;
    }

    @Override
    public Topic getItemAt(int position) {
        Topic t = null;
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
        // The holder is cast without a check and the topic is used without a null test, so every
        // holder bound here must be a PersonItemHolder and the position must map to a topic in the
        // list.
        PersonItemHolder personHolder = (PersonItemHolder) holder;
        Topic topic = getItemAt(position);
        personHolder.nameText.setText(topic.getName());
        ImageLoader.loadAlbumImageById(topic.getAvatar(), personHolder.coverImage, position);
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
        // With three topics, for example, position 0 gives 21 and position 3 gives 24.
        if (item == null) {
            return 24;
        } else {
            return 21;
        }
    }
}
