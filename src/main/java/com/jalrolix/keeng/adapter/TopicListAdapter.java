/*
 * Shows topics as image rows, one per Topic, each bound with the topic's name and its cover loaded
 * through ImageLoader.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.ImageItemHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.Topic;

import java.util.List;

public class TopicListAdapter extends BaseFeedAdapter {


    List<Topic> topics;

    public TopicListAdapter(Context context, List<Topic> homeTopic, String tag) {
        super(context, tag);
        topics = homeTopic;
    }

    @Override
    public Topic getItemAt(int position) {
        // topics is not null-checked here; a null list or a bad position throws inside the try, is
        // logged, and yields null.
        try {
            return topics.get(position);
        } catch (IndexOutOfBoundsException e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder baseHolder, int position) {
        if (baseHolder instanceof ImageItemHolder) {
            ImageItemHolder holder = (ImageItemHolder) baseHolder;
            final Topic topic = getItemAt(position);
            holder.title.setText(topic.getName());
            ImageLoader.loadTabImage(topic.getCover(), holder.image,
                    position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (topics != null)
            return topics.size();
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose topic lookup returns null get code 24 and all others 40.
        if (getItemAt(position) == null) {
            return 24;
        }
        return 40;
    }
}
