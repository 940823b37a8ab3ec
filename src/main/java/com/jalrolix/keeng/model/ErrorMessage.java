package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "error" object of a server reply: {"code": int, "message": "...", "wrongtoken": bool}.
 * wrongtoken is true when the session token was rejected, so the session must be renewed.
 */
public class ErrorMessage implements Serializable {
	private static final long serialVersionUID = 4735094562838154190L;
	@SerializedName(value = "code")
	private int code;
	@SerializedName(value = "message")
	private String message;
	@SerializedName(value = "wrongtoken")
	private boolean wrongtoken;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean isWrongtoken() {
		return wrongtoken;
	}

	@Override
	public String toString() {
		return "{" +
				"code=" + code +
				", message='" + message + '\'' +
				", wrongtoken=" + wrongtoken +
				'}';
	}
}
