/*
 * Binds AllModel radio stations into MediaRankItemHolder rows that show the name, the singer and
 * the image from getImage310, and sends row taps to one of two listeners.
 */
package com.jalrolix.keeng.home.adapter;

import android.content.Context;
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

public class RadioStationAdapter extends HomeBaseAdapter<AllModel> {
    /**
     * Fallback listener, set through setListener and used only when the constructor received no
     * HomeListener.
     */
    HomeItemListener listener;

    public RadioStationAdapter(Context context, List<AllModel> stations) {
        super(context, stations);
    }

    public RadioStationAdapter(Context context, List<AllModel> items, HomeListener homeListener) {
        super(context, items, homeListener);
    }

    public void setListener(HomeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, final int position) {
        final AllModel item = getItem(position);
        // The cast runs before the null check, so even a null item needs a MediaRankItemHolder
        // here; onCreateViewHolder always creates one.
        final MediaRankItemHolder holder = (MediaRankItemHolder) baseHolder;
        if (item == null) return;

            holder.titleView.setText(item.getName());
            holder.singerView.setText(item.getSinger());
            ImageLoader.loadSongImageById(item.getImage310(), holder.imageView, position);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A HomeListener takes precedence, and the item's source is set to 18 before
                    // onAllClick receives it. Only without one does the tap go to the
                    // HomeItemListener, and with neither the tap is dropped.
                    if (homeListener != null) {
                        item.setSource(18);
                        homeListener.onAllClick(item);
                    } else {
                        if (listener != null) listener.onAllItemClick(v, item);
                    }
                }
            });

    }

    @Override
    public MediaRankItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_radio_station, null);
        return new MediaRankItemHolder(view);
    }
}
