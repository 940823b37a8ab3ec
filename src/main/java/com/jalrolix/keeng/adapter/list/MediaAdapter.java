/*
 * Fills a flat list of AllModel items, building a video row for types 3 and 8 and an album row for
 * type 2. Thumbnails come first from the bitmaps map keyed by each model's localUrl, and only when
 * that has no entry from ImageLoader. The constructor's moreListener serves both the "more" button
 * (onModelClick) and the media button (onModelAction), while the upload button reports to a
 * listener set later through setUploadListener. setModels and setUploadMode only store their
 * values, and uploadMode takes effect only for rows inflated after it is set.
 */
package com.jalrolix.keeng.adapter.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.keeng.callback.ModelActionListener;
import com.jalrolix.keeng.callback.ModelSelectListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.vttm.keeng.R;

import java.util.ArrayList;
import java.util.Map;

public class MediaAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AllModel> models;
    /**
     * Thumbnails keyed by a model's localUrl; a hit here replaces the ImageLoader call for that
     * row.
     */
    private Map<String, Bitmap> bitmaps;
    /**
     * Shared by the more and media buttons; read at click time, so a null value makes both buttons
     * do nothing.
     */
    private ModelActionListener moreListener;

    private ModelSelectListener uploadListener;

    private boolean uploadMode = false;

    public MediaAdapter(Context context, ArrayList<AllModel> models, Map<String, Bitmap> bitmaps, ModelActionListener moreListener) {
        this.context = context;
        this.models = models;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bitmaps = bitmaps;
        this.moreListener = moreListener;
    }

    /**
     * Each button is null-checked because album rows never look up btnMedia, leaving it null in
     * their holder.
     */
    private void bindClickListeners(MediaHolder holder, AllModel model) {
        if (holder.btnMore != null)
            holder.btnMore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    if (moreListener != null) {
                        moreListener.onModelClick(v, model);
                    }
                }
            });

        if (holder.btnMedia != null)
            holder.btnMedia.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    if (moreListener != null) {
                        moreListener.onModelAction(model);
                    }
                }
            });

        if (holder.btnUpload != null)
            holder.btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uploadListener != null) {
                        uploadListener.onModelSelected(model);
                    }
                }
            });
    }

    public void setUploadListener(ModelSelectListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * Replaces the list reference without refreshing; the list view redraws only when the caller
     * notifies it.
     */
    public void setModels(ArrayList<AllModel> models) {
        this.models = models;
    }

    public void setUploadMode(boolean uploadMode) {
        this.uploadMode = uploadMode;
    }

    @Override
    public int getCount() {
        // The list must be non-null here and in getItem and getView.
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so the list view keeps separate recycle
        // pools for album rows and all other rows.
        return 2;
    }

    @Override
    public int getItemViewType(int i) {
        // Type 2 maps to view type 1 and every other type to 0, so a convertView reaching the
        // album branch was always built by that branch.
        return models.get(i).type == 2 ? 1 : 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Bitmap bitmap;
        View v = view;
        MediaHolder holder;

        final AllModel model = models.get(i);

        // Types 3 and 8 use the video row layout, type 2 the album row layout; other types keep the given view
        switch (model.type) {
            case 3:
            case 8:
                if (v == null) {
                    v = inflater.inflate(R.layout.item_video_small, null);

                    holder = new MediaHolder();
                    holder.image = v.findViewById(R.id.image);
                    holder.title = v.findViewById(R.id.title);
                    holder.singer = v.findViewById(R.id.singer);
                    holder.listened = v.findViewById(R.id.listened);
                    holder.btnMedia = v.findViewById(R.id.btn_media);
                    holder.btnMore = v.findViewById(R.id.btn_more);


                    holder.btnUpload = v.findViewById(R.id.btnUpload);
                    // Only one of the two buttons is visible, and this is decided once per
                    // inflated view.
                    if (uploadMode) {
                        holder.btnMore.setVisibility(View.GONE);
                        holder.btnUpload.setVisibility(View.VISIBLE);
                    } else {
                        holder.btnMore.setVisibility(View.VISIBLE);
                        holder.btnUpload.setVisibility(View.GONE);
                    }

                    v.setTag(holder);
                } else
                    holder = (MediaHolder) view.getTag();

                // Rebinding on each call keeps recycled rows' buttons tied to the model now shown.
                bindClickListeners(holder, model);

                // Clearing the image first keeps a recycled row from showing the previous item's
                // picture while the new one loads.
                holder.image.setImageBitmap(null);
                holder.title.setText(model.getName());
                if (TextUtils.isEmpty(model.getSinger()))
                    holder.singer.setVisibility(View.GONE);
                else {
                    holder.singer.setVisibility(View.VISIBLE);
                    holder.singer.setText(model.getSinger());
                }

                // INVISIBLE keeps the line's space in the layout, unlike the singer line, which is
                // removed when empty.
                if (model.getListened() < 1)
                    holder.listened.setVisibility(View.INVISIBLE);
                else {
                    // A count of exactly 1 uses the singular string with "1"; a count of 3 uses
                    // m_views_no filled from getListenNo().
                    if (model.getListened() == 1)
                        holder.listened.setText(context.getString(R.string.m_view_no, "1"));
                    else
                        holder.listened.setText(context.getString(R.string.m_views_no, model.getListenNo()));

                    holder.listened.setVisibility(View.VISIBLE);
                }

                // A bitmap stored under localUrl wins; on a miss the row's image is loaded by
                // ImageLoader with the row position.
                bitmap = bitmaps.get(model.localUrl);
                if (bitmap != null)
                    holder.image.setImageBitmap(bitmap);
                else
                    ImageLoader.loadVideoByTime(model.getImage(), holder.image, i);
                break;
            case 2:
                if (v == null) {
                    v = inflater.inflate(R.layout.item_album_small, null);

                    holder = new MediaHolder();
                    holder.image = v.findViewById(R.id.image);
                    holder.title = v.findViewById(R.id.title);
                    holder.singer = v.findViewById(R.id.singer);
                    holder.listened = v.findViewById(R.id.listened);

                    holder.btnMore = v.findViewById(R.id.btn_more);
                    holder.btnUpload = v.findViewById(R.id.btnUpload);

                    if (uploadMode) {
                        holder.btnMore.setVisibility(View.GONE);
                        holder.btnUpload.setVisibility(View.VISIBLE);
                    } else {
                        holder.btnMore.setVisibility(View.VISIBLE);
                        holder.btnUpload.setVisibility(View.GONE);
                    }

                    v.setTag(holder);
                } else
                    holder = (MediaHolder) view.getTag();

                // Album rows bind their buttons to the current model.
                bindClickListeners(holder, model);

                holder.image.setImageBitmap(null);
                holder.title.setText(model.getName());
                if (TextUtils.isEmpty(model.getSinger()))
                    holder.singer.setVisibility(View.GONE);
                else {
                    holder.singer.setVisibility(View.VISIBLE);
                    holder.singer.setText(model.getSinger());
                }

                // Album rows always hide the more button after binding, whatever uploadMode showed
                // when the view was inflated.
                holder.btnMore.setVisibility(View.GONE);

                if (model.getListened() < 1)
                    holder.listened.setVisibility(View.INVISIBLE);
                else {
                    if (model.getListened() == 1)
                        holder.listened.setText(context.getString(R.string.m_view_no, "1"));
                    else
                        holder.listened.setText(context.getString(R.string.m_views_no, model.getListenNo()));

                    holder.listened.setVisibility(View.VISIBLE);
                }

                // Album thumbnails follow the same lookup as video rows: the local bitmap first,
                // then ImageLoader.loadVideoByTime.
                bitmap = bitmaps.get(model.localUrl);
                if (bitmap != null)
                    holder.image.setImageBitmap(bitmap);
                else
                    ImageLoader.loadVideoByTime(model.getImage(), holder.image, i);
                break;
        }

        return v;
    }

    /**
     * btnMedia is filled only for video rows; album rows leave it null.
     */
    static class MediaHolder {
        ImageView image;
        TextView title;
        TextView singer;
        TextView listened;
        LinearLayout btnMore;
        RelativeLayout btnMedia;
        TextView btnUpload;
    }
}
