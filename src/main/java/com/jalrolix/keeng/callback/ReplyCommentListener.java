/*
 * Callbacks keyed by an int position. Two methods receive an AllModel. The other six receive a
 * ReplyComment and cover like, click, long click, user, share and expand. Implementers must define
 * all eight.
 */
package com.jalrolix.keeng.callback;

import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.personal.ReplyComment;

public interface ReplyCommentListener {
    void onModelMenu(AllModel model, int pos);
    void onReplyLikeClick(ReplyComment item, int pos);

    void onModelOpen(AllModel model, int pos);
    void onReplyCommentClick(ReplyComment item, int pos);

    void onReplyLongClick(ReplyComment item, int pos);
    void onReplyUserClick(ReplyComment item, int pos);
    void onReplyShare(ReplyComment item, int pos);
    void onReplyExpand(ReplyComment item, int pos);
}
