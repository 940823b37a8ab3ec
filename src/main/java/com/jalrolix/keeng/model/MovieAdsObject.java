/*
 * Holds one movie advertisement entry that Gson fills from JSON through the @SerializedName keys,
 * keeping the ad type, link, start time and skip time as strings exactly as received.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MovieAdsObject implements Serializable {
    @SerializedName("ads_type")
    String type;
    @SerializedName("url_adsense")
    String linkAds;
    @SerializedName("start_time")
    String startTime;
    @SerializedName("time_skip_ad")
    String timeSkip;

    public String getLinkAds() {
        return linkAds;
    }

    /**
     * A start time of "0" is overwritten with "1000" in the field itself, so later calls and
     * toString also see "1000". startTime must be non-null here because equals is called on it.
     */
    public String getStartTime() {
        if (startTime.equals("0")) {
            startTime = "1000";
        }
        return startTime;
    }

    public String getTimeSkip() {
        return timeSkip;
    }

    public String getType() {
        return type;
    }

    public void setLinkAds(String linkAds) {
        this.linkAds = linkAds;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTimeSkip(String timeSkip) {
        this.timeSkip = timeSkip;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MovieAdsObject{" +
                "type='" + type + '\'' +
                ", linkAds='" + linkAds + '\'' +
                ", startTime=" + startTime +
                '}';
    }
}
