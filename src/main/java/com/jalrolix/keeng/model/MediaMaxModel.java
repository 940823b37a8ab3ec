/*
 * Wraps a server result made of a display flag kept as text, a numeric code, one MessMediaMaxModel
 * read from the message key, and a list of more MessMediaMaxModel entries from listMediaMax. The
 * list getter never returns null.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaMaxModel implements Serializable {
	@SerializedName("is_display")
	private String isDisplay;
	@SerializedName("code")
	private int code;
	@SerializedName("message")
	private MessMediaMaxModel messMediaMaxModel;
	@SerializedName("listMediaMax")
	private ArrayList<MessMediaMaxModel> arrMediaMaxPackage;

	/**
	 * Returns the raw string, not a boolean; no value is interpreted here.
	 */
	public String isDisplay() {
		return isDisplay;
	}

	public void setDisplay(String display) {
		isDisplay = display;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public MessMediaMaxModel getMessMediaMaxModel() {
		return messMediaMaxModel;
	}

	public void setMessMediaMaxModel(MessMediaMaxModel messMediaMaxModel) {
		this.messMediaMaxModel = messMediaMaxModel;
	}

	/**
	 * Creates and stores an empty list when the key was absent or null was set, so the result is
	 * never null.
	 */
	public ArrayList<MessMediaMaxModel> getArrMediaMaxPackage() {
		if (arrMediaMaxPackage == null) {
			arrMediaMaxPackage = new ArrayList<>();
		}
		return arrMediaMaxPackage;
	}

	public void setArrMediaMaxPackage(ArrayList<MessMediaMaxModel> arrMediaMaxPackage) {
		this.arrMediaMaxPackage = arrMediaMaxPackage;
	}

	@Override
	public String toString() {
		// Reads arrMediaMaxPackage directly rather than through its getter, so printing does not
		// create a list and shows null when none was set.
		return "MediaMaxModel{" +
				"isDisplay='" + isDisplay() + '\'' +
				", code=" + getCode() +
				", messMediaMaxModel=" + messMediaMaxModel +
				", arrMediaMaxPackage=" + arrMediaMaxPackage +
				'}';
	}
}
