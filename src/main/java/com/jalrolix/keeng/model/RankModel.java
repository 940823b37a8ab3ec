/*
 * Carries one ranked chart as Gson-mapped data: a title, type, cover image and its list of songs,
 * plus local fields for deep-link origin, source and a push identifier. Both isEmpty and
 * getListSong treat a missing list as empty, but only getListSong replaces it with a new list that
 * callers may then fill.
 */
package com.jalrolix.keeng.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankModel implements Serializable {
    private static final long serialVersionUID = -5901187408942120391L;
    @SerializedName("listSong")
    private List<AllModel> listSong;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private int type;
    @SerializedName("image")
    private String image;
    @SerializedName("image_video")
    private String imageVideo;
    private boolean isDeepLink = false;
    private int source;
    private String identifyPush;

    public void setIdentifyPush(String identifyPush) {
        this.identifyPush = identifyPush;
    }

    public String getIdentifyPush() {
        return identifyPush;
    }

    /**
     * Reads the field without creating a list, so checking emptiness never allocates.
     */
    public boolean isEmpty() {
        return listSong == null || listSong.isEmpty();
    }

    public RankModel() {

    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * On first call with no parsed list, creates and keeps an empty one, so items a caller adds to
     * the returned list stay in the model.
     */
    public List<AllModel> getListSong() {
        if (listSong == null) listSong = new ArrayList<>();
        return listSong;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageVideo(String imageVideo) {
        this.imageVideo = imageVideo;
    }

    /**
     * Falls back to the plain image when image_video is null or empty, e.g. image "a.jpg" with no
     * imageVideo returns "a.jpg".
     */
    public String getImageVideo() {
        if (TextUtils.isEmpty(imageVideo)) {
            return image;
        }
        return imageVideo;
    }

    public void setDeepLink(boolean deepLink) {
        isDeepLink = deepLink;
    }

    public boolean isDeepLink() {
        return isDeepLink;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "{" +
                "title='" + title + '\'' +
                ", type=" + type +
                ", image='" + image + '\'' +
                '}';
    }
}
