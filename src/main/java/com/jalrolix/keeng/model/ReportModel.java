/*
 * Holds one reported comment with its id, text, time and reporting user, as Gson-mapped data. The
 * name, msisdn and image accessors read through the nested user and return an empty string when no
 * user was parsed, so views can bind them without a null check.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportModel implements Serializable {
    private static final long serialVersionUID = -6373627956809786775L;
    @SerializedName("id")
    private long id;
    @SerializedName("comment")
    private String comment;
    @SerializedName("time")
    private long time;
    @SerializedName("user")
    private UserInfo user;

    public ReportModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * Only a null user is handled here; whatever the user object returns, null included, passes
     * straight through.
     */
    public String getNameUser() {
        if (user != null) {
            return user.getNameUser();
        }
        return "";
    }

    public String getMsisdn() {
        if (user != null) {
            return user.getMsisdn();
        }
        return "";
    }

    public String getImage() {
        if (user != null) {
            return user.getAvatar();
        }
        return "";
    }
}
