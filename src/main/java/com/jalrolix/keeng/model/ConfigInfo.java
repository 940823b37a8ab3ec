package com.jalrolix.keeng.model;

import java.io.Serializable;

/**
 * One row of the local Config table (id, key, value, datetime, status), read and written by
 * ConfigDao. Only rows with status 1 are active and found by ConfigDao.getConfigInfo.
 */
public class ConfigInfo implements Serializable {
	private static final long serialVersionUID = -3386325460780150512L;
	private long id;
	private String key;
	private String value;
	private String datetime;
	private int status;

	public ConfigInfo() {
	}

	/**
	 * A new active row (status 1), so ConfigDao finds it again after insert. datetime stays unset;
	 * ConfigDao.upsertConfig stamps it only when it updates a row.
	 */
	public ConfigInfo(String key, String value) {
		this.key = key;
		this.value = value;
		this.status = 1;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isActive() {
		return status == 1;
	}

	@Override
	public String toString() {
		return "{" +
				"id=" + id +
				", key='" + key + '\'' +
				", value='" + value + '\'' +
				", datetime='" + datetime + '\'' +
				", status=" + status +
				'}';
	}
}
