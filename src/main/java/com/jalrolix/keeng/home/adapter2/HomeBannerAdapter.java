/*
 * Supplies and handles the pages of a BGABanner carousel of AllModel items. fillBannerItem loads
 * each page's cover into iv_cover and shows the play icon only for models of type 3, while
 * onBannerItemClick logs the position, sets the model's source and passes it to onAllSelected.
 * setClickListener must be called first, because until then clicks are only logged.
 */
package com.jalrolix.keeng.home.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.jalrolix.keeng.home.listener.HomeClickListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.vttm.keeng.R;

import app.util.BzLog;

/**
 * onBannerItemClick handles a banner click and fillBannerItem fills a banner page.
 */
public class HomeBannerAdapter implements BGABanner.Adapter<RelativeLayout, AllModel>, BGABanner.Delegate<RelativeLayout, AllModel> {

    private HomeClickListener clickListener;

    @Override
    public void onBannerItemClick(BGABanner banner, RelativeLayout itemView, AllModel model, int position) {
        BzLog.logTagged("BGABanner.Adapter", "onBannerItemClick: " + position);
        // With no listener or no model, the click is only logged.
        if (clickListener != null && model != null) {
            // 16 marks the banner as the item's source
            model.setSource(16);
            clickListener.onAllSelected(model);
        }
    }

    @Override
    public void fillBannerItem(BGABanner banner, RelativeLayout itemView, AllModel model, int position) {
        if (model == null || itemView == null) {
            return;
        }
        // The cast requires iv_cover in the banner page layout to be an ImageView.
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_cover);
        ImageLoader.loadSlideThumb(model.getImage(), imageView, position);
        View icon_play = itemView.findViewById(R.id.icon_play);
        if (icon_play != null) {
            icon_play.setVisibility(model.getType() == 3 ? View.VISIBLE : View.GONE);
        }
    }

    public void setClickListener(HomeClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
