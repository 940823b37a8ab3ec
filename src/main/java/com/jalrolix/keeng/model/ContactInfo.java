/*
 * Serializable contact record. It links a local id and a contact id with a user id, an msisdn, a
 * name and an image. The getters for msisdn and name turn null into the empty string, and
 * isUserKeeng tests the user id.
 */
package com.jalrolix.keeng.model;

import com.jalrolix.keeng.util.Utilities;

import java.io.Serializable;

public class ContactInfo implements Serializable {

	private static final long serialVersionUID = 8696522447450461026L;
	private long id;
	private long contactId;
	private long userId;
	private String msisdn;
	private String name;
	private String image;

	public long getContactId() {
		return contactId;
	}

	public long getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Replaces a null msisdn with "" and stores it, so later reads and toString see the empty
	 * string too.
	 */
	public String getMsisdn() {
		if (msisdn == null)
			msisdn = "";
		return msisdn;
	}

	public String getName() {
		if (name == null)
			name = "";
		return name;
	}

	/**
	 * Reads the raw name and msisdn fields rather than the getters, so nulls reach
	 * Utilities.getDisplayText unless getName or getMsisdn ran first.
	 */
	public String getNameUser() {
		return Utilities.getDisplayText(name, msisdn);
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * Any positive userId counts; the default 0, or a negative value, gives false.
	 */
	public boolean isUserKeeng() {
		return userId > 0;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "{" +
				"id=" + id +
				", contactId=" + contactId +
				", userId=" + userId +
				", msisdn='" + msisdn + '\'' +
				", name='" + name + '\'' +
				'}';
	}
}
