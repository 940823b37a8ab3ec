/*
 * Describes one movie data package as received from JSON, with Gson filling the annotated string
 * fields; the class extends BaseResponse. Several yes/no values arrive as strings, and isFreeData,
 * isOnTelecomAccount and isOnVisaPurchase turn them into booleans by comparing with "1". The four
 * unannotated boolean fields hold local state changed through their setters.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.network.response.BaseResponse;

import java.io.Serializable;

public class PackageDataMovie extends BaseResponse implements Serializable {
    @SerializedName("commandcode")
    String commandCode;
    @SerializedName("info")
    String inFo;
    @SerializedName("packageId")
    String packageId;
    @SerializedName("systemid")
    String systemId;
    @SerializedName("packagecode")
    String packageCode;
    @SerializedName("price")
    String price;
    @SerializedName("sms_confirm")
    String smsConfirm;
    @SerializedName("sms_confirm_status")
    String smsConfirmStatus;
    @SerializedName("short_code")
    String shortCode;
    @SerializedName("status")
    String status;
    @SerializedName("is_free_data")
    String isFreeData;
    @SerializedName("sub_type_name")
    String subTypeName;
    @SerializedName("sub_data_desc")
    String subDataDesc;
    @SerializedName("text_inform_reg")
    String textInformReg;
    @SerializedName("text_invite_reg")
    String txtInviteReg;
    @SerializedName("sub_title")
    String subTitle;
    /**
     * These four texts start as "", so an instance made by the implicit no-argument constructor
     * holds non-null values for them until something assigns them.
     */
    @SerializedName("text_inform_sub_pending")
    String txtInforSubPending = "";
    @SerializedName("text_inform_sub_registed")
    String txtInforSubRegisted = "";
    @SerializedName("isOnVisa")
    String isOnVisa = "";
    @SerializedName("isOnTelecomAccount")
    String isOnTelecomAccount = "";

    boolean isSub;
    boolean selected = false;
    boolean isVip;
    boolean isInvite = true;

    public String getCommandCode() {
        return commandCode;
    }

    public String getInFo() {
        return inFo;
    }

    /**
     * Returns the raw string; isOnTelecomAccount gives the boolean form.
     */
    public String getIsOnTelecomAccount() {
        return isOnTelecomAccount;
    }

    /**
     * Returns the raw string; isOnVisaPurchase gives the boolean form.
     */
    public String getIsOnVisa() {
        return isOnVisa;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPrice() {
        return price;
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getSmsConfirm() {
        return smsConfirm;
    }

    public String getSmsConfirmStatus() {
        return smsConfirmStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getSubDataDesc() {
        return subDataDesc;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public String getSystemId() {
        return systemId;
    }

    public String getTextInformReg() {
        return textInformReg;
    }

    public String getTxtInforSubPending() {
        return txtInforSubPending;
    }

    public String getTxtInforSubRegisted() {
        return txtInforSubRegisted;
    }

    public String getTxtInviteReg() {
        return txtInviteReg;
    }

    /**
     * Only the exact string "1" yields true; "0", "true", " 1" and "" yield false. Unlike the
     * other two flags, isFreeData has no "" default, so it needs a value before this call.
     */
    public boolean isFreeData() {
        return isFreeData.equals("1");
    }

    public boolean isInvite() {
        return isInvite;
    }

    /**
     * If the field was never assigned, its "" default makes this return false.
     */
    public boolean isOnTelecomAccount() {
        return isOnTelecomAccount.equals("1");
    }

    /**
     * Reads isOnVisa despite the different method name; "1" gives true, anything else false.
     */
    public boolean isOnVisaPurchase() {
        return isOnVisa.equals("1");
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSub() {
        return isSub;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setCommandCode(String commandCode) {
        this.commandCode = commandCode;
    }

    public void setInFo(String inFo) {
        this.inFo = inFo;
    }

    /**
     * Passing false turns off the initial true of isInvite.
     */
    public void setInvite(boolean invite) {
        isInvite = invite;
    }

    public void setIsFreeData(String isFreeData) {
        this.isFreeData = isFreeData;
    }

    public void setIsOnVisa(String isOnVisa) {
        this.isOnVisa = isOnVisa;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public void setSmsConfirm(String smsConfirm) {
        this.smsConfirm = smsConfirm;
    }

    public void setSmsConfirmStatus(String smsConfirmStatus) {
        this.smsConfirmStatus = smsConfirmStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public void setSubDataDesc(String subDataDesc) {
        this.subDataDesc = subDataDesc;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setTextInformReg(String textInformReg) {
        this.textInformReg = textInformReg;
    }

    public void setTxtInforSubPending(String txtInforSubPending) {
        this.txtInforSubPending = txtInforSubPending;
    }

    public void setTxtInforSubRegisted(String txtInforSubRegisted) {
        this.txtInforSubRegisted = txtInforSubRegisted;
    }

    public void setTxtInviteReg(String txtInviteReg) {
        this.txtInviteReg = txtInviteReg;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
