/*
 * Pairs a user with a comment text; Gson fills both from keys of the same names, and the
 * two-argument constructor sets both directly.
 */
package com.jalrolix.keeng.model.personal;

import com.jalrolix.keeng.model.UserInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentLast implements Serializable {
	private static final long serialVersionUID = -4892637870397290134L;

	public CommentLast() {

	}

	public CommentLast(UserInfo user, String comment) {
		this.user = user;
		this.comment = comment;
	}

	@SerializedName("user")
	public UserInfo user;
	@SerializedName("comment")
	public String comment;

	@Override
	public String toString() {
		return "comment: " + comment + ", user: " + user;
	}

}
