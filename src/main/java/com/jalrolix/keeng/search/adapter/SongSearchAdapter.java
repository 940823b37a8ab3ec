/*
 * Shows AllModel items as song rows: a title from getName, an optional singer subtitle, a cover
 * loaded from model.getImage() as given, and an option button whose icon depends on
 * getIsPermission. Row taps go to onAllItemClick and option taps to onAllItemMore, on the listener
 * read at tap time.
 */
package com.jalrolix.keeng.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.adapter.BaseListAdapter2;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.search.listener.SearchActionListener;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class SongSearchAdapter extends BaseListAdapter2<BaseViewHolder> {
    private List<AllModel> models;
    private SearchActionListener listener;

    SongSearchAdapter(Context context, List<AllModel> models) {
        super(context);
        this.models = models;
    }

    /**
     * Returns null for a negative or too-large position or a null list; such positions get view
     * type 0 and the empty layout, and binding them is skipped.
     */
    public AllModel getItem(int position) {
        if (position < 0 || models == null || models.size() <= position) {
            return null;
        }

        return models.get(position);
    }

    public void setListener(SearchActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        AllModel model = getItem(position);
        if (model == null) {
            return;
        }

        holder.setText(R.id.tv_title, model.getName());

        String description = model.getSinger();
        // Both visibility branches are set because rows are recycled and an earlier bind may have
        // hidden the subtitle.
        if (TextUtils.isEmpty(description)) {
            holder.setVisible(R.id.tv_description, false);
        } else {
            holder.setVisible(R.id.tv_description, true);
            holder.setText(R.id.tv_description, description);
        }


        // Permission 1 shows the VIP icon and 0 the more-options icon; any other value leaves
        // whatever icon the layout or a previous bind put there.
        if (model.getIsPermission() == 1) { //vip
            holder.setImageResource(R.id.button_option, R.drawable.ic_vip);
        } else if (model.getIsPermission() == 0) //free
            holder.setImageResource(R.id.button_option, R.drawable.ic_more_media);
        View coverView = holder.getView(R.id.iv_cover);
        // The cover is loaded only if iv_cover is an AppCompatImageView, and its URL is passed
        // without any base URL prefix.
        if (coverView instanceof AppCompatImageView) {
            ImageLoader.loadSongImageById(model.getImage(), (AppCompatImageView) coverView
                    , position);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAllItemClick(view, model);
                }
            }
        });

        // button_option is made visible on every bind, whichever icon it shows.
        holder.setVisible(R.id.button_option, true);
        holder.setOnClickListener(R.id.button_option, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only free items (permission 0) forward option clicks. VIP rows still reach
                // onAllItemClick through the row click above.
                if (listener != null && model.getIsPermission() == 0) {
                    listener.onAllItemMore(view, model);
                }
            }
        });
    }


    @Override
    public int getItemCount() {

        return models != null ? models.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        AllModel model = getItem(position);
        if (model != null) {
            // Every non-null item gets view type 2, which onCreateViewHolder maps to
            // holder_search_suggest_song.
            return 2;
        }

        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int checkRes = R.layout.holder_empty;

        switch (viewType) {


            case 2:
                checkRes = R.layout.holder_search_suggest_song;
                break;

        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(checkRes, parent, false);

        return new BaseViewHolder(view);
    }
}
