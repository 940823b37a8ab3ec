/*
 * Represents one search hit, mapped from JSON by Gson, that can be a song, album, video, singer,
 * playlist or film. String fields from the server are turned into app values on read: getType maps
 * the type string to an int code, the film checks compare isFreeContent and typeFilm against fixed
 * strings, getIdInt parses the id, and the text getters trim and replace null with an empty
 * string. getKeyCheck and getKeyCoincide build on those trimmed getters to join name and singer
 * into one string.
 */
package com.jalrolix.keeng.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.util.Utilities;

import app.util.ExceptionUtils;

import java.io.Serializable;

public class SearchModel implements Serializable {
    private static final long serialVersionUID = -2203319522942390454L;

    /**
     * Type strings as sent in the type field; getType turns only six of them into codes, so
     * album-video and playlist-video fall through to 0.
     */
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_ALBUM_VIDEO = "album-video";
    public static final String TYPE_SONG = "song";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_SINGER = "singer";
    public static final String TYPE_PLAYLIST = "playlist";
    public static final String TYPE_PLAYLIST_VIDEO = "playlist-video";
    public static final String TYPE_YOUTUBE = "youtube";
    @SerializedName("id")
    public String id;
    @SerializedName("full_name")
    public String fullName;
    @SerializedName("type")
    public String type;
    @SerializedName("image")
    public String image;
    @SerializedName("score")
    public float score;
    @SerializedName("search_info")
    public String searchInfo;
    @SerializedName("listen_no")
    public long listenNo;
    @SerializedName("full_singer")
    public String fullSinger;
    @SerializedName("is_singer")
    public int isSinger;
    /**
     * Read as a flag, where 1 means lossless and any other value does not.
     */
    @SerializedName("is_lossless")
    public int isLossless = 0;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;

    @SerializedName("image_banner")
    private String posterPath;
    @SerializedName("link")
    private String link;
    /**
     * Price and film fields default to empty strings, so getters return "" rather than null when
     * the JSON omits them, unless the JSON carries an explicit null.
     */
    @SerializedName("hd_Price")
    private String hdPrice = "";
    @SerializedName("hd_price_FreeData")
    private String hdFreeDataPrice = "";
    @SerializedName("sd_price")
    private String sdPrice = "";
    @SerializedName("sd_price_FreeData")
    private String sdFreeDataPrice = "";
    @SerializedName("type_film")
    private String typeFilm = "";
    @SerializedName("label_url")
    private String labelUrl = "";
    @SerializedName("isFreeContent")
    private String isFreeContent = "";
    @SerializedName("isFreeData")
    private String isFreeData = "";
    @SerializedName("label_txt")
    private String labelText = "";

    public SearchModel() {
    }

    public SearchModel(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Copies only the nine core search fields and sets isLossless to 0; name, description, link,
     * poster and all price and film fields keep their defaults. A null argument yields the same
     * state as the no-arg constructor.
     */
    public SearchModel(SearchModel searchModel) {
        if (searchModel != null) {
            id = searchModel.id;
            fullName = searchModel.fullName;
            type = searchModel.type;
            image = searchModel.image;
            score = searchModel.score;
            searchInfo = searchModel.searchInfo;
            listenNo = searchModel.listenNo;
            fullSinger = searchModel.fullSinger;
            isSinger = searchModel.isSinger;
            isLossless = 0;//mac dinh load len la 0
        }
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTypeFilm() {
        return typeFilm;
    }

    public void setTypeFilm(String typeFilm) {
        this.typeFilm = typeFilm;
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public void setLabelUrl(String labelUrl) {
        this.labelUrl = labelUrl;
    }

    public String getIsFreeContent() {
        return isFreeContent;
    }

    public void setIsFreeContent(String isFreeContent) {
        this.isFreeContent = isFreeContent;
    }

    public String getIsFreeData() {return isFreeData; }

    public void setIsFreeData(String isFreeData) { this.isFreeData = isFreeData; }

    /**
     * Compares against the literal first, so a null isFreeContent gives false rather than
     * throwing.
     */
    public boolean isAVOD() {
        return ("1").equals(isFreeContent);
    }

    /**
     * Needs both isFreeContent "0" and typeFilm "normal", the latter ignoring case; a film with
     * isFreeContent "" is neither this nor isAVOD.
     */
    public boolean isSVOD() {
        return ("0").equals(isFreeContent) && ("normal").equalsIgnoreCase(typeFilm);
    }

    public boolean isBigsix() {
        return ("bigsix").equalsIgnoreCase(typeFilm);
    }

    /**
     * Overlaps the other checks: "bigsix" is also isBigsix and "tvod_drm" is also isTVOD, so
     * callers testing several flags can get more than one true.
     */
    public boolean isDRM() {
        return ("tvod_drm").equalsIgnoreCase(typeFilm) || ("bigsix").equalsIgnoreCase(typeFilm);
    }

    public boolean isTVOD() {
        return ("tvod_drm").equalsIgnoreCase(typeFilm)
                || ("tvod_odd").equalsIgnoreCase(typeFilm);
    }

    public boolean isFreeData() {
        return ("1").equals(isFreeData);
    }

    public String getHdPrice() {
        return hdPrice;
    }

    public String getHdFreeDataPrice() {
        return hdFreeDataPrice;
    }

    public String getSdFreeDataPrice() {
        return sdFreeDataPrice;
    }

    public String getSdPrice() {
        return sdPrice;
    }

    public void setHdPrice(String hdPrice) {
        this.hdPrice = hdPrice;
    }

    public void setHdFreeDataPrice(String hdFreeDataPrice) {
        this.hdFreeDataPrice = hdFreeDataPrice;
    }

    public void setSdFreeDataPrice(String sdFreeDataPrice) {
        this.sdFreeDataPrice = sdFreeDataPrice;
    }

    public void setSdPrice(String sdPrice) {
        this.sdPrice = sdPrice;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns 0 when id is null, not numeric or outside int range, after logging the parse error;
     * e.g. "123" gives 123 and "12a" gives 0.
     */
    public Integer getIdInt() {
        try {
            return Integer.parseInt(id);
        } catch (Exception e) {
            ExceptionUtils.logException("SearchModel", e);
        }
        return 0;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsLossless() {
        return isLossless;
    }

    public void setIsLossless(int idHd) {
        this.isLossless = idHd;
    }

    public boolean isLossless() {
        return isLossless == 1;
    }

    /**
     * Gives the raw count, while getListenNo passes the same value through Utilities.formatCount
     * for display.
     */
    public long getListened() {
        return listenNo;
    }

    public String getListenNo() {
        return Utilities.formatCount(listenNo);
    }

    public void setListened(long listened) {
        this.listenNo = listened;
    }

    /**
     * Null or empty becomes "", otherwise surrounding whitespace is trimmed; the key builders
     * below depend on this never being null.
     */
    public String getFullName() {
        if (TextUtils.isEmpty(fullName)) {
            return "";
        }
        return fullName.trim();
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Matches the type string exactly and case-sensitively: singer 4, album 2, video 3, song 1,
     * playlist 20, youtube 911; null, empty or any other string gives 0.
     */
    public int getType() {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(TYPE_SINGER)) {
                return 4;
            } else if (type.equals(TYPE_ALBUM)) {
                return 2;
            } else if (type.equals(TYPE_VIDEO)) {
                return 3;
            } else if (type.equals(TYPE_SONG)) {
                return 1;
            } else if (type.equals(TYPE_PLAYLIST)) {
                return 20;
            } else if (type.equals(TYPE_YOUTUBE)) {
                return 911;
            }
        }
        return 0;
    }

    /**
     * Returns this so the call can be chained after a constructor.
     */
    public SearchModel setType(String type) {
        this.type = type;
        return this;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSearchInfo() {
        if (TextUtils.isEmpty(searchInfo)) {
            return "";
        }
        return searchInfo.trim();
    }

    public String getFullSinger() {
        if (TextUtils.isEmpty(fullSinger)) {
            return "";
        }
        return fullSinger.trim();
    }

    /**
     * Both parts come trimmed and non-null, e.g. "Hello" and "Adele" give "Hello Adele", "Hello -
     * Adele" with "Adele" stays as is, and an empty name gives just "Adele"; the contains test is
     * case-sensitive.
     */
    public String getKeyCheck() {
        // name followed by singer, unless the name already contains it
        String key = getFullName();
        if (!TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(getFullSinger())) {
                if (!key.contains(getFullSinger())) {
                    key = key + " " + getFullSinger();
                }
            }
        } else {
            key = getFullSinger();
        }
        return key.trim();
    }

    /**
     * Same rule as getKeyCheck but joined with " + " and the first character upper-cased, e.g.
     * "hello" and "adele" give "Hello + adele"; the substring is guarded by the empty check, so
     * two empty parts return "".
     */
    public String getKeyCoincide() {
        // name + singer with the first letter capitalized
        String key = getFullName();
        if (!TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(getFullSinger())) {
                if (!key.contains(getFullSinger())) {
                    key = key + " + " + getFullSinger();
                }
            }
        } else {
            key = getFullSinger();
        }
        if (!TextUtils.isEmpty(key)) {
            key = key.substring(0, 1).toUpperCase() + key.substring(1);
        }
        return key.trim();
    }

    public void setFullSinger(String fullSinger) {
        this.fullSinger = fullSinger;
    }

    /**
     * Uses the raw fields, so nulls print as "null" and names appear untrimmed.
     */
    @Override
    public String toString() {
        return "SearchModel [id=" + id + ", listen_no=" + listenNo + ", score=" + score
                + ", type=" + type + ", fullName=" + fullName + ", fullSinger=" + fullSinger + ", isSinger="
                + isSinger + "]";
    }

}
