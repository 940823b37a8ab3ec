/*
 * Holds one entry in a vote poll as Gson-mapped data: its name, singer, image, type, poll id and
 * vote count, plus a category id, a vote share and a voted flag that carry no serialized name.
 * Callers read votes through getTotalVotes, which floors negatives at zero, and show the share
 * through getRateVotesStr.
 */
package com.jalrolix.keeng.model;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PollAwardModel implements Serializable {
    private static final long serialVersionUID = 2808399670871518324L;
    private int categoryId;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private int type;
    @SerializedName("image")
    private String image;
    @SerializedName("poll_id")
    private int id;
    @SerializedName("total_votes")
    private long totalVotes = 0L;
    private float rateVotes;
    private boolean hadVoted;
    @SerializedName("singer")
    private String singer;

    public PollAwardModel() {
    }

    /**
     * Clamps a negative count to 0 and writes that back to the field, so a later toString also
     * shows 0; a negative count that was never read through here still prints as negative.
     */
    public long getTotalVotes() {
        if (totalVotes < 0) {
            totalVotes = 0;
        }
        return totalVotes;
    }

    /**
     * Rounds to one decimal in the device's default locale, so 12.345 gives "12.3%" but a locale
     * with a comma separator gives "12,3%"; the lint warning about this is suppressed.
     */
    @SuppressLint("DefaultLocale")
    public String getRateVotesStr() {
        return String.format("%.1f", rateVotes) + "%";
    }

    public float getRateVotes() {
        return rateVotes;
    }

    public void setRateVotes(float rateVotes) {
        this.rateVotes = rateVotes;
    }

    public void setTotalVotes(long totalVotes) {
        this.totalVotes = totalVotes;
    }

    public boolean isHadVoted() {
        return hadVoted;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setHadVoted(boolean hadVoted) {
        this.hadVoted = hadVoted;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", totalVotes=" + totalVotes +
                ", image='" + image + '\'' +
                ", singer='" + singer + '\'' +
                '}';
    }
}
