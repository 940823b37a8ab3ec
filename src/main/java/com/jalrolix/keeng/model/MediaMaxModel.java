package com.jalrolix.keeng.model;

import d.f.c.v.c_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * There is no explicit serialVersionUID, so member changes can break reading earlier serialized
 * copies.
 */
public class MediaMaxModel implements Serializable {
	@c_2("is_display")
	private String isDisplay;
	@c_2("code")
	private int code;
	@c_2("message")
	private MessMediaMaxModel messMediaMaxModel;
	@c_2("listMediaMax")
	private ArrayList<MessMediaMaxModel> arrMediaMaxPackage;

	/**
	 * Returns the raw String, not a boolean, and may be null.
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
	 * Never returns null. The empty list is stored, so edits to it change this object.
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
		return "MediaMaxModel{" +
				"isDisplay='" + isDisplay() + '\'' +
				", code=" + getCode() +
				", messMediaMaxModel=" + messMediaMaxModel +
				", arrMediaMaxPackage=" + arrMediaMaxPackage +
				'}';
	}
}
