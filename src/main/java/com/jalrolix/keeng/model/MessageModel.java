/*
 * Read-only Gson holder for a reply's code and message; with no setters, both are set only by
 * parsing.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "data" object of RestMessage: {"code": int, "message": "..."}; code 1 means success.
 */
public class MessageModel implements Serializable {
	private static final long serialVersionUID = -6307513470129960121L;
	/**
	 * When the JSON has no "code", it stays 0, which is not the success value 1.
	 */
	@SerializedName(value = "code")
	private int code;
	@SerializedName(value = "message")
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "{" +
				"code=" + code +
				", message='" + message + '\'' +
				'}';
	}
}
