/*
 * Shows the top songs of one RankModel chart as numbered rows, capped at five. Each bind fills the
 * title, a 1-based rank number with its own badge for the first three, the singer with an icon
 * when isDocQuyen is true, an option icon chosen by getIsPermission, and the song image. It then
 * wires row and option taps. As in the other home adapters, HomeListener takes priority over
 * HomeItemListener.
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
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

public class RankSongAdapter extends HomeBaseAdapter<AllModel> {

    HomeItemListener itemListener;
    RankModel rank;

    public RankSongAdapter(Context context, RankModel rank) {
        // rank must be non-null here. The base keeps this list reference for getItem, while
        // getItemCount reads rank.getListSong() again on each call.
        super(context, rank.getListSong());
        this.rank = rank;
    }

    public RankSongAdapter(Context context, RankModel rank, HomeListener listener) {
        super(context, rank.getListSong(), listener);
        this.rank = rank;
    }

    public void setItemListener(HomeItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final AllModel all = getItem(position);
        // The cast holds because onCreateViewHolder always returns a MediaRankItemHolder.
        MediaRankItemHolder itemHolder = (MediaRankItemHolder) holder;
        if (all != null) {
            itemHolder.titleView.setText(all.getName());
            // The rank number is 1-based, so position 0 shows 1.
            itemHolder.positionView.setText(String.valueOf(position + 1));
            if (TextUtils.isEmpty(all.getSinger())) {
                // An empty or null singer hides the view, and the drawable set below is then left
                // as it was.
                itemHolder.singerView.setVisibility(View.GONE);
            } else {
                itemHolder.singerView.setVisibility(View.VISIBLE);
                itemHolder.singerView.setText(all.getSinger());
                if (all.isDocQuyen()){
                    // The else branch clears the drawable so that a reused row does not keep the
                    // icon.
                    itemHolder.singerView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_docquyen),null,null,null);
                }else itemHolder.singerView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
            itemHolder.listenView.setVisibility(View.GONE);
            itemHolder.positionView.setVisibility(View.VISIBLE);
            // Positions 0 to 2 each get their own badge; later rows, here only 3 and 4 given the
            // cap, share ic_position_04.
            if (position == 0) {
                itemHolder.positionView.setBackgroundResource(R.drawable.ic_position_01);
            } else if (position == 1) {
                itemHolder.positionView.setBackgroundResource(R.drawable.ic_position_02);
            } else if (position == 2) {
                itemHolder.positionView.setBackgroundResource(R.drawable.ic_position_03);
            } else {
                itemHolder.positionView.setBackgroundResource(R.drawable.ic_position_04);
            }

            // Only values 1 and 0 set the icon; any other value leaves whatever image the holder
            // showed before.
            if (all.getIsPermission() == 1){
                itemHolder.optionButton.setImageResource(R.drawable.ic_vip);
            }else if (all.getIsPermission() == 0){
                itemHolder.optionButton.setImageResource(R.drawable.ic_more_media);
            }

            // The image view comes first here, unlike the other ImageLoader calls in these
            // adapters.
            ImageLoader.loadSongImageByTime(itemHolder.imageView, all.getImage(), position);

            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps send the whole chart and the index rather than the song, so the
                    // receiver can look up the song in rank.
                    if (homeListener != null)
                        homeListener.onRankSongClick(rank, position);
                    else if (itemListener != null)
                        itemListener.onRankItemClick(v, rank, position);
                }
            });
            itemHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option button sends the song model instead of the index.
                    if (homeListener != null)
                        homeListener.onAllMoreClick(all);
                    else if (itemListener != null)
                        itemListener.onRankSongMore(v, all);
                }
            });
            return;
        }
    }

    @Override
    public int getItemCount() {
        // At most the first five songs of the chart are shown
        if (rank != null) {
            int size = rank.getListSong().size();
            // Example: a chart of 8 songs shows 5 rows, and one of 3 shows 3. This override
            // replaces the base count, so no footer slot is ever added.
            return size > 5 ? 5 : size;
        }
        return 0;
    }

    @Override
    public MediaRankItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout params are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_media_song_chart_home_edm, null);
        return new MediaRankItemHolder(v);
    }

}
