/*
 * Pairs a feed with its reply comments, as decoded by Gson from "feed" and "comments"; the list
 * starts empty, so a new instance has no replies rather than null.
 */
package com.jalrolix.keeng.model.personal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplyFeedModel implements Serializable {
	private static final long serialVersionUID = -7728216454266503095L;
	@SerializedName("feed")
	public FeedsModel feed;
	@SerializedName("comments")
	public List<ReplyComment> comment = new ArrayList<>();
}
