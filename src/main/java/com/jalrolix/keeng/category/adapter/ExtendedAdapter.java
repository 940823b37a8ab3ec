/*
 * Keeps its parent adapter's lookup and binding and changes only how entry types map to view
 * types.
 */
package com.jalrolix.keeng.category.adapter;

import android.content.Context;

import com.jalrolix.keeng.adapter.AllModelAdapter2;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.model.AllModel;

import java.util.List;

public class ExtendedAdapter extends AllModelAdapter2 {

    public ExtendedAdapter(Context context, List<AllModel> items, String tag) {
        super(context, items, tag);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        AllModel model = getItemAt(position);
        if (model == null) {
            if (position == getItemCount() - 1) {
                return 24;
            }
            return 0;
        }

        // Reads the type field directly. Type 1 yields 38, types 2 and 101 give 59, type 3 gives
        // 60, and any other type gives 31.
        switch (model.type) {
            case 1:
                return 38;
            case 2:
            case 101:
                return 59;
            case 3:
                return 60;
            default:
                return 31;
        }
    }
}
