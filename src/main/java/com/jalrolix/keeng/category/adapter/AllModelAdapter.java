/*
 * Adapts a list of AllModel entries into a feed. getItemAt looks up an entry by position, and
 * getItemViewType maps the entry's type code to a view type. onBindViewHolder hands the entry to
 * whichever of the two media holder kinds was created for it, and holders of any other kind are
 * left unbound.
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

public class AllModelAdapter extends BaseFeedAdapter {
    /**
     * May be null, and every method then behaves as for an empty list.
     */
    protected List<AllModel> items;

    public AllModelAdapter(Context context, List<AllModel> items, String tag) {
        super(context, tag);
        this.items = items;
    }

    @Override
    public AllModel getItemAt(int adapterPosition) {
        // A failing lookup, such as position 5 in a list of 5, is logged and falls through to
        // return null instead of throwing.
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
        // A null entry gets view type 24 when it sits at the last position and 0 otherwise, so
        // with 5 items a null at position 4 gives 24.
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
            case 20:
            case 100:
            default:
                return 31;
        }
    }
}
