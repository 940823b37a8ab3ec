/*
 * Feeds a RecyclerView with a list of AllModel items, turning each item's type into a view-type
 * code and binding rows through MediaActionHolder or MediaItemView. Every lookup goes through
 * getItemAt, which returns null instead of throwing, and a null item is what selects view type 24.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.MediaActionHolder;
import com.jalrolix.keeng.holder.MediaItemView;
import com.jalrolix.keeng.model.AllModel;

import java.util.List;

public class AllModelAdapter extends BaseFeedAdapter {
    protected List<AllModel> models;


    public AllModelAdapter(Context context, List<AllModel> models, String classType) {
        super(context, classType);
        this.models = models;
        // With the footer switched off, the row count is just the list size.
        setFooterEnabled(false);
    }

    @Override
    public AllModel getItemAt(int pos) {
        // Any exception from the lookup, such as an out-of-range position, is logged and null is
        // returned, so callers must handle null.
        AllModel info = null;
        if (models != null) {
            try {
                info = models.get(pos);
            } catch (ArrayIndexOutOfBoundsException e) {
                ExceptionUtils.logException(tag, e);
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
        }
        return info;
    }


    @Override
    public void onBindViewHolder(BaseHolder viewHolder, int i) {
        // Holders of other classes are left unbound; a matching holder gets the item even when it
        // is null.
        if (viewHolder instanceof MediaActionHolder) {
            AllModel data = getItemAt(i);
            ((MediaActionHolder) viewHolder).bind(context, data);
        } else if (viewHolder instanceof MediaItemView) {
            AllModel data = getItemAt(i);
            ((MediaItemView) viewHolder).bind(context, data);

        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero.
        return models != null && models.size() > 0 ? models.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        AllModel item = getItemAt(position);

        if (item != null) {
            int type = item.getType();
            // Several source types share one code: an item of type 415 returns 107, type 100
            // returns 31, and an unlisted type such as 5 falls through to 0.
            switch (type) {
                case 1:
                case 415:
                    return 107;
                case 2:
                case 20:
                case 100:
                case 101:
                    return 31;
                case 3:
                case 416:
                    return 111;
            }
            return 0;

        } else {
            // footer
            return 24;
        }
    }


}
