package com.jalrolix.keeng.model;

import d.f.c.v.c_2;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so member changes can make earlier serialized copies
 * unreadable.
 */
public class MobifoneRegisVipModel implements Serializable {
	@c_2("linkWapMobiRegister")
	String linkWapMobiRegister;
	/**
	 * The annotation string differs from the field name; the same holds for popupSyntax below.
	 */
	@c_2("linkWapVinaRegister")
	String linkWapVinaphone;
	/**
	 * These fields start with a capital "Is", and the accessors drop it, as in isMobiFoneNumber().
	 */
	@c_2("isMobiFoneNumber")
	boolean IsMobiFoneNumber;
	@c_2("isMobiFonePoolRange")
	boolean IsMobiFonePoolRange;
	@c_2("isVinaPhoneNumber")
	boolean IsVinaPhoneNumber;
	@c_2("isVinaPhonePoolRange")
	boolean IsVinaPhonePoolRange;
	@c_2("sms_confirm_status")
	String smsConfirmStatus;
	@c_2("sms_short_num_confirm")
	String smsShortNumConfirm;
	@c_2("popup_confirm")
	String popupConfirm;
	@c_2("popup_confirm_tvod")
	String popupConfirmTVOD;
	@c_2("sms_syntax_confirm")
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

	/**
	 * The two VinaPhone flags have getters but no setters.
	 */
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
