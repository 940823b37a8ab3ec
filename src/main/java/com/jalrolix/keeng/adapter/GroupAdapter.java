/*
 * Abstract base for sectioned lists in which each GroupModel is one section. A group's name fills
 * the header row, its getDatas list sets how many rows the section has, and isShowHeader decides
 * whether the header is drawn, while subclasses supply the item rows. Clicks go first to
 * SectionAdapter's own handling and then to an optional ItemSelectListener. The groups list is
 * shared state that setGroups replaces and getGroups may create.
 */
package com.jalrolix.keeng.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.callback.ItemSelectListener;
import com.jalrolix.keeng.control.SectionAdapter;
import com.jalrolix.keeng.model.GroupModel;
import com.vttm.keeng.R;

import java.util.ArrayList;

public abstract class GroupAdapter extends SectionAdapter {
    protected LayoutInflater inflater;
    protected ArrayList<GroupModel> groups;
    private ItemSelectListener listener;

    public GroupAdapter(Activity activity, ArrayList<GroupModel> groups, String tag) {
        super(activity, tag);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
    }

    @Override
    public int getItemViewType(int section, int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getSectionHeaderView(int section, View inputView, ViewGroup parent) {
        // The header view is inflated once and its holder is kept in the view's tag, so a recycled
        // view skips inflation and findViewById and only has its title reset.
        HeaderHolder holder;
        View view = null;
        if (inputView == null) {
            holder = new HeaderHolder();
            view = inflater.inflate(R.layout.holder_header_abc, null);
            ImageView avatar = (ImageView) view.findViewById(R.id.a_m_image);
            ImageView star = (ImageView) view.findViewById(R.id.a_m_star);
            holder.title = (TextView) view.findViewById(R.id.a_m_title);
            // Marking the title selected is what starts marquee scrolling of long names when the
            // layout sets ellipsize to marquee.
            holder.title.setSelected(true);
            view.setTag(holder);
        } else {
            view = inputView;
            holder = (HeaderHolder) inputView.getTag();
        }
        // section must be a valid index into groups, because no bounds check is made here.
        GroupModel group = this.groups.get(section);
        holder.title.setText(group.getName());
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
        // section and position are passed on unchanged, so the listener gets the row's place
        // within its section rather than a flat index.
        super.onItemClick(parent, view, section, position, id);
        if (listener != null)
            listener.onItemSelected(parent, view, section, position, id);
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewTypeCount() {
        return 100;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        if (groups == null)
            return 0;

        return this.groups.size();
    }

    @Override
    public boolean hasSectionHeader(int section) {
        // groups must be non-null here, and an index outside the list gives no header instead of
        // an exception.
        if (section >= 0 && section < groups.size())
            return groups.get(section).isShowHeader();

        return false;
    }

    public ArrayList<GroupModel> getGroups() {
        // Creates an empty list on first access, so callers can add to it and the adapter sees
        // that same list.
        if (groups == null)
            groups = new ArrayList<>();
        return groups;
    }

    public void setGroups(ArrayList<GroupModel> groups) {
        this.groups = groups;
    }

    @Override
    public int getCountForSection(int section) {
        // The row count is the size of the section's data list: a group holding four items gives
        // four rows, and an out-of-range section gives zero.
        if (section < groups.size() && section >= 0)
            return groups.get(section).getDatas().size();

        return 0;
    }

    @Override
    public Object getItem(int position) {
        try {
            return groups.get(position).getDatas();
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class HeaderHolder {
        public TextView title;
    }
}
