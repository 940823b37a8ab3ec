/*
 * Models a playlist read by Gson, whose items can arrive under either "list_item" (mediasList) or
 * "list_media_item" (mediaItemsList). The accessors choose between the two lists differently:
 * getMediaList prefers mediasList, getSinger prefers mediaItemsList whenever it is non-null, and
 * getListAvatar prefers it only when it is non-empty. getListAvatar builds and caches up to five
 * distinct thumbnail URLs and sets coverUrl as a side effect; getListAvatar(true) clears that
 * cache so it is rebuilt. setMediaList keeps only the passed list in use.
 */
package com.jalrolix.keeng.model;

import android.text.TextUtils;

import com.jalrolix.keeng.util.Utilities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayListModel implements Serializable {
    private static final long serialVersionUID = 2916016752480434166L;
    @SerializedName("name")
    public String name = "";
    @SerializedName("id")
    public long id;
    @SerializedName("type")
    public int type;
    /**
     * cover, creator, listAvatar, isFavorite, source and coverUrl have no annotation, so Gson
     * fills them only from keys that use these Java names.
     */
    private String cover;
    @SerializedName("listen_no")
    public long listen_no = 0;
    @SerializedName("list_item")
    private List<AllModel> mediasList;
    private String creator;
    @SerializedName("url")
    public String url;
    @SerializedName("user")
    private UserInfo mUser;
    @SerializedName("identify")
    private String identify = "";
    private String identifyPush;
    @SerializedName("user_id")
    private long userId = 0;
    @SerializedName("is_playlist_video")
    private int isVideoList = 0;
    @SerializedName("total_media")
    private int totalMedia = 0;
    private List<String> listAvatar;
    private boolean isFavorite = false;
    private int source = 0;
    @SerializedName("list_media_item")
    private List<AllModel> mediaItemsList;
    private String coverUrl = "";

    /**
     * check url image
     *
     * @return true chua co, false co roi
     */
    private boolean checkUrlImage(List<String> list, String url) {
        // Empty or null URLs are reported as already present, so they are never added; a null or
        // empty list means nothing is present yet.
        if (TextUtils.isEmpty(url))
            return false;
        if (list != null && !list.isEmpty()) {
            // A linear scan with equals; getListAvatar caps the list at five entries, so the scan
            // stays short.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(url)) {
                    return false;
                }
            }

        }
        return true;
    }

    public String getCover() {
        return cover;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreator() {
        return creator;
    }

    public long getId() {
        return id;
    }

    public String getIdentify() {
        return identify;
    }

    public String getIdentifyPush() {
        return identifyPush;
    }

    public List<String> getListAvatar() {
        // A non-empty cached list is returned unchanged, and in that case coverUrl is not
        // recomputed; an empty list is rebuilt on every call.
        if (listAvatar == null)
            listAvatar = new ArrayList<>();
        else if (listAvatar.size() > 0)
            return listAvatar;

        // Reset so that the first item with a non-empty cover image supplies it; items whose cover
        // is empty are passed over until one has a value.
        coverUrl = "";
        if (mediaItemsList != null && !mediaItemsList.isEmpty()) {
            for (int i = 0; i < mediaItemsList.size(); i++) {
                AllModel media = mediaItemsList.get(i);
                if (media != null) {
                    //lay icon cover playlist
                    if (TextUtils.isEmpty(coverUrl))
                        coverUrl = media.getImageCover();
                    String urlImage = media.getImage310();
                    // For items of type 3 with a non-empty image list, a random entry replaces the
                    // 310 image, so two rebuilds can give different URLs.
                    if (media.getType() == 3 && media.getInfoExtra() != null && !media.getInfoExtra().getListImages().isEmpty()) {
                        urlImage = Utilities.randomElement(media.getInfoExtra().getListImages());
                    }
                    if (checkUrlImage(listAvatar, urlImage))
                        listAvatar.add(urlImage);
                    // Stops at five URLs. For example, with seven items where item 4 repeats item
                    // 2's image, the list gets items 1, 2, 3, 5 and 6 and stops.
                    if (listAvatar.size() >= 5)
                        break;
                }
            }
        } else if (mediasList != null && !mediasList.isEmpty()) {
            for (int i = 0; i < mediasList.size(); i++) {
                AllModel media = mediasList.get(i);
                if (media != null) {
                    if (TextUtils.isEmpty(coverUrl))
                        coverUrl = media.getImageCover();
                    String urlImage = media.getImage310();
                    if (media.getType() == 3 && media.getInfoExtra() != null && !media.getInfoExtra().getListImages().isEmpty()) {
                        urlImage = Utilities.randomElement(media.getInfoExtra().getListImages());
                    }
                    if (checkUrlImage(listAvatar, urlImage))
                        listAvatar.add(urlImage);
                    if (listAvatar.size() >= 5)
                        break;
                }
            }
        }
        return listAvatar;
    }

    /**
     * Clearing in place also empties any list given earlier through setListAvatar, because that
     * reference is kept rather than copied.
     */
    public List<String> getListAvatar(boolean isClear) {
        if (isClear) {
            if (listAvatar == null)
                listAvatar = new ArrayList<>();
            else {
                listAvatar.clear();
            }
        }
        return getListAvatar();
    }

    public String getListenNo() {
        return Utilities.formatCount(this.listen_no);
    }

    public long getListened() {
        return listen_no;
    }

    public List<AllModel> getMediaList() {
        // When both lists are null, an empty mediaItemsList is created and stored, so items a
        // caller adds to it are later seen by getSinger and getListAvatar.
        if (mediasList != null)
            return mediasList;
        if (mediaItemsList == null)
            mediaItemsList = new ArrayList<>();
        return mediaItemsList;
    }

    public String getName() {
        // Replaces a null name with "" and stores it, so later reads of the public field also see
        // "".
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getNameUser() {
        return mUser != null ? mUser.getNameUser() : "";
    }

    public String getSinger() {
        // Joins distinct, non-empty singer names in first-seen order. Items with singers A, B, A
        // give " | A | B", and removing the leading three characters leaves "A | B".
        StringBuilder temp = new StringBuilder();
        List<String> added = new ArrayList<>();
        // A non-null but empty mediaItemsList wins here, so mediasList is then not consulted and
        // the result is "".
        if (mediaItemsList != null) {
            int size = mediaItemsList.size();
            for (int i = 0; i < size; i++) {
                AllModel media = mediaItemsList.get(i);
                if (media != null && !TextUtils.isEmpty(media.getSinger()) && !added.contains(media.getSinger())) {
                    added.add(media.getSinger());
                    temp.append(" | ").append(media.getSinger());
                }
            }
        } else if (mediasList != null) {
            int size = mediasList.size();
            for (int i = 0; i < size; i++) {
                AllModel media = mediasList.get(i);
                if (media != null && !TextUtils.isEmpty(media.getSinger()) && !added.contains(media.getSinger())) {
                    added.add(media.getSinger());
                    temp.append(" | ").append(media.getSinger());
                }
            }
        }
        // With no singers the builder is empty and "" is returned; a single one-letter singer
        // gives " | X", length 4, which trims to "X".
        if (temp.length() > 3) {
            temp = new StringBuilder(temp.substring(3));
        }
        return temp.toString();
    }

    public int getSource() {
        return source;
    }

    public int getTotalMedia() {
        // A positive server total wins; otherwise the size of getMediaList(), which may create an
        // empty list and return 0.
        return totalMedia > 0 ? totalMedia : getMediaList().size();
    }

    public int getType() {
        return type;
    }

    public String getUrl() {

        return url;
    }

    public UserInfo getUser() {
        return mUser;
    }

    public long getUserId() {
        // The id from the attached user wins over the separate user_id field.
        return mUser != null ? mUser.getId() : userId;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isVideoList() {
        // True when is_playlist_video is exactly 1 or when type is 100; a flag of 2 counts as
        // false unless type is 100.
        return isVideoList == 1 || type == 100;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setIdentifyPush(String identifyPush) {
        this.identifyPush = identifyPush;
    }

    public void setListAvatar(List<String> listAvatar) {
        this.listAvatar = listAvatar;
    }

    public void setListenNo(long listen_no) {
        this.listen_no = listen_no;
    }

    public void setMediaList(List<AllModel> medias) {
        // null clears both lists; a non-null list replaces mediasList if that was in use (and
        // drops mediaItemsList), otherwise it goes into mediaItemsList. In both cases exactly one
        // list is set afterwards, and it is the caller's own reference. listAvatar is not reset
        // here, so call getListAvatar(true) to refresh the thumbnails.
        if (medias == null) {
            mediaItemsList = medias;
            mediasList = medias;
        } else {
            if (mediasList != null) {
                mediasList = medias;
                mediaItemsList = null;
            } else {
                mediaItemsList = medias;
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTotalMedia(int totalMedia) {
        this.totalMedia = totalMedia;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(UserInfo mUser) {
        this.mUser = mUser;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Includes both item lists, so each AllModel's toString is called too.
        return "{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", mediaItemsList=" + mediaItemsList +
                ", mediasList=" + mediasList +
                '}';
    }
}
