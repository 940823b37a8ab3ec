/*
 * Binds song rows for a sectioned list, taking each child from the AllModel data of its section in
 * the inherited groups list and filling the inherited inflater-made layout. Each row shows either
 * a "more" button or an upload button, chosen by uploadMode when the row view is first inflated,
 * so setUploadMode must be called before rows are created to affect them. Click listeners are
 * re-attached on every bind and read the listener fields at click time, so setUploadListener and
 * setMoreListener can be called before or after rows appear.
 */
package com.jalrolix.keeng.adapter.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.keeng.adapter.GroupAdapter;
import com.jalrolix.keeng.callback.ModelActionListener;
import com.jalrolix.keeng.callback.ModelSelectListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.GroupIndex;
import com.jalrolix.keeng.model.GroupModel;
import com.vttm.keeng.R;

import java.util.ArrayList;

public class GroupSongAdapter extends GroupAdapter {

    /**
     * Receives the row's model when its upload button is clicked; while null, upload clicks do
     * nothing.
     */
    ModelSelectListener uploadListener;

    /**
     * Receives the clicked view and the row's model from the "more" button; while null, those
     * clicks do nothing.
     */
    ModelActionListener moreListener;

    /**
     * Read only when a row view is inflated, so recycled rows keep the button visibility they were
     * built with.
     */
    private boolean uploadMode = false;

    public GroupSongAdapter(Activity activity, ArrayList<GroupModel> groups, String TAG) {
        super(activity, groups, TAG);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int section, final int position, View convertView, ViewGroup parent) {
        SongHolder holder;
        // Builds a view and its SongHolder only when there is no convertView to recycle; a
        // recycled view already carries its holder as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_song_small, null);

            holder = new SongHolder();
            holder.image = convertView.findViewById(R.id.image);
            holder.title = convertView.findViewById(R.id.title);
            holder.singer = convertView.findViewById(R.id.singer);
            holder.listened = convertView.findViewById(R.id.listened);
            holder.btnMore = convertView.findViewById(R.id.btn_more);

            holder.btnUpload = convertView.findViewById(R.id.btnUpload);
            if (uploadMode) {
                holder.btnMore.setVisibility(View.GONE);
                holder.btnUpload.setVisibility(View.VISIBLE);
            } else {
                holder.btnMore.setVisibility(View.VISIBLE);
                holder.btnUpload.setVisibility(View.GONE);
            }
            convertView.setTag(holder);

        } else {
            holder = (SongHolder) convertView.getTag();
        }
        // Each child of a section is cast to AllModel, so a section holding another model type
        // throws a ClassCastException here.
        final AllModel model = (AllModel) groups.get(section).getDatas().get(position);
        // Section and row are stored on the more button as its tag, so code holding only that view
        // can find the row it came from.
        GroupIndex groupIndex = new GroupIndex();
        groupIndex.sec = section;
        groupIndex.row = position;

        // Replaced on every bind so a recycled row reports its current model, not the one it
        // showed before.
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreListener != null) {
                    moreListener.onModelClick(view, model);
                }
            }
        });
        holder.btnMore.setTag(groupIndex);
        if (model != null) {
            ImageLoader.loadSongImageById(model.getImage(), holder.image, position);
            holder.title.setText(model.getName());
            holder.singer.setText(model.getSinger());
            // A count below 1 hides the line; exactly 1 uses the singular string with "1";
            // anything higher uses the plural string with getListenNo(), so a count of 5 shows
            // m_listens_no filled from getListenNo().
            if (model.getListened() < 1) {
                holder.listened.setVisibility(View.GONE);
            } else {
                holder.listened.setText(
                        model.getListened() == 1 ? context.getString(R.string.m_listen_no, "1") : context
                                .getString(R.string.m_listens_no, model.getListenNo()));
                holder.listened.setVisibility(View.VISIBLE);
            }
        }

        holder.btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uploadListener != null) {
                    uploadListener.onModelSelected(model);
                }
            }
        });

        return convertView;
    }

    public void setUploadListener(ModelSelectListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setMoreListener(ModelActionListener moreListener) {
        this.moreListener = moreListener;
    }

    public void setUploadMode(boolean uploadMode) {
        this.uploadMode = uploadMode;
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    static class SongHolder {
        ImageView image;
        TextView title;
        TextView singer;
        TextView listened;
        LinearLayout btnMore;
        TextView btnUpload;
    }
}
