/*
 * Binds album entries into a home-screen row of cards, inflating holder_child_album_home for each
 * cell. A non-null item from getItem fills the image, title and singer and sends clicks to
 * onAllClick, while a null item becomes the "view all" cell, drawn only when isShowViewAll is
 * true, which sends clicks to onViewTagClick with getViewAllTitle.
 */
package com.jalrolix.keeng.home.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.home.listener.HomeClickListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class HomeAlbumAdapter extends BaseHomeAdapter<AllModel> {


    public HomeAlbumAdapter(Context context, List<AllModel> list, HomeClickListener listener) {
        super(context, list, listener);
        // Turned on here so the trailing null cell is drawn as "view all" rather than skipped in
        // onBindViewHolder.
        setShowViewAll(true);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        AllModel item = getItem(position);
        if (item != null) {
            holder.setVisible(R.id.image, true);
            holder.setVisible(R.id.tvTitle, true);
            holder.setVisible(R.id.tvContent, true);
            // Holders are recycled, so a holder that last showed the "view all" cell must hide
            // that overlay and re-show the content views.
            holder.setVisible(R.id.layout_view_all, false);
            holder.setText(R.id.tvTitle, item.getName());
            holder.setText(R.id.tvContent, item.getSinger());
            View view = holder.getView(R.id.image);
            // The image is loaded only when the view is an AppCompatImageView; otherwise the
            // item's image is not loaded.
            if (view instanceof AppCompatImageView) {
                AppCompatImageView imageView = (AppCompatImageView) view;
                ImageLoader.loadAlbumImageById(item.getImage(), imageView, position);
            }
            // The listener is replaced on every bind so a recycled holder sends clicks for the
            // item now in this position, not an earlier one.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAllClick(item);
                    }
                }
            });
        } else {
            // A null item is the trailing "view all" cell
            if (!isShowViewAll()) {
                // Returning here leaves the holder's views as they were.
                return;
            }
            holder.setVisible(R.id.image, false);
            holder.setVisible(R.id.tvTitle, false);
            holder.setVisible(R.id.tvContent, false);
            holder.setVisible(R.id.layout_view_all, true);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewTagClick(v, getViewAllTitle());
                    }
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_child_album_home, null);
        return new BaseViewHolder(view);
    }

}
