/*
 * Receives clicks from home-screen views. Album cells call onAllClick, the "view all" cell calls
 * onViewTagClick with its title, and banner pages call onAllSelected.
 */
package com.jalrolix.keeng.home.listener;

import android.view.View;

import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.model.Topic;

public interface HomeClickListener {
    void onViewClick(View view);

    void onAllClick(AllModel model);

    void onPlayListClick(PlayListModel model);

    void onTopicClick(Topic model);

    void onViewTagClick(View view, String title);

    void onRankClick(RankModel model, int position);

    void onAllAction(AllModel model);

    void onTopicAction(Topic model);

    void onTopicMore(Topic model);

    void onAllSelected(AllModel model);
}
