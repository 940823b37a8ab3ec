/*
 * Feeds a RecyclerView with Topic items, each shown in a PersonItemHolder with its name and
 * thumbnail. getItemAt returns null rather than throwing, and that null decides the view type: 21
 * for a topic and 24 otherwise.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.PersonItemHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.Topic;

import java.util.List;

public class TopicAdapter extends BaseFeedAdapter {

    private List<Topic> topics;


    public TopicAdapter(Context context, List<Topic> topics, String descriptions) {
        super(context, descriptions);
        this.topics = topics;
    }

    @Override
    public Topic getItemAt(int pos) {
        // Exceptions from the lookup are logged and give null.
        Topic info = null;
        if (topics != null) {
            try {
                info = topics.get(pos);
            } catch (ArrayIndexOutOfBoundsException e) {
                ExceptionUtils.logException(tag, e);
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
        }
        return info;
    }

    @Override
    public void onBindViewHolder(BaseHolder itemHolder, int i) {
        if (itemHolder instanceof PersonItemHolder) {
            PersonItemHolder holder = (PersonItemHolder) itemHolder;
            Topic data = getItemAt(i);
            // A null topic skips binding entirely.
            if (data != null) {
                holder.nameText.setText(data.getName());
                // The row position is passed along with the avatar URL and the target image view.
                ImageLoader.loadAlbumThumb(data.getAvatar(), holder.coverImage, i);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (topics != null) {
            return topics.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        Topic item = getItemAt(position);
        if (item != null) {

            // All topics share one view type whatever their content.
            return 21;


        } else {
            // footer
            return 24;
        }
    }


}
