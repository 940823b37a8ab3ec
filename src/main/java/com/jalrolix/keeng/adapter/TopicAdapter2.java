/*
 * Lists a topic's media in a RecyclerView with one header row in front: row 0 gets code 11 and
 * every later row maps to items[position - 1]. onBindViewHolder fills a title holder from a string
 * resource or from the topic's name, and a media holder from the shifted item.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.holder.MediaItemView;
import com.jalrolix.keeng.holder.TitleClickHolder;
import com.jalrolix.keeng.holder.TitleHolder;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.Topic;
import com.vttm.keeng.R;

import java.util.List;

public class TopicAdapter2 extends BaseFeedAdapter {
    private List<AllModel> items;
    private Topic topic;

    public TopicAdapter2(Context context, Topic topic, List<AllModel> listData, String tag) {
        super(context, tag);
        items = listData;
        this.topic = topic;
    }

    @Override
    public AllModel getItemAt(int position) {
        // row 0 is the header, so items start at position 1
        if (items != null)
            try {
                return items.get(position - 1);
            } catch (ArrayIndexOutOfBoundsException e) {
                ExceptionUtils.logException(tag, e);
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
        // A null list or an index outside it returns null after logging; with 4 items, rows 1 to 4
        // map to items 0 to 3.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof TitleClickHolder) {
            ((TitleClickHolder) holder).title.setText(context.getResources().getString(R.string.topic_cungnghe));
        } else if (holder instanceof MediaItemView) {
            AllModel allModel = getItemAt(position);
            ((MediaItemView) holder).bind(context, allModel);
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).titleView.setText(topic.getName());
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // One row more than the list holds, for the header; a null list still leaves the
            // header row.
            return items.size() + 1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 11;
        }
        AllModel item = getItemAt(position);
        if (item == null) {
            // A missing item gets code 24; item type 1 gives 110, type 3 gives 32, and anything
            // else 31.
            return 24;
        }

        switch (item.getType()) {
            case 1:
                return 110;
            case 3:
                return 32;
        }
        return 31;
    }
}
