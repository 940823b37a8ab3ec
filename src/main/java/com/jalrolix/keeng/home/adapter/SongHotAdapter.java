/*
 * Binds AllModel songs into MediaRankItemHolder rows with a title, an optional singer line that
 * carries the ic_docquyen icon when isDocQuyen is true, and an option button whose icon follows
 * getIsPermission. Row taps and option taps each go to the HomeListener when the constructor
 * provided one. Otherwise they go to the HomeItemListener set through setListener, and they are
 * dropped if neither exists.
 */
package com.jalrolix.keeng.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.keeng.home.HomeItemListener;
import com.jalrolix.keeng.home.HomeListener;
import com.jalrolix.keeng.holder.MediaRankItemHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class SongHotAdapter extends HomeBaseAdapter<AllModel> {
    HomeItemListener listener;

    public SongHotAdapter(Context context, List<AllModel> songs) {
        super(context, songs);
    }

    public SongHotAdapter(Context context, List<AllModel> items, HomeListener homeListener) {
        super(context, items, homeListener);
    }

    public void setListener(HomeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, final int position) {
        final AllModel item = getItem(position);
        final MediaRankItemHolder holder = (MediaRankItemHolder) baseHolder;
        if (item == null) return;

        holder.titleView.setText(item.getName());
        // An empty or null singer hides the line. Otherwise the leading icon is set or cleared
        // explicitly, because a recycled holder would keep the drawable from its previous song.
        if (TextUtils.isEmpty(item.getSinger())) {
            holder.singerView.setVisibility(View.GONE);
        } else {
            holder.singerView.setVisibility(View.VISIBLE);
            holder.singerView.setText(item.getSinger());
            if (item.isDocQuyen()) {
                holder.singerView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_docquyen), null, null, null);
            } else {
                holder.singerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        // The listen and position views are always hidden in this list, and the option button is
        // always shown.
        holder.listenView.setVisibility(View.GONE);
        holder.positionView.setVisibility(View.GONE);
        holder.optionButton.setVisibility(View.VISIBLE);

        // Only 1 and 0 are handled: 1 shows the VIP icon and 0 the more icon, while any other
        // value keeps whatever icon the holder showed last.
        if (item.getIsPermission() == 1) {
            holder.optionButton.setImageResource(R.drawable.ic_vip);
        } else if (item.getIsPermission() == 0) {
            holder.optionButton.setImageResource(R.drawable.ic_more_media);
        }
        // The image is keyed by the row position, passed as a long.
        ImageLoader.loadSongImageByTime(holder.imageView, item.getImage(), (long) position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source is set to 18 before the item reaches onAllClick, the same as in the
                // radio and video home adapters.
                if (homeListener != null) {
                    item.setSource(18);
                    homeListener.onAllClick(item);
                } else {
                    if (listener != null) listener.onAllItemClick(v, item);
                }
            }
        });

        // The option button sends the song to onAllMoreClick on the home listener, or to
        // onRankSongMore on the item listener.
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeListener != null) homeListener.onAllMoreClick(item);
                else if (listener != null) listener.onRankSongMore(v, item);
            }
        });


    }

    @Override
    public MediaRankItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_media_song_hot_edm, null);
        return new MediaRankItemHolder(view);
    }
}
