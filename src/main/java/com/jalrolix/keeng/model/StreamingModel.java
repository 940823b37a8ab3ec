package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One video quality of AllModel.list_resolution: {"key": "480p", "title": "...", "file_name": "..."}.
 * The stream of a quality is the media base URL followed by file_name. selected is local state of
 * the quality list and is not read from JSON.
 */
public class StreamingModel implements Serializable {
	private static final long serialVersionUID = 6094538870946781035L;
	@SerializedName(value = "key")
	private String key;
	@SerializedName(value = "title")
	private String title;
	@SerializedName(value = "file_name")
	private String fileName;
	private transient boolean selected;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "{" +
				"key='" + key + '\'' +
				", title='" + title + '\'' +
				", fileName='" + fileName + '\'' +
				", selected=" + selected +
				'}';
	}
}
