/*
 * Binds a list of AllModel items into rows for a playlist detail list. getItemViewType maps item
 * type 1 to view type 30 and type 3 to 32, with 0 for anything else; onCreateViewHolder inflates
 * the matching playlist song or video layout, or holder_empty. Song rows also show a listen count
 * and an option button that responds only when getIsPermission() is 0. Row taps reach the listener
 * from setListener when typeView is 1, while typeView 0 or 2 opens a dialog on the context, which
 * must be a BaseActivity.
 */
package com.jalrolix.keeng.detail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.adapter.BaseListAdapter2;
import com.jalrolix.keeng.callback2.AllItemMenuListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.ui.movies.customview.holder.BaseViewHolder;
import com.vttm.keeng.R;

import java.util.List;

public class PlaylistDetailAdapter extends BaseListAdapter2<BaseViewHolder> {

    /**
     * Held by reference; getItemCount and getItem read its current size on each call.
     */
    private List<AllModel> items;
    private AllItemMenuListener listener;

    public PlaylistDetailAdapter(Context context, List<AllModel> items) {
        super(context);
        this.items = items;
    }


    /**
     * Returns null for a negative position, a null list or a position past the end. For example,
     * with two items, position 2 gives null, and callers treat that as nothing to bind.
     */
    public AllModel getItem(int position) {
        if (position >= 0 && items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    public void setListener(AllItemMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, @SuppressLint("RecyclerView") final int position) {
        final AllModel model = getItem(position);

        if (model != null) {
            switch (model.getType()) {
                case 1: // Bài hát

                    baseViewHolder.setText(R.id.tv_title, model.getName());

                    String songSinger = model.getSinger();
                    // A null or empty singer hides the description. Otherwise it is shown again
                    // for recycled rows, and the left drawable is set or cleared on each bind.
                    if (TextUtils.isEmpty(songSinger)) {
                        baseViewHolder.setVisible(R.id.tv_description, false);
                    } else {
                        if (baseViewHolder.getView(R.id.tv_description) instanceof TextView) {
                            TextView tv = (TextView) baseViewHolder.getView(R.id.tv_description);
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(songSinger);
                            if (model.isDocQuyen()) {
                                tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_docquyen), null, null, null);
                            } else {
                                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        }
                    }
                    // Counts below 1 hide the label. Exactly 1 uses the singular string with "1".
                    // Larger counts use the plural string filled from getListenNo(), so 5 listens
                    // shows m_listens_no with that text.
                    if (model.getListened() < 1) {
                        baseViewHolder.setVisible(R.id.tv_listen_no, false);
                    } else {
                        long listened = model.getListened();
                        baseViewHolder.setVisible(R.id.tv_listen_no, true);
                        Resources resources = context.getResources();
                        baseViewHolder.setText(R.id.tv_listen_no, listened == 1 ? resources.getString(R.string.m_listen_no, "1") :
                                resources.getString(R.string.m_listens_no, model.getListenNo()));
                    }
                    if (baseViewHolder.getView(R.id.iv_cover) instanceof ImageView) {
                        ImageLoader.loadSongImageById(model.getImage(), (ImageView) baseViewHolder.getView(R.id.iv_cover), position);
                    }
                    // Permission 1 shows ic_vip and 0 shows ic_more_media; any other value keeps
                    // the recycled row's image.
                    if (model.getIsPermission() == 1) {
                        baseViewHolder.setImageResource(R.id.button_option, R.drawable.ic_vip);
                    } else if (model.getIsPermission() == 0) {
                        baseViewHolder.setImageResource(R.id.button_option, R.drawable.ic_more_media);
                    }
                    baseViewHolder.setOnClickListener(R.id.button_option, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only permission 0 forwards to onAllItemMore, so taps on a VIP-marked
                            // button do nothing.
                            if (listener != null) {
                                if (model.getIsPermission() == 0) {
                                    listener.onAllItemMore(v, model);
                                }
                            }
                        }
                    });


                    break;


                // Video rows get title, singer and a cover from loadVideoByTime, but no listen
                // count or option handler.
                case 3:
                    baseViewHolder.setText(R.id.tv_title, model.getName());
                    String videoSinger = model.getSinger();
                    if (TextUtils.isEmpty(videoSinger)) {
                        baseViewHolder.setVisible(R.id.tv_description, false);
                    } else {
                        if (baseViewHolder.getView(R.id.tv_description) instanceof TextView) {
                            TextView tv = (TextView) baseViewHolder.getView(R.id.tv_description);
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(videoSinger);
                            if (model.isDocQuyen()) {
                                tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_docquyen), null, null, null);
                            } else {
                                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        }
                    }
                    if (baseViewHolder.getView(R.id.iv_cover) instanceof ImageView) {
                        ImageLoader.loadVideoByTime(model.getImage(), (ImageView) baseViewHolder.getView(R.id.iv_cover), position);

                    }
                    break;
            }

            // Set for every non-null model. With no listener, taps do nothing, even for typeView 0
            // or 2. The position passed is the one captured when the row was bound.
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (model.getTypeView() == 1) {
                            listener.onAllItemClick(view, position);
                        } else if (model.getTypeView() == 0) {// VIP-only content
                            ((BaseActivity) context).showRegisVipDialogSimple();
                        } else if (model.getTypeView() == 2) {// copyright-restricted
                            ((BaseActivity) context).showCopyrightDialogSimple();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * Any type other than 1 or 3, or a missing item, gives 0 and so the empty holder layout.
     */
    @Override
    public int getItemViewType(int position) {
        AllModel model = getItem(position);
        if (model != null) {
            switch (model.getType()) {
                case 1: // bai hat
                    return 30;

                case 3: // video
                    return 32;
            }
        }
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Starts at holder_empty so that view type 0 or any unmatched value still inflates a
        // layout.
        int layout = R.layout.holder_empty;
        switch (viewType) {
            case 30:
                layout = R.layout.holder_detail_playlist_type_song;
                break;
            case 32:
                layout = R.layout.holder_detail_playlist_type_video;
                break;
        }
        return new BaseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false));
    }
}
