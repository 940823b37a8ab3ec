/*
 * View-free home callbacks; when an adapter holds one, it takes precedence and that adapter's
 * HomeItemListener is not called.
 */
package com.jalrolix.keeng.home;

import android.view.View;

import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.model.Topic;

public interface HomeListener {

    void onAllClick(AllModel all);

    void onPlayListClick(PlayListModel playListModel);

    void onTopicClick(Topic topic);

    void onRankSongClick(RankModel rank, int position);

    void onAllMoreClick(AllModel all);

    void onTopicMoreClick(Topic topic);

    /**
     * Receives the adapter's footer position, not a bound row index.
     */
    void onFooterClick(View view, int position);
}
