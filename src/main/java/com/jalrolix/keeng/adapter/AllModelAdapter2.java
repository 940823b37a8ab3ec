/*
 * Backs a flat RecyclerView list of AllModel entries with no footer row. getItemViewType picks a
 * layout code from each item's type. onBindViewHolder then hands the item at the same position to
 * whichever of the two holder kinds was created for that row.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.MediaActionHolder;
import com.jalrolix.keeng.holder.MediaItemView;
import com.jalrolix.keeng.model.AllModel;

import java.util.List;

public class AllModelAdapter2 extends BaseFeedAdapter {
    protected List<AllModel> items;

    public AllModelAdapter2(Context context, List<AllModel> listData, String tag) {
        super(context, tag);
        items = listData;
        setFooterEnabled(false);
    }

    @Override
    public AllModel getItemAt(int position) {
        if (items != null)
            try {
                return items.get(position);
            } catch (ArrayIndexOutOfBoundsException e) {
                ExceptionUtils.logException(tag, e);
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
        // Reached for a null list, or after a bad position or other exception has been logged, so
        // callers get null rather than a thrown exception.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof MediaActionHolder) {
            AllModel allModel = getItemAt(position);
            ((MediaActionHolder) holder).bind(context, allModel);
        } else if (holder instanceof MediaItemView) {
            AllModel allModel = getItemAt(position);
            ((MediaItemView) holder).bind(context, allModel);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        AllModel item = getItemAt(position);
        if (item == null) {
            // A null entry in the last row maps to code 24 and a null anywhere else to 0, so the
            // type switch below never sees null.
            if (position == getItemCount() - 1)
                return 24;
            return 0;
        }

        // Types are paired: 1 and 415 share code 110, 3 and 416 share 32, and any other type falls
        // through to 31.
        switch (item.getType()) {
            case 1:
            case 415:
                return 110;
            case 3:
            case 416:
                return 32;
        }
        return 31;
    }
}
