package com.jalrolix.keeng.comment;

import com.jalrolix.keeng.activity.abs.SuperActivity;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.model.personal.ReplyComment;

import java.util.ArrayList;

/**
 * The comment dialog of a media item whose rows are statuses. CommentDialog sends delete, report
 * and edit for an instance of this class to the status endpoints instead of the comment ones.
 */
public class StatusCommentDialog extends CommentDialog2 {

    public StatusCommentDialog(SuperActivity activity, ArrayList<ReplyComment> comments,
                               AllModel mediaModel, FeedsModel feedsModel, String source) {
        super(activity, comments, mediaModel, feedsModel, source);
    }
}
