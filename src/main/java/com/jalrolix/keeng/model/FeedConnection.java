/*
 * Carries one feed entry read from JSON by Gson: an action type, the media item it concerns, the
 * users who listened, a time value and a total user count. isFeed tells whether the entry has a
 * feed id, and getListenUsers never returns null.
 */
package com.jalrolix.keeng.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedConnection implements Serializable {
	private static final long serialVersionUID = -9079906811662596792L;
	@SerializedName("action_type")
	private int actionType;
	@SerializedName("media_item")
	private AllModel media;
	@SerializedName("feed_id")
	private String feedId;
	@SerializedName("listen_users")
	private List<UserInfo> listenUsers;
	@SerializedName("time")
	private long time;
	/**
	 * This count comes from its own JSON key, and nothing here keeps it equal to
	 * listenUsers.size().
	 */
	@SerializedName("total_user")
	private int totalUser;

	public int getActionType() {
		return actionType;
	}

	public String getFeedId() {
		return feedId;
	}

	/**
	 * A null list, from an absent key or setListenUsers(null), is replaced by a new empty list
	 * that is kept, so adds to the returned list stay on this object.
	 */
	public List<UserInfo> getListenUsers() {
		if (listenUsers == null)
			listenUsers = new ArrayList<>();
		return listenUsers;
	}

	public AllModel getMedia() {
		return media;
	}

	public long getTime() {
		return time;
	}

	public int getTotalUser() {
		return totalUser;
	}

	public boolean isFeed() {
		// TextUtils.isEmpty treats both null and "" as empty, so an entry with no feed_id key is
		// not a feed.
		return !TextUtils.isEmpty(feedId);
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public void setListenUsers(List<UserInfo> listenUsers) {
		this.listenUsers = listenUsers;
	}

	public void setMedia(AllModel media) {
		this.media = media;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTotalUser(int totalUser) {
		this.totalUser = totalUser;
	}

	@Override
	public String toString() {
		// listenUsers, time and totalUser are left out of this text.
		return "FeedConnection{" +
				"feedId='" + feedId + '\'' +
				", actionType=" + actionType +
				", media=" + media +
				'}';
	}
}
