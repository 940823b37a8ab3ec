package com.jalrolix.keeng.control;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.jalrolix.keeng.callback.ItemSelectListener;

/**
 * List adapter made of sections, each an optional header row followed by its item rows. The list
 * positions are mapped to (section, row) pairs; headers are not clickable. Used with
 * {@link HeaderListView}, which keeps the current section's header pinned at the top.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    protected Context context;
    protected String tag;
    private ItemSelectListener itemSelectListener;

    public SectionAdapter(Activity context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract boolean hasSectionHeader(int section);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * The view of one item row. Subclasses override this or getChildView.
     */
    public View getChildRowView(int section, int row, View convertView, ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " overrides neither getChildRowView nor getChildView");
    }

    public View getChildView(int section, int row, View convertView, ViewGroup parent) {
        return getChildRowView(section, row, convertView, parent);
    }

    public abstract int getItemViewType(int section, int row);

    public abstract int getItemViewTypeCount();

    public abstract int getSectionHeaderViewType(int section);

    public abstract int getSectionHeaderViewTypeCount();

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * An item row was clicked; tells the item-select listener, if any.
     */
    public void onItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(parent, view, section, row, id);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int section = getSectionForPosition(position);
        if (section < 0 || isSectionHeader(position)) return;
        onItemClick(parent, view, section, getRowForPosition(position), id);
    }

    @Override
    public int getCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            if (hasSectionHeader(s)) count++;
            count += getCountForSection(s);
        }
        return count;
    }

    /**
     * The section of a list position, or -1 past the end.
     */
    int getSectionForPosition(int position) {
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            int size = getCountForSection(s) + (hasSectionHeader(s) ? 1 : 0);
            if (position < size) return s;
            position -= size;
        }
        return -1;
    }

    /**
     * The row within its section of a list position; -1 for a header or past the end.
     */
    int getRowForPosition(int position) {
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            if (hasSectionHeader(s)) {
                if (position == 0) return -1;
                position--;
            }
            int rows = getCountForSection(s);
            if (position < rows) return position;
            position -= rows;
        }
        return -1;
    }

    boolean isSectionHeader(int position) {
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            if (hasSectionHeader(s)) {
                if (position == 0) return true;
                position--;
            }
            int rows = getCountForSection(s);
            if (position < rows) return false;
            position -= rows;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getChildView(section, getRowForPosition(position), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    /**
     * Item types come first, header types follow them.
     */
    @Override
    public int getItemViewType(int position) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getItemViewTypeCount() + getSectionHeaderViewType(section);
        }
        return getItemViewType(section, getRowForPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }
}
