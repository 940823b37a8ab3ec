/*
 * Holds one user's chosen category and singer selections as fields that Gson maps from JSON, with
 * each key matching its field name. The getters and setters read and write the fields directly,
 * with no checks.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavoriteModel implements Serializable {

	@SerializedName("listCategoryId")
	private String listCategoryId;

	@SerializedName("listSingerId")
	private String listSingerId;

	@SerializedName("userId")
	private int userId;

	public String getListCategoryId() { return listCategoryId; }

	public String getListSingerId() { return listSingerId; }

	public int getUserId() { return userId; }

	public void setListCategoryId(String listCategoryId) { this.listCategoryId = listCategoryId; }

	public void setListSingerId(String listSingerId) { this.listSingerId = listSingerId; }

	public void setUserId(int userId) { this.userId = userId; }

	@Override
	public String toString() {
		// The text has no class-name prefix and quotes both strings, so a missing id prints as
		// 'null'.
		return "{" +
				"listCategoryId='" + listCategoryId + '\'' +
				", listSingerId='" + listSingerId + '\'' +
				", userId=" + userId +
				'}';
	}
}
