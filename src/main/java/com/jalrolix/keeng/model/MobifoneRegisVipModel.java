/*
 * Carries registration data from JSON: two registration link strings, four boolean flags about the
 * phone number and its pool range, and text for SMS and popup confirmations. Fields are
 * package-private and read through getters. isVinaPhoneNumber and isVinaPhonePoolRange have
 * getters but no setters, so only deserialization or code in the same package sets those two
 * flags.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MobifoneRegisVipModel implements Serializable {
	@SerializedName("linkWapMobiRegister")
	String linkWapMobiRegister;
	/**
	 * The field name differs from its JSON key, linkWapVinaRegister. Keep the annotation value if
	 * the field is renamed.
	 */
	@SerializedName("linkWapVinaRegister")
	String linkWapVinaphone;
	/**
	 * The capitalised field names don't affect Gson, because each annotation fixes the key. A
	 * missing key leaves the flag false.
	 */
	@SerializedName("isMobiFoneNumber")
	boolean IsMobiFoneNumber;
	@SerializedName("isMobiFonePoolRange")
	boolean IsMobiFonePoolRange;
	@SerializedName("isVinaPhoneNumber")
	boolean IsVinaPhoneNumber;
	@SerializedName("isVinaPhonePoolRange")
	boolean IsVinaPhonePoolRange;
	/**
	 * Kept as a String, not a boolean, so the status text is passed on without being interpreted.
	 */
	@SerializedName("sms_confirm_status")
	String smsConfirmStatus;
	@SerializedName("sms_short_num_confirm")
	String smsShortNumConfirm;
	@SerializedName("popup_confirm")
	String popupConfirm;
	@SerializedName("popup_confirm_tvod")
	String popupConfirmTVOD;
	/**
	 * This field is filled from the sms_syntax_confirm key, even though its name refers to a
	 * popup.
	 */
	@SerializedName("sms_syntax_confirm")
	String popupSyntax;

	public String getLinkWapMobiRegister() {
		return linkWapMobiRegister;
	}

	public void setLinkWapMobiRegister(String linkWapMobiRegister) {
		this.linkWapMobiRegister = linkWapMobiRegister;
	}

	public String getLinkWapVinaphone() {
		return linkWapVinaphone;
	}

	public void setLinkWapVinaphone(String linkWapVinaphone) {
		this.linkWapVinaphone = linkWapVinaphone;
	}

	public boolean isMobiFoneNumber() {
		return IsMobiFoneNumber;
	}

	public void setMobiFoneNumber(boolean mobiFoneNumber) {
		IsMobiFoneNumber = mobiFoneNumber;
	}

	public boolean isMobiFonePoolRange() {
		return IsMobiFonePoolRange;
	}

	public void setMobiFonePoolRange(boolean mobiFonePoolRange) {
		IsMobiFonePoolRange = mobiFonePoolRange;
	}

	public boolean isVinaPhoneNumber() {
		return IsVinaPhoneNumber;
	}

	public boolean isVinaPhonePoolRange() {
		return IsVinaPhonePoolRange;
	}

	public String getSmsConfirmStatus() {
		return smsConfirmStatus;
	}

	public void setSmsConfirmStatus(String smsConfirmStatus) {
		this.smsConfirmStatus = smsConfirmStatus;
	}

	public String getSmsShortNumConfirm() {
		return smsShortNumConfirm;
	}

	public void setSmsShortNumConfirm(String smsShortNumConfirm) {
		this.smsShortNumConfirm = smsShortNumConfirm;
	}

	public String getPopupConfirm() {
		return popupConfirm;
	}

	public void setPopupConfirm(String popupConfirm) {
		this.popupConfirm = popupConfirm;
	}

	public String getPopupConfirmTVOD() {
		return popupConfirmTVOD;
	}

	public void setPopupConfirmTVOD(String popupConfirmTVOD) {
		this.popupConfirmTVOD = popupConfirmTVOD;
	}

	public String getPopupSyntax() {
		return popupSyntax;
	}

	public void setPopupSyntax(String popupSyntax) {
		this.popupSyntax = popupSyntax;
	}
}
