package com.jalrolix.keeng.callback;

import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.personal.ReplyComment;

/**
 * Model callbacks cover the parent item and reply callbacks cover one reply. Each passes the item
 * and its position.
 */
public interface ReplyCommentListener {
    void onModelClick(AllModel model, int pos);
    void onReplyClick(ReplyComment item, int pos);

    void onModelLongClick(AllModel model, int pos);
    void onReplyLongClick(ReplyComment item, int pos);

    void onReplyLike(ReplyComment item, int pos);
    void onReplyDelete(ReplyComment item, int pos);
    void onReplyEdit(ReplyComment item, int pos);
    void onReplyReport(ReplyComment item, int pos);
}
