/*
 * Home-screen callbacks that pass the tapped View along with the model. The list adapters call
 * them only when no HomeListener is set, and the banner calls only onBannerItemClick.
 */
package com.jalrolix.keeng.home;

import android.view.View;

import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.model.Topic;

public interface HomeItemListener {

    void onPlayListItemClick(View view, PlayListModel playListModel);

    void onTopicItemClick(View view, Topic topic);

    void onRankItemClick(View view, RankModel rank, int position);

    void onAllItemClick(View view, AllModel all);

    void onTopicItemMore(View view, Topic topic);

    void onRankSongMore(View view, AllModel all);

    /**
     * position and extraInfo come from the adapter's setPosition and setExtraInfo values, not from
     * the bound row.
     */
    void onFooterItemClick(View view, int position, String extraInfo);

    void onBannerItemClick(View view, AllModel all);
}
