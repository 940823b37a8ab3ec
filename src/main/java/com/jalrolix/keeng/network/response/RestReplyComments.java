/*
 * Maps a page of reply comments together with the counts number_comment and total_like, which stay
 * at 0 when absent.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.personal.ReplyComment;

import java.io.Serializable;
import java.util.ArrayList;

public class RestReplyComments extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -4866630401331740097L;

    @SerializedName("data")
    public ArrayList<ReplyComment> data = new ArrayList<>();

    @SerializedName("number_comment")
    private int number_comment = 0;

    @SerializedName("total_like")
    private int total_like = 0;

    /**
     * The list starts empty, but an explicit JSON null replaces it, so this getter restores an
     * empty list.
     */
    public ArrayList<ReplyComment> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Returns the field directly, with no token check and no null replacement.
     */
    public ArrayList<ReplyComment> getDataOrLogout(Context context) {
        return data;
    }

    public int getNumberComment() {
        return number_comment;
    }

}
