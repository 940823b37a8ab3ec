/*
 * Holds the text and counters of a comment on a feed status, filled by Gson from the annotated
 * keys. JSON "_id" maps to id, while JSON "id" maps to statusId. Like counts change locally
 * through like, unlike and setCountLikeAdd; comment counts change through setCountCommentAdd and
 * three setters. The fixed serialVersionUID keeps serialized instances readable while the fields
 * stay compatible.
 */
package com.jalrolix.keeng.model.personal;

import app.util.ExceptionUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentFeed implements Serializable {
    static final String TAG = "CommentFeed";
    private static final long serialVersionUID = 7879213756061414684L;
    @SerializedName("_id")
    public String id;
    @SerializedName("comment")
    protected String comment;
    @SerializedName("id")
    protected String statusId = "";
    @SerializedName("count_like_status")
    protected int totalLikeStatus = 0;
    @SerializedName("count_comment_status")
    private int totalCommentStatus = 0;
    @SerializedName("count_status")
    private String countStatus = "0";

    public String getComment() {
        return comment;
    }

    public int getCountCommentStatus() {
        try {
            return totalCommentStatus;
        } catch (Exception e) {
            ExceptionUtils.logException("CommentFeed", e);
        }
        return 0;
    }

    public String getCountStatus() {
        return countStatus;
    }

    public String getId() {
        return id;
    }

    public String getStatusId() {
        return statusId;
    }

    public int getTotalCommentStatus() {
        return totalCommentStatus;
    }

    public int getTotalLikeStatus() {
        return totalLikeStatus;
    }

    /**
     * A negative count is first clamped to zero, so like always leaves at least 1; for example, -3
     * becomes 1 and 4 becomes 5.
     */
    public void like() {
        if (totalLikeStatus < 0) {
            totalLikeStatus = 0;
        }
        totalLikeStatus = totalLikeStatus + 1;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCountCommentAdd() {
        try {
            totalCommentStatus++;
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Increments without clamping, unlike like, so -3 becomes -2.
     */
    public void setCountLikeAdd() {
        try {
            totalLikeStatus++;
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    public void setCountStatus(String countStatus) {
        this.countStatus = countStatus;
    }

    /**
     * setCount_comment_status, setTotalComment and setTotalCommentStatus all assign the same
     * field.
     */
    public void setCount_comment_status(int count_comment_status) {
        this.totalCommentStatus = count_comment_status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setTotalComment(int totalComment) {
        this.totalCommentStatus = totalComment;
    }

    public void setTotalCommentStatus(int totalCommentStatus) {
        this.totalCommentStatus = totalCommentStatus;
    }

    public void setTotalLikeStatus(int totalLikeStatus) {
        this.totalLikeStatus = totalLikeStatus;
    }

    @Override
    public String toString() {
        return "CommentFeed{" +
                "id='" + id + '\'' +
                ", statusId='" + statusId + '\'' +
                ", comment='" + comment + '\'' +
                ", totalLikeStatus=" + totalLikeStatus +
                ", totalCommentStatus=" + totalCommentStatus +
                ", countStatus='" + countStatus + '\'' +
                '}';
    }

    /**
     * Decrements only when the count is positive, so unlike never drives the count below zero.
     */
    public void unlike() {
        if (totalLikeStatus > 0) totalLikeStatus--;
    }
}
