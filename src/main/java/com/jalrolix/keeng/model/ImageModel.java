/*
 * Holds one image entry with its like and comment counts and whether the current user liked it.
 * The values are filled by Gson from JSON or read one by one from an Android Parcel. like and
 * unlike change the count and the flag together, so the two stay in step in memory.
 */
package com.jalrolix.keeng.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageModel implements Serializable {
	private static final long serialVersionUID = 2401725711743316740L;
	@SerializedName(value = "id")
	public long id;

	@SerializedName(value = "_id")
	public String _id;

	@SerializedName(value = "image")
	public String image;

	@SerializedName(value = "type")
	public int type;

	@SerializedName(value = "total_like")
	public int total_like;

	@SerializedName(value = "total_comment")
	public int total_comment;

	@SerializedName(value = "is_like")
	public int is_like;

	@SerializedName(value = "owner_id")
	private long owner_id;

	private String identifyPush;

	public ImageModel() {
	}

	/**
	 * Reads seven values in a fixed order that must match the order they were written. owner_id
	 * and identifyPush are not read, so they stay 0 and null.
	 */
	protected ImageModel(Parcel in) {
		id = in.readLong();
		_id = in.readString();
		image = in.readString();
		type = in.readInt();
		total_like = in.readInt();
		total_comment = in.readInt();
		is_like = in.readInt();
	}

	public long getId() {
		return id;
	}

	public String getIdentifyPush() {
		return identifyPush;
	}

	public String getImage() {
		return image;
	}

	public long getOwner_id() {
		return owner_id;
	}

	public int getTotalComment() {
		return total_comment;
	}

	public int getTotalLike() {
		return total_like;
	}

	public int getType() {
		return type;
	}

	/**
	 * Only exactly 1 counts as liked; 0 or any other value reads as not liked.
	 */
	public boolean isLiked() {
		return is_like == 1;
	}

	/**
	 * A negative count is reset first, so -3 becomes 1 after the call, not -2. isLiked is not
	 * checked, so a second call adds another like.
	 */
	public void like() {
		if (total_like < 0) total_like = 0;
		total_like++;
		is_like = 1;
	}

	/**
	 * The int argument widens into the long field.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setIdentifyPush(String identifyPush) {
		this.identifyPush = identifyPush;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIsLike(int is_like) {
		this.is_like = is_like;
	}

	public void setOwner_id(int owner_id) {
		this.owner_id = owner_id;
	}

	public void setTotal_like(int total_like) {
		this.total_like = total_like;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "{" +
				"id=" + id +
				", _id='" + _id + '\'' +
				", image='" + image + '\'' +
				", type=" + type +
				", total_like=" + total_like +
				", total_comment=" + total_comment +
				", is_like=" + is_like +
				'}';
	}

	/**
	 * The count never goes below zero here: at 0 it stays 0, and the flag is still cleared.
	 */
	public void unlike() {
		if (total_like > 0) total_like--;
		is_like = 0;
	}
}
