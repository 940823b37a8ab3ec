/*
 * Supplies a BaseFeedAdapter list with AllModel items. Each position is looked up in the held
 * list, and the item's type code picks the view type. Holders that are MediaItemView get bound
 * with the item; any other holder is left untouched.
 */
package com.jalrolix.keeng.home.adapter;

import android.content.Context;

import com.jalrolix.keeng.adapter.BaseFeedAdapter;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.MediaItemView;
import com.jalrolix.keeng.model.AllModel;

import java.util.List;

import app.util.ExceptionUtils;

public class ExtendedModelAdapter extends BaseFeedAdapter {

    protected List<AllModel> models;

    public ExtendedModelAdapter(Context ctx, List<AllModel> models, String extraInfo) {
        super(ctx, extraInfo);
        this.models = models;
    }

    /**
     * Returns null when the list is null or the lookup fails. Any exception from the lookup, such
     * as an out-of-range position, is logged under tag rather than thrown, so every caller must
     * handle null.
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
        // The item passed to bind may be null when getItemAt failed for this position.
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
        // A missing item gets view type 0, the same as an unmapped type code.
        if (model == null) return 0;

        // Type codes 1, 2, 3 and 911 each map to their own view type; for example, a model of type
        // 3 yields 115.
        switch (model.getType()) {
            case 1:
                return 114;
            case 2:
                return 116;
            case 3:
                return 115;
            case 911:
                return 122;
        }

        return 0;
    }
}
