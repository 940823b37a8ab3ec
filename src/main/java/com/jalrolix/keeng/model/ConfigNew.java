/*
 * Gson-mapped, serializable configuration entry. It pairs a key with a string value and adds an
 * active flag, a country code and a client type. isActive decides whether the entry applies.
 */
package com.jalrolix.keeng.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigNew implements Serializable {
	private static final long serialVersionUID = 5874554018095463520L;
	@SerializedName(value = "value")
	private String value;
	@SerializedName(value = "key")
	private String key;
	@SerializedName(value = "is_active")
	private int isActive;
	@SerializedName(value = "country_code")
	private String countryCode;
	@SerializedName(value = "client_type")
	private int clientType;

	public int getClientType() {
		return clientType;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public int getIsActive() {
		return isActive;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Active only when isActive is 1, clientType is 0 or 1, and the key is non-empty. For example,
	 * isActive 1 with clientType 2 gives false. The value and the country code are not checked.
	 */
	public boolean isActive() {
		return isActive == 1
				&& (clientType == 0 || clientType == 1)
				&& !TextUtils.isEmpty(key);
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "{" +
				"value='" + value + '\'' +
				", key='" + key + '\'' +
				", isActive=" + isActive +
				", countryCode='" + countryCode + '\'' +
				", clientType=" + clientType +
				'}';
	}
}
