/*
 * Binds AllModel videos into MediaRankItemHolder rows showing title, singer and thumbnail. A row
 * click tags the model with source 12 and passes it to onAllClick. There is no view-all branch, so
 * any extra slot counted by BaseHomeAdapter is left unbound.
 */
package com.jalrolix.keeng.home.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.keeng.holder.MediaRankItemHolder;
import com.jalrolix.keeng.home.listener.HomeClickListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class VideoAdapter extends BaseHomeAdapter<AllModel> {

    public VideoAdapter(Context context, List<AllModel> items, HomeClickListener listener) {
        super(context, items, listener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        final AllModel model = getItem(position);
        // This cast relies on onCreateViewHolder below always returning a MediaRankItemHolder.
        MediaRankItemHolder itemHolder = (MediaRankItemHolder) viewHolder;
        if (model != null) {
            itemHolder.titleView.setText(model.getName());
            // Unlike the song list, the singer text is always set, even when it is empty.
            itemHolder.singerView.setText(model.getSinger());
            ImageLoader.loadVideoByTime(model.getImage(), itemHolder.imageView, position);

            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The model is changed to source 12 before the listener receives it.
                        model.setSource(12);
                        listener.onAllClick(model);
                    }
                }
            });
        }
    }

    @Override
    public MediaRankItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_media_video_home, null);
        MediaRankItemHolder holder = new MediaRankItemHolder(rootView);
        return holder;
    }
}
