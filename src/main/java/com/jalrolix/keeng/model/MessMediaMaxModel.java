/*
 * Describes one package: its id, name, command code, fee, register and confirm messages, and its
 * description, title and content text, all mapped from JSON by Gson. isInvite is the only field
 * without an annotation. It defaults to 1, so a new instance reads as invited, and it can be set
 * either as an int or as a boolean.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessMediaMaxModel implements Serializable {
	@SerializedName("id")
	private String id;
	@SerializedName("package_name")
	private String packageName;
	@SerializedName("command_code")
	private String commandCode;
	@SerializedName("fee")
	private int fee;
	/**
	 * These field names are shortened from their JSON keys (message_register, message_confirm,
	 * description_package and the like). A field can be renamed if its annotation value stays the
	 * same, or deserialization leaves it null.
	 */
	@SerializedName("message_register")
	private String messRegis;
	@SerializedName("message_confirm")
	private String messConfirm;
	@SerializedName("description_package")
	private String descripPackage;
	@SerializedName("title_package")
	private String titlePackage;
	@SerializedName("content_package")
	private String contentPackage;

	/**
	 * With no annotation, Gson reads this from a JSON key named isInvite. When that key is absent,
	 * the initializer's 1 remains, because the implicit no-argument constructor runs.
	 */
	private int isInvite = 1;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getCommandCode() {
		return commandCode;
	}

	public void setCommandCode(String commandCode) {
		this.commandCode = commandCode;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public String getMessRegis() {
		return messRegis;
	}

	public void setMessRegis(String messRegis) {
		this.messRegis = messRegis;
	}

	public String getMessConfirm() {
		return messConfirm;
	}

	public void setMessConfirm(String messConfirm) {
		this.messConfirm = messConfirm;
	}

	/**
	 * Returns the raw int; isInvite() reduces it to a boolean.
	 */
	public int getIsInvite() {
		return isInvite;
	}

	/**
	 * Any nonzero value counts, so 2 or -1 also reads as invited.
	 */
	public boolean isInvite() {
		return isInvite != 0;
	}

	/**
	 * Writes 1 or 0, and isInvite() reads each back unchanged.
	 */
	public void setInvite(boolean invite) {
		isInvite = invite ? 1 : 0;
	}

	public void setIsInvite(int isInvite) {
		this.isInvite = isInvite;
	}

	public String getDescripPackage() {
		return descripPackage;
	}

	public void setDescripPackage(String descripPackage) {
		this.descripPackage = descripPackage;
	}

	public String getTitlePackage() {
		return titlePackage;
	}

	public void setTitlePackage(String titlePackage) {
		this.titlePackage = titlePackage;
	}

	public String getContentPackage() {
		return contentPackage;
	}

	public void setContentPackage(String contentPackage) {
		this.contentPackage = contentPackage;
	}

	@Override
	public String toString() {
		return "MessMediaMaxModel{" +
				"id='" + id + '\'' +
				", packageName='" + packageName + '\'' +
				", commandCode='" + commandCode + '\'' +
				", fee=" + fee +
				", messRegis='" + messRegis + '\'' +
				", messConfirm='" + messConfirm + '\'' +
				", descripPackage='" + descripPackage + '\'' +
				", titlePackage='" + titlePackage + '\'' +
				", contentPackage='" + contentPackage + '\'' +
				", isInvite=" + isInvite +
				'}';
	}
}
