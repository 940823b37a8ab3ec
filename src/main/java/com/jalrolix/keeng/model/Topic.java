/*
 * Holds one music catalogue entry, filled from JSON through the @SerializedName keys or built by
 * hand through its constructors, and Serializable so it can be passed or stored whole. The read
 * side settles duplicated data: each image getter walks its own fallback order over the four image
 * fields, and each count getter chooses between two JSON keys that carry the same total. Type,
 * source, selection and deep-link values carry no JSON key annotation and are set through setters.
 */
package com.jalrolix.keeng.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Topic implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized Topic
     * objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 387041757059728799L;
    private int type;
    @SerializedName(value = "id")
    private long id;

    @SerializedName(value = "id_mocha")
    private String idMocha = "";
    @SerializedName(value = "singer_id")
    private long singerId;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "listen_no")
    private long totalViews;
    /**
     * num_song and song_num both carry the song total; getTotalSongs uses this one when it is
     * above zero and otherwise song_num, and the album and video pairs below follow the same rule.
     */
    @SerializedName(value = "num_song")
    private long totalSong2;
    @SerializedName(value = "song_num")
    private long totalSongs;
    @SerializedName(value = "num_album")
    private long totalAlbums2;
    @SerializedName(value = "album_num")
    private long totalAlbums;
    @SerializedName(value = "num_video")
    private long totalVideos2;
    @SerializedName(value = "video_num")
    private long totalVideos;
    /**
     * Image fields start as "" so an absent key leaves them empty when Gson uses the no-arg
     * constructor; an explicit JSON null still stores null, which TextUtils.isEmpty in the getters
     * treats as empty.
     */
    @SerializedName(value = "image")
    private String image = "";
    @SerializedName(value = "image310")
    private String imageLarge = "";
    @SerializedName(value = "cover")
    private String cover = "";
    @SerializedName(value = "avatar")
    private String avatar = "";
    private String identifyPush;

    private int source;
    private int resource = 0;
    private boolean isChoose = false;

    private boolean isDeepLink = false;

    public Topic() {

    }

    /**
     * Leaves id at 0 and the other image fields empty, so getCover returns the given cover, or ""
     * when that cover is empty.
     */
    public Topic(long singerId, String name, String cover) {
        this.name = name;
        this.cover = cover;
        this.singerId = singerId;
    }

    public Topic(String name, String title, int resource) {
        this.name = name;
        this.title = title;
        this.resource = resource;
    }

    /**
     * Fallback order is avatar, image, imageLarge, e.g. avatar null and image "a.jpg" returns
     * "a.jpg"; returns "" rather than null when all three are empty.
     */
    public String getAvatar() {
        if (!TextUtils.isEmpty(avatar)) {
            return avatar;
        } else if (!TextUtils.isEmpty(image)) {
            return image;
        } else if (!TextUtils.isEmpty(imageLarge)) {
            return imageLarge;
        } else {
            return "";
        }
    }

    /**
     * Tries cover, then imageLarge, then image, then avatar, so the larger picture wins when there
     * is no cover, unlike getAvatar and getImageSinger, which try image first.
     */
    public String getCover() {
        if (!TextUtils.isEmpty(cover)) {
            return cover;
        } else if (!TextUtils.isEmpty(imageLarge)) {
            return imageLarge;
        } else if (!TextUtils.isEmpty(image)) {
            return image;
        } else if (!TextUtils.isEmpty(avatar)) {
            return avatar;
        } else {
            return "";
        }
    }

    public long getId() {
        return id;
    }

    public String getIdMocha() {
        return idMocha;
    }

    public String getIdentifyPush() {
        return identifyPush;
    }

    /**
     * Prefers imageLarge; with both empty it returns image itself, which may be null or "", and
     * never looks at avatar or cover.
     */
    public String getImage() {
        return TextUtils.isEmpty(imageLarge) ? image : imageLarge;
    }

    public String getImageSinger() {
        if (!TextUtils.isEmpty(image)) {
            return image;
        } else if (!TextUtils.isEmpty(imageLarge)) {
            return imageLarge;
        } else if (!TextUtils.isEmpty(avatar)) {
            return avatar;
        } else {
            return "";
        }
    }

    /**
     * Stores "" in place of a null name, so later reads, toString included, see "" rather than
     * null.
     */
    public String getName() {
        if (name == null)
            name = "";
        return name;
    }

    public int getResource() {
        return resource;
    }

    public long getSingerId() {
        return singerId;
    }

    public int getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A zero or negative num_album falls back to album_num: num_album 0 with album_num 7 returns
     * 7, while num_album 3 returns 3 whatever album_num holds.
     */
    public long getTotalAlbums() {
        if (totalAlbums2 > 0) {
            return totalAlbums2;
        } else {
            return totalAlbums;
        }
    }

    public long getTotalSongs() {
        if (totalSong2 > 0) {
            return totalSong2;
        } else {
            return totalSongs;
        }
    }

    public long getTotalVideos() {
        if (totalVideos2 > 0) {
            return totalVideos2;
        } else {
            return totalVideos;
        }
    }

    public long getTotalViews() {
        return totalViews;
    }

    public int getType() {
        return type;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public boolean isDeepLink() {
        return isDeepLink;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDeepLink(boolean deepLink) {
        isDeepLink = deepLink;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdMocha(String idMocha) {
        this.idMocha = idMocha;
    }

    public void setIdentifyPush(String identifyPush) {
        this.identifyPush = identifyPush;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setSingerId(long singerId) {
        this.singerId = singerId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes only the album_num field, so getTotalAlbums keeps returning num_album while that is
     * above zero; setTotalSongs and setTotalVideos behave the same way.
     */
    public void setTotalAlbums(long totalAlbums) {
        this.totalAlbums = totalAlbums;
    }

    public void setTotalSongs(long totalSongs) {
        this.totalSongs = totalSongs;
    }

    public void setTotalVideos(long totalVideos) {
        this.totalVideos = totalVideos;
    }

    public void setTotalViews(long totalViews) {
        this.totalViews = totalViews;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints ids, names and the four raw image fields but no counts or flags.
        return "{" +
                "id=" + id +
                ", singerId=" + singerId +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", imageLarge='" + imageLarge + '\'' +
                ", cover='" + cover + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
