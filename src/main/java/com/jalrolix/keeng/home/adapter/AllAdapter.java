/*
 * Binds album-style AllModel rows into a home section, with an optional "view all" footer cell.
 * Each bind takes one of two paths. With an item, it fills the image, title and singer and hides
 * the footer layout. With no item and the footer enabled, it shows only the footer layout. Clicks
 * go to the HomeListener when one was passed to the constructor, and otherwise to the
 * HomeItemListener set through setItemListener.
 */
package com.jalrolix.keeng.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.home.HomeItemListener;
import com.jalrolix.keeng.home.HomeListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class AllAdapter extends HomeBaseAdapter<AllModel> {

    HomeItemListener itemListener;
    /**
     * Reported to onFooterItemClick when no HomeListener is set; onBindViewHolder's own position
     * parameter shadows it, so the footer click reads AllAdapter.this.position.
     */
    int position;
    String extraInfo;

    public AllAdapter(Context context, List<AllModel> items) {
        super(context, items);
    }

    public AllAdapter(Context context, List<AllModel> items, HomeListener listener) {
        super(context, items, listener);
    }

    public void setItemListener(HomeItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final AllModel all = getItem(position);
        // getItem returns null past the end of the list, which is the extra slot getItemCount adds
        // for the footer when showFooter is set and there are at least 10 items.
        if (all != null) {
            holder.setVisible(R.id.image, true);
            holder.setVisible(R.id.tvTitle, true);
            holder.setVisible(R.id.tvContent, true);
            // Visibility is set on both paths so that a reused holder does not keep the other
            // path's state.
            holder.setVisible(R.id.layout_view_all, false);

            holder.setText(R.id.tvTitle, all.getName());
            holder.setText(R.id.tvContent, all.getSinger());

            View view = holder.getView(R.id.image);
            if (view instanceof AppCompatImageView) {
                ImageLoader.loadAlbumImageById(all.getImage(), (AppCompatImageView) view, position);
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // HomeListener wins whenever it is set; itemListener is only a fallback, and
                    // with neither set the tap does nothing.
                    if (homeListener != null)
                        homeListener.onAllClick(all);
                    else if (itemListener != null)
                        itemListener.onAllItemClick(v, all);
                }
            });
            return;
        }
        // With no item and the footer off, the holder is not rebound.
        if (isShowFooter()) {
            holder.setVisible(R.id.image, false);
            holder.setVisible(R.id.tvTitle, false);
            holder.setVisible(R.id.tvContent, false);
            holder.setVisible(R.id.layout_view_all, true);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Footer taps report the setFooterPosition value to HomeListener, but the
                    // setPosition value and extraInfo to HomeItemListener.
                    if (homeListener != null)
                        homeListener.onFooterClick(v, getFooterPosition());
                    else if (itemListener != null)
                        itemListener.onFooterItemClick(v, AllAdapter.this.position, extraInfo);
                }
            });
            return;
        }

    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout params are not applied against the
        // RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_album_edm_home, null);
        return new BaseViewHolder(v);
    }

}
