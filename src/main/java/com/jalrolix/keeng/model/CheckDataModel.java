package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Result of a check or an upload: {"code": int, "message": "...", "content": "..."}. Code 1 means
 * success. After an upload, content holds the URL of the stored file, or the reason when the
 * upload failed.
 */
public class CheckDataModel implements Serializable {
	private static final long serialVersionUID = -1560981473358127842L;
	@SerializedName(value = "code")
	private int code;
	@SerializedName(value = "message")
	private String message;
	@SerializedName(value = "content")
	private String content;
	/** The server's code, kept when setCode puts the caller's upload code in its place. */
	private transient Integer serverCode;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		if (serverCode == null) {
			serverCode = this.code;
		}
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public String getContent() {
		return content;
	}

	/**
	 * True when the server answered with code 1 (also after setCode).
	 */
	public boolean isUploadSuccess() {
		return (serverCode != null ? serverCode : code) == 1;
	}

	@Override
	public String toString() {
		return "{" +
				"code=" + code +
				", message='" + message + '\'' +
				", content='" + content + '\'' +
				'}';
	}
}
