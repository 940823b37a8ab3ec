/*
 * Supplies a BaseFeedAdapter list with AllModel items. Each position is looked up in the held
 * list, and the item's type code picks the view type. Holders that are MediaItemView are bound
 * with the item.
 */
package com.jalrolix.keeng.home.adapter;

import android.content.Context;

import com.jalrolix.keeng.adapter.BaseFeedAdapter;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.MediaItemView;
import com.jalrolix.keeng.model.AllModel;

import java.util.List;

import app.util.ExceptionUtils;

public class ModelAdapter extends BaseFeedAdapter {

    protected List<AllModel> models;

    public ModelAdapter(Context ctx, List<AllModel> models, String extraInfo) {
        super(ctx, extraInfo);
        this.models = models;
    }

    /**
     * Returns null when the list is null or the lookup fails. Any exception, such as an
     * out-of-range position, is logged under tag instead of thrown.
     */
    @Override
    public AllModel getItemAt(int position) {
        if (models != null) {
            try {
                return models.get(position);
            } catch (ArrayIndexOutOfBoundsException e) {
                ExceptionUtils.logException(tag, e);
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
            return null;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Other holder types stay unbound, and the item passed may be null.
        if (holder instanceof MediaItemView) {
            ((MediaItemView) holder).bind(context, getItemAt(position));
        }
    }

    @Override
    public int getItemCount() {
        return models != null && models.size() > 0 ? models.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        AllModel model = getItemAt(position);
        // A missing item gets view type 0, as does any unmapped type code.
        if (model == null) return 0;

        // Only type codes 1, 2 and 3 are mapped; for example, type 1 yields 117, while type 911
        // falls through to 0.
        switch (model.getType()) {
            case 1:
                return 117;
            case 2:
                return 116;
            case 3:
                return 115;
        }

        return 0;
    }
}
