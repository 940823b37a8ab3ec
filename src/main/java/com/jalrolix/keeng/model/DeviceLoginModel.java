/*
 * Gson-mapped, serializable record of one logged-in device. It holds the msisdn, device id and
 * name, a server id, a session id, a creation time string and a device type. Only the device type
 * has a setter; the other fields are filled from JSON and exposed read-only.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceLoginModel implements Serializable {
	@SerializedName(value = "msisdn")
	String msisdn;
	@SerializedName(value = "deviceid")
	String deviceId;
	@SerializedName(value = "_id")
	String id;
	@SerializedName(value = "sessionid")
	String sessionId;
	@SerializedName(value = "device_name")
	String deviceName;
	@SerializedName(value = "created_at")
	String timeCreate;
	/**
	 * The only field with a default, the empty string, and the only one with a setter.
	 */
	@SerializedName(value = "device_type")
	String devicesType = "";

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDevicesType() {
		return devicesType;
	}

	public String getId() {
		return id;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getTimeCreate() {
		return timeCreate;
	}

	public void setDevicesType(String devicesType) {
		this.devicesType = devicesType;
	}

	@Override
	public String toString() {
		return "DeviceLoginModel{" +
				"msisdn='" + msisdn + '\'' +
				", id='" + id + '\'' +
				", deviceId='" + deviceId + '\'' +
				", sessionId='" + sessionId + '\'' +
				", deviceName='" + deviceName + '\'' +
				", timeCreate='" + timeCreate + '\'' +
				", devicesType'" + devicesType + '\'' +
				'}';
	}
}
