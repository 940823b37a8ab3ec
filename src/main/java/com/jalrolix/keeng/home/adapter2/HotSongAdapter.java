/*
 * Binds AllModel songs into MediaRankItemHolder rows showing title, singer, cover and an option
 * button. The option icon depends on the song's permission value: VIP songs get a VIP icon, and
 * their option clicks are ignored. A row click tags the model with source 12 and forwards it to
 * onAllClick. Rows with no model (past the list, including any view-all slot) are left unbound.
 */
package com.jalrolix.keeng.home.adapter2;

import android.content.Context;
import android.text.TextUtils;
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

public class HotSongAdapter extends BaseHomeAdapter<AllModel> {

    public HotSongAdapter(Context context, List<AllModel> items, HomeClickListener listener) {
        super(context, items, listener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        final AllModel model = getItem(position);
        // This cast relies on onCreateViewHolder below always building a MediaRankItemHolder.
        MediaRankItemHolder itemHolder = (MediaRankItemHolder) viewHolder;
        if (model != null) {
            itemHolder.titleView.setText(model.getName());

            // Hides the singer line when there is no singer name, so there is no empty gap.
            if (TextUtils.isEmpty(model.getSinger())) {
                itemHolder.singerView.setVisibility(View.GONE);
            } else {
                itemHolder.singerView.setVisibility(View.VISIBLE);
                itemHolder.singerView.setText(model.getSinger());
                // The exclusive badge is set or explicitly cleared, because a recycled holder
                // could otherwise keep the badge from an earlier song.
                if (model.isDocQuyen())
                    itemHolder.singerView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_docquyen), null, null, null);
                else
                    itemHolder.singerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            }
            // Listen count and rank position are always hidden in this list, and the option button
            // is always shown.
            itemHolder.listenView.setVisibility(View.GONE);
            itemHolder.positionView.setVisibility(View.GONE);
            itemHolder.optionButton.setVisibility(View.VISIBLE);

            ImageLoader.loadSongImageByTime(itemHolder.imageView, model.getImage(), position);


            // Permission 1 gets the VIP icon and 0 gets the "more" icon. Any other value keeps
            // whatever icon the recycled holder already had.
            if (model.getIsPermission() == 1) {
                itemHolder.optionButton.setImageResource(R.drawable.ic_vip);
            } else if (model.getIsPermission() == 0) {
                itemHolder.optionButton.setImageResource(R.drawable.ic_more_media);
            }
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The model itself is changed to source 12 just before the listener
                        // receives it.
                        model.setSource(12);
                        listener.onAllClick(model);
                    }
                }
            });
            itemHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Option clicks on VIP songs (permission 1) are ignored. Every other
                        // permission value triggers onAllAction.
                        if (model.getIsPermission() != 1)
                            listener.onAllAction(model);
                    }
                }
            });
        }
    }

    @Override
    public MediaRankItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_media_song_hot, null);
        MediaRankItemHolder holder = new MediaRankItemHolder(rootView);
        return holder;
    }
}
