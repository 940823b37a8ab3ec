package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "data" object of RestDataMessage: {"code": int, "message": "..."}. Codes 1 and 3 mean
 * success (see RestDataMessage.isSuccess).
 */
public class DataMessage implements Serializable {
	private static final long serialVersionUID = 2318839512406214467L;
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
