/*
 * Holds one advertisement entry, as Gson parses it from a media item's list_ads array. It has
 * plain getters and setters over public fields and carries no logic, and every value except id
 * stays a string exactly as received.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdsObject implements Serializable {

    /**
     * The only numeric field; it stays 0 when the key is absent from the JSON.
     */
    @SerializedName("id")
    public int id;

    @SerializedName("link_ad")
    public String linkAd;

    @SerializedName("client_type")
    public String clientType;

    /**
     * Filled from the JSON key "duaration", not "duration", so changing the annotation would stop
     * this value from being filled.
     */
    @SerializedName("duaration")
    public String duration;

    /**
     * isSkip and timeSkip stay strings here, and nothing in this class turns them into a boolean
     * or a number, so each caller parses them.
     */
    @SerializedName("is_skip")
    public String isSkip;

    @SerializedName("time_skip")
    public String timeSkip;

    @SerializedName("link_adv_vtm")
    public String linkAdVtm;

    @SerializedName("rule_vtm")
    public String ruleVtm;

    @SerializedName("paramY")
    public String paramY;

    @SerializedName("paramZ")
    public String paramZ;

    public String getClientType() {
        return clientType;
    }

    public String getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getIsSkip() {
        return isSkip;
    }

    public String getLinkAd() {
        return linkAd;
    }

    public String getLinkAdVtm() {
        return linkAdVtm;
    }

    public String getParamY() {
        return paramY;
    }

    public String getParamZ() {
        return paramZ;
    }

    public String getRuleVtm() {
        return ruleVtm;
    }

    public String getTimeSkip() {
        return timeSkip;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSkip(String isSkip) {
        this.isSkip = isSkip;
    }

    public void setLinkAd(String linkAd) {
        this.linkAd = linkAd;
    }

    public void setLinkAdVtm(String linkAdVtm) {
        this.linkAdVtm = linkAdVtm;
    }

    public void setParamY(String paramY) {
        this.paramY = paramY;
    }

    public void setParamZ(String paramZ) {
        this.paramZ = paramZ;
    }

    public void setRuleVtm(String ruleVtm) {
        this.ruleVtm = ruleVtm;
    }

    public void setTimeSkip(String timeSkip) {
        this.timeSkip = timeSkip;
    }
}
