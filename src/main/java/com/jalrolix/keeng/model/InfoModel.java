/*
 * Read-only Gson holder for a reply's code and message; with no setters, its values come only from
 * parsing.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "data" object of RestInfo: {"code": int, "message": "..."}.
 */
public class InfoModel implements Serializable {
	private static final long serialVersionUID = 7953466142019817735L;
	/**
	 * When the JSON has no "code", it stays 0, and an absent "message" stays null.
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
