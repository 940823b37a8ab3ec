/*
 * Binds Topic entries into PersonItemHolder feed rows that show the name and an album thumbnail.
 * getItemAt returns null for a null list or a failing lookup, and both binding and getItemViewType
 * treat that null as an empty row.
 */
package com.jalrolix.keeng.home.adapter;

import android.content.Context;

import com.jalrolix.keeng.adapter.BaseFeedAdapter;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.PersonItemHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.Topic;

import app.util.ExceptionUtils;

import java.util.List;

public class TopicItemAdapter extends BaseFeedAdapter {
    private List<Topic> topics;

    public TopicItemAdapter(Context context, List<Topic> topics, String tag) {
        super(context, tag);
        this.topics = topics;
    }

    @Override
    public Topic getItemAt(int position) {
        if (topics != null) {
            // Any exception from get is logged under the tag and turned into a null return, for
            // example position 4 on a four-entry list.
            try {
                return topics.get(position);
            } catch (ArrayIndexOutOfBoundsException e) {
                ExceptionUtils.logException(tag, e);
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder baseHolder, final int position) {
        if (!(baseHolder instanceof PersonItemHolder))
            return;
        PersonItemHolder holder = (PersonItemHolder) baseHolder;

        final Topic item = getItemAt(position);
        if (item == null)
            return;

        holder.nameText.setText(item.getName());
        ImageLoader.loadAlbumThumb(item.getAvatar(), holder.coverImage, position);

    }

    @Override
    public int getItemCount() {
        return topics != null ? topics.size() : 0;
    }


    /**
     * Returns 0 when getItemAt yields null and 119 for every topic.
     */
    @Override
    public int getItemViewType(int position) {
        Topic item = getItemAt(position);
        if (item == null) {
            return 0;
        }
        return 119;
    }
}
