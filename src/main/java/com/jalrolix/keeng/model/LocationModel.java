/*
 * Holds a country code, a country name and an IP address that Gson maps from JSON. Each starts as
 * "". Gson uses the implicit no-argument constructor, so those initializers run, and a key missing
 * from the JSON leaves "" in place.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationModel implements Serializable {

	@SerializedName("countryCode")
	private String countryCode = "";

	@SerializedName("countryName")
	private String countryName = "";

	@SerializedName("ipAddress")
	private String ipAddress = "";

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Override
	public String toString() {
		// Values are printed without quotes around them.
		return "LocationModel{" +
				"ipAddress=" + ipAddress +
				", countryName=" + countryName +
				", countryCode=" + countryCode +
				'}';
	}
}
