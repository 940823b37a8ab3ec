/*
 * Fills the pages of a BGABanner carousel of AllModel items and handles taps on them. Each page
 * gets its cover image, and its play icon is shown only for models of type 3. A tap is logged and
 * then forwarded to the HomeItemListener, if one is set.
 */
package com.jalrolix.keeng.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import app.util.BzLog;
import com.jalrolix.keeng.home.HomeItemListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.vttm.keeng.R;

public class BannerAdapter implements BGABanner.Adapter<RelativeLayout, AllModel>,
        BGABanner.Delegate<RelativeLayout, AllModel> {

    private HomeItemListener itemListener;

    public void setItemListener(HomeItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void fillBannerItem(BGABanner banner, RelativeLayout itemView, AllModel model, int position) {
        // A null model or page view leaves the page untouched.
        if (model == null || itemView == null) {
            return;
        }
        ImageView imageView = itemView.findViewById(R.id.iv_cover);
        ImageLoader.loadSlideThumb(model.getImage(), imageView, position);
        View playView = itemView.findViewById(R.id.icon_play);
        // The layout may lack icon_play, and in that case only the cover is set.
        if (playView != null) {
            // GONE rather than INVISIBLE, so the hidden icon takes no space.
            playView.setVisibility(model.getType() == 3 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBannerItemClick(BGABanner banner, RelativeLayout itemView, AllModel model, int position) {
        // Logged even when no listener is set or the model is null.
        BzLog.logTagged("BGABanner.Adapter", "onBannerItemClick: " + position);
        if (itemListener != null && model != null) {
            itemListener.onBannerItemClick(itemView, model);
        }
    }
}
