/*
 * Shows a list of CategoryModel rows in a feed. getItemCount sizes the list, and getItemViewType
 * marks each present item as type 77. onCreateViewHolder inflates a CategoryHolder for that type,
 * and onBindViewHolder hands the holder its model. Taps are reported through the
 * CategorySelectListener that each holder receives, and any other view type is left to the base
 * adapter.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.callback.CategorySelectListener;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.CategoryHolder;
import com.jalrolix.keeng.model.CategoryModel;
import com.vttm.keeng.R;

import java.util.List;

public class CategoryAdapter extends BaseFeedAdapter {
    List<CategoryModel> categories;
    CategorySelectListener selectListener;

    public CategoryAdapter(Context context, List<CategoryModel> data, String tag, CategorySelectListener selectListener) {
        super(context, tag);
        this.categories = data;
        this.selectListener = selectListener;
    }

    @Override
    public CategoryModel getItemAt(int position) {
        // An out-of-range position or a null list is logged and gives null instead of throwing,
        // and getItemViewType below relies on that null to choose type 0.
        try {
            return categories.get(position);
        } catch (IndexOutOfBoundsException e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        if (holder instanceof CategoryHolder) {
            CategoryHolder categoryHolder = (CategoryHolder) holder;
            CategoryModel category = getItemAt(position);
            categoryHolder.bind(category);
        }
    }

    @Override
    public int getItemCount() {
        if (categories != null)
            return categories.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        CategoryModel category = getItemAt(position);
        // With three categories, for example, position 2 gives 77 and position 5 gives 0, which
        // onCreateViewHolder passes on to the base adapter.
        if (category == null) {
            return 0;
        } else {
            return 77;
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 77) {
            View v = LayoutInflater.from(context).inflate(R.layout.holder_bottom_sheet, parent, false);
            return new CategoryHolder(v, selectListener);
        } else
            return super.onCreateViewHolder(parent, viewType);
    }
}
