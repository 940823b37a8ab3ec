/*
 * Adapts a list of AllModel entries for a feed. It looks entries up by position, binds them into
 * media action or media item holders, and maps each entry's type to a view type. Unlike its
 * sibling adapters, it sends every type not listed to view type 0.
 */
package com.jalrolix.keeng.category.adapter;

import android.content.Context;

import com.jalrolix.keeng.adapter.BaseFeedAdapter;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.MediaActionHolder;
import com.jalrolix.keeng.holder.MediaItemView;
import com.jalrolix.keeng.model.AllModel;

import app.util.ExceptionUtils;

import java.util.List;

public class ModelListAdapter extends BaseFeedAdapter {
    /**
     * May be null, and every method then behaves as for an empty list.
     */
    protected List<AllModel> items;

    public ModelListAdapter(Context context, List<AllModel> items, String tag) {
        super(context, tag);
        this.items = items;
    }

    @Override
    public AllModel getItemAt(int adapterPosition) {
        // An out-of-range or otherwise failing lookup is logged and falls through to return null
        // instead of throwing.
        if (items != null) {
            try {
                return items.get(adapterPosition);
            } catch (ArrayIndexOutOfBoundsException ex) {
                ExceptionUtils.logException(tag, ex);
            } catch (Exception ex) {
                ExceptionUtils.logException(tag, ex);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof MediaActionHolder) {
            AllModel entry = getItemAt(position);
            ((MediaActionHolder) holder).bind(context, entry);
        } else if (holder instanceof MediaItemView) {
            AllModel entry = getItemAt(position);
            ((MediaItemView) holder).bind(context, entry);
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
        AllModel model = getItemAt(position);
        // A null entry gets view type 24 only at the last position and 0 elsewhere, so with 3
        // items a null at position 2 gives 24.
        if (model == null) {
            if (position == getItemCount() - 1) {
                return 24;
            }
            return 0;
        }
        switch (model.getType()) {
            case 1:
                return 30;
            case 2:
            case 101:
                return 59;
            case 3:
                return 60;
            default:
                return 0;
        }
    }
}
