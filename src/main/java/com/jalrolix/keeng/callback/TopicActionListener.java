/*
 * Click and long-click callbacks, each given the view, the Topic and its int position.
 */
package com.jalrolix.keeng.callback;

import android.view.View;

import com.jalrolix.keeng.model.Topic;

public interface TopicActionListener {
    void onTopicClick(View view, Topic topic, int pos);
    void onTopicLongClick(View view, Topic topic, int pos);
}
