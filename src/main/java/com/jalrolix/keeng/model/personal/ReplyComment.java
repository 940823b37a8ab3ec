/*
 * Extends CommentFeed into a reply with an author, timestamps, a like flag and an optional nested
 * status. It keeps two like counters, totalLike from "total_like" and the inherited
 * totalLikeStatus. getTotalLike reports totalLike when it is positive and otherwise the inherited
 * counter, and like and unlike keep to that rule.
 */
package com.jalrolix.keeng.model.personal;

import android.text.TextUtils;

import com.jalrolix.keeng.model.UserInfo;

import com.google.gson.annotations.SerializedName;

public class ReplyComment extends CommentFeed {

    private static final long serialVersionUID = 6071293464175787780L;
    public int type = 0;
    @SerializedName("total_like")
    public long totalLike = 0;
    public boolean expand = false;
    @SerializedName("user")
    public UserInfo user;
    @SerializedName("time")
    private long time = 0L;
    @SerializedName("created_at")
    private long created_at;
    @SerializedName("is_like")
    private int isLike = 0;
    @SerializedName("comment_status")
    private ReplyComment commentStatus;
    @SerializedName("status")
    private String status;

    public ReplyComment() {
    }

    /**
     * Builds a local reply stamped with the current time in whole seconds, with an author object
     * whose name is empty.
     */
    public ReplyComment(String comment) {
        this.comment = comment;
        this.created_at = System.currentTimeMillis() / 1000;
        this.user = new UserInfo();
        this.user.name = "";
    }
    public ReplyComment getCommentStatus() {
        return commentStatus;
    }
    /**
     * Prefers the status text, then the comment, and returns "" when both are empty or null.
     */
    public String getContent() {
        if (!TextUtils.isEmpty(status)) {
            return status;
        } else if (!TextUtils.isEmpty(comment)) {
            return comment;
        }
        return "";
    }
    public String getImage() {
        if (user == null) return "";
        return user.getAvatar();
    }
    public int getIsLike() {
        return isLike;
    }
    public String getLinkShare() {
        if (!TextUtils.isEmpty(id)) {
            return "http://music.example/comments/" + id;
        }
        return "";
    }
    public String getMsidnFriend() {
        if (user == null) return "";
        return user.getMsisdn();
    }
    public String getNameUser() {
        if (user == null)
            return "";
        return user.getNameUser();
    }

    /**
     * A time of 0 means unset, so created_at is returned instead.
     */
    public long getTime() {
        if (time == 0L)
            return created_at;
        return time;
    }

    public long getTotalLike() {
        if (totalLike <= 0) return getTotalLikeStatus();
        return totalLike;
    }

    public long getUserID() {
        if (user == null) return 0;
        return user.getId();
    }

    /**
     * Only the value 1 counts as liked.
     */
    public boolean isLike() {
        return isLike == 1;
    }

    /**
     * Adds to whichever counter getTotalLike reads. Example: with totalLike 0 and totalLikeStatus
     * 3, the inherited counter becomes 4 and getTotalLike returns 4; with totalLike 7, it becomes
     * 8.
     */
    public void like() {
        if (totalLike > 0)
            totalLike = totalLike + 1;
        else
            totalLikeStatus++;
        isLike = 1;
    }

    public void setCommentStatus(ReplyComment commentStatus) {
        this.commentStatus = commentStatus;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLiked(boolean liked) {
        isLike = liked ? 1 : 0;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalLike(long totalLike) {
        this.totalLike = totalLike;
    }

    /**
     * Decrements each counter that is positive, so both can drop together. Example: totalLike 8
     * and totalLikeStatus 3 become 7 and 2.
     */
    public void unlike() {
        if (totalLike > 0)
            totalLike = totalLike - 1;

        if (totalLikeStatus > 0) totalLikeStatus--;
        isLike = 0;

    }
}
