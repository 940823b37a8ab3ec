/*
 * Records one measurement for a named API, made of a value string, a timestamp string and a
 * status. Every field has a default, so a new instance is usable before any setter runs.
 */
package com.jalrolix.keeng.model;

import java.io.Serializable;

public class KQIModel implements Serializable {
	private static final long serialVersionUID = -7187355715871918057L;

	private long id = 0;
	private String apiName = "";
	private String value = "";
	/**
	 * Set once at construction to the creation time in epoch milliseconds, as a decimal string;
	 * setDatetime replaces it.
	 */
	private String datetime = "" + System.currentTimeMillis();
	private int status = 1;

	public KQIModel() {
	}

	public String getApiName() {
		return apiName;
	}

	public String getDatetime() {
		return datetime;
	}

	public long getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public String getValue() {
		return value;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// apiName is not included in this text.
		return "KQIModel{" +
				"id=" + id +
				", value='" + value + '\'' +
				", datetime='" + datetime + '\'' +
				", status=" + status +
				'}';
	}
}
