/*
 * Shows the top entries of a single RankModel as ranked song rows, capped at five. Row 0 is styled
 * as the leader: it has selected title and option states, a first-place badge and, when its layout
 * has a cover view, the rank image, which opens the rank detail screen when clicked. Each row
 * reports clicks as the whole rank plus the row position through the home listener. Sharing is
 * available only for permission-0 songs when the context is MainActivity. getItemViewType gives
 * row 0 its own type so it can use a different layout from the rest.
 */
package com.jalrolix.keeng.home.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.adapter.BaseFeedAdapter;
import com.jalrolix.keeng.hot.viewholder.SongViewHolder;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.home.listener.HomeClickListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.RankModel;
import com.vttm.keeng.R;
import app.util.ExceptionUtils;

public class RankAdapter extends BaseFeedAdapter {
    RankModel rank;
    HomeClickListener homeClickListener;

    public RankAdapter(Context context, RankModel rank, HomeClickListener listener) {
        super(context,"");
        this.rank = rank;
        this.homeClickListener = listener;
    }

    @Override
    public AllModel getItemAt(int position) {
        try {
            return rank.getListSong().get(position);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
            return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder viewHolder, final int position) {
        if (viewHolder instanceof SongViewHolder) {
            final AllModel model = getItemAt(position);
            if (model != null) {
                SongViewHolder songViewHolder = (SongViewHolder) viewHolder;
                songViewHolder.titleView.setText(model.getName());
                // Shows the rank as 1-based text, so position 0 displays "1".
                songViewHolder.positionView.setText((position + 1) + "");
                // Only the top row gets the selected state on its title and option button. Every
                // other row explicitly clears it, so recycled holders stay consistent.
                songViewHolder.titleView.setSelected(position == 0);
                songViewHolder.optionButton.setSelected(position == 0);
                // Badge by position: 0, 1 and 2 each get their own drawable, and positions 3 and 4
                // (the last allowed by the five-row cap) share ic_position_04.
                if (position == 0) {
                    songViewHolder.positionView.setBackgroundResource(R.drawable.ic_position_01);
                    // Only some row layouts contain a cover view, so it is checked for null before
                    // the rank image is loaded.
                    if (songViewHolder.coverView != null) {
                        ImageLoader.loadRandomImage(rank.getImage(), songViewHolder.coverView);
                        songViewHolder.coverView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                               if(context instanceof MainActivity)
                                   ((MainActivity)context).openRankDetail(rank);
                            }
                        });
                    }
                } else if (position == 1) {
                    songViewHolder.positionView.setBackgroundResource(R.drawable.ic_position_02);
                } else if (position == 2) {
                    songViewHolder.positionView.setBackgroundResource(R.drawable.ic_position_03);
                } else {
                    songViewHolder.positionView.setBackgroundResource(R.drawable.ic_position_04);
                }


                if (TextUtils.isEmpty(model.getSinger())) {
                    songViewHolder.singerView.setVisibility(View.GONE);
                } else {
                    songViewHolder.singerView.setVisibility(View.VISIBLE);
                    songViewHolder.singerView.setText(model.getSinger());
                }
                // Permission 1 shows the VIP icon. For other values the icon is not changed here.
                if (model.getIsPermission() == 1) {
                    songViewHolder.optionButton.setImageResource(R.drawable.ic_vip);

                } else if (model.getIsPermission() == 0) {
                }
                ImageLoader.loadSongImageById(model.getImage(), songViewHolder.imageView, position
                );

                if (songViewHolder.mediaLayout != null) {
                    songViewHolder.mediaLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the whole rank plus the tapped row index, so the listener can
                            // tell which song in the chart was chosen.
                            if(homeClickListener!=null)
                                homeClickListener.onRankClick(rank,position);
                        }
                    });
                }
                if(songViewHolder.optionButton!=null) {
                    songViewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The permission is checked when the click happens, not when the row
                            // is bound.
                            if (context instanceof MainActivity && model.getIsPermission() == 0)
                                ((MainActivity) context).onModelShare(model);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if(rank!=null)
        {
            // Caps the list at five rows: 8 songs show 5, and 3 songs show 3.
            int count = rank.getListSong().size();
            if(count>5)
                return 5;
            else
                return count;
        }
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        AllModel allModel = getItemAt(position);
        if (allModel != null) {
            if (position == 0) {
                // 105 marks the top row and 106 marks the other rows. Positions with no song
                // return 0.
                return 105;//top rank
            } else
                return 106;
        } else {
            return 0;
        }
    }
}
