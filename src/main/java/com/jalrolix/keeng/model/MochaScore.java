package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the accumulated-score history: {"title": "...", "score": int, "date": long}.
 * score may be negative; date is a time in epoch seconds, as DateTimeUtils.getRelativeTime reads it.
 */
public class MochaScore implements Serializable {
	private static final long serialVersionUID = 1297530866409785617L;
	@SerializedName(value = "title")
	private String title;
	@SerializedName(value = "score")
	private int score;
	@SerializedName(value = "date")
	private long date;

	public String getTitle() {
		return title;
	}

	public int getScore() {
		return score;
	}

	public long getDate() {
		return date;
	}

	@Override
	public String toString() {
		return "{" +
				"title='" + title + '\'' +
				", score=" + score +
				", date=" + date +
				'}';
	}
}
