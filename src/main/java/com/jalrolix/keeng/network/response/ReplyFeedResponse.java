/*
 * Gson target for a feed item with its replies, parsed into a ReplyFeedModel whose feed and
 * comment fields are read directly.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.model.personal.ReplyComment;
import com.jalrolix.keeng.model.personal.ReplyFeedModel;

import java.io.Serializable;
import java.util.List;

public class ReplyFeedResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 343490953613080010L;
    @SerializedName("data")
    private ReplyFeedModel data;

    /**
     * Returns null when data is missing; neither this method nor getComments checks for a wrong
     * token.
     */
    public FeedsModel getFeed() {
        if (data != null) {
            return data.feed;
        } else {
            return null;
        }
    }

    public ReplyFeedModel getReplyFeed(Context context) {
        if (isWrongToken()) {
            LoginManager.logout(context);
        }
        return data;
    }

    public List<ReplyComment> getComments() {
        if (data != null) {
            return data.comment;
        } else {
            return null;
        }
    }

    /**
     * Goes through getReplyFeed, so a wrong-token error triggers LoginManager.logout before the
     * comments are read; the result is null when data is missing.
     */
    public List<ReplyComment> getCommentsChecked(Context context) {
        ReplyFeedModel replyFeedModel = getReplyFeed(context);
        if (replyFeedModel != null) {
            return replyFeedModel.comment;
        } else {
            return null;
        }
    }
}
