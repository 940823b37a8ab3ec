/*
 * Holds one notification record that Gson fills from JSON through the @SerializedName keys,
 * alongside int codes for item and action types. getType parses the string itemType into one of
 * those codes and getItemIdInt parses itemId; each logs and returns a fixed value when parsing
 * fails. Several getters normalize on read: getMessage, getDatetime and getIdentify write "" back
 * into a null field, and getImage prefers icon over image. isRead, title and identify carry no
 * @SerializedName annotation.
 */
package com.jalrolix.keeng.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.util.Utilities;

import app.util.ExceptionUtils;

import java.io.Serializable;

public class Notices implements Serializable {
    static final String TAG = "Notices";
    /**
     * Negative codes, kept apart from every positive code declared in this class.
     */
    public static final int MESS_FIRST_LOGIN = -2;
    public static final int MESS_OTP = -3;

    /**
     * getType returns the parsed itemType, so a notice whose item_type is "2" compares equal to
     * MESS_ALBUM; MESS_SIMPLE is also what getType returns when parsing fails.
     */
    public static final int MESS_SONG = 1;
    public static final int MESS_ALBUM = 2;
    public static final int MESS_VIDEO = 3;
    public static final int MESS_UPDATE = 11;
    public static final int MESS_SIMPLE = 10;
    public static final int MESS_ITEM_REPLY_COMMENT = 12;

    public static final int MESS_ITEM_STATUS = 6;
    public static final int MESS_ITEM_PUSH_VIEW = 16;
    public static final int MESS_ITEM_PUSH_INSTALL = 17;
    public static final int MESS_USER_FOLLOW = 30;

    public static final int LIKE_COMMENT = 34;
    public static final int ACTION_MAKE_FRIEND = 33;
    public static final int ACTION_AGREE_MAKE_FRIEND = 45;

    public static final int LIKE_IMAGE = 39;
    public static final int LIKE_SONG = 40;
    public static final int LIKE_ALBUM = 41;
    public static final int LIKE_VIDEO = 42;

    public static final int USER_LIKE_PLAYLIST = 62;
    public static final int USER_COMMENT_PLAYLIST = 63;
    public static final int USER_LIKE_IMAGE = 65;
    public static final int USER_COMMENT_IMAGE = 66;

    public static final int ITEM_NEW_USER = 100;
    public static final int ITEM_IMAGE = 64;
    public static final int ITEM_PLAYLIST = 60;
    public static final int ITEM_DEEPLINK = 104;
    public static final int ITEM_PLAYLIST_ADD_SCORE = 285;

    /**
     * Fixed so that Java serialization treats stored instances as the same class across builds;
     * changing it makes earlier serialized notices fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8131095336215639653L;

    @SerializedName("id")
    private long id;
    /**
     * These string fields start as "", so a notice made with the no-argument constructor has
     * non-null values for them until a setter or the deserializer replaces them.
     */
    @SerializedName("name")
    private String name = "";
    @SerializedName("content")
    private String message;
    @SerializedName("image")
    private String image = "";
    @SerializedName("icon")
    private String icon = "";
    @SerializedName("link_preview")
    private String linkPreview = "";
    @SerializedName("item_type")
    private String itemType;
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("link")
    private String link;
    @SerializedName("msisdn")
    private String msisdn;
    @SerializedName("time")
    private String datetime;
    /**
     * Primitive fields keep 0 when the JSON omits their key.
     */
    @SerializedName("action_type")
    private int actionType;
    @SerializedName("is_feed")
    private int isFeed;

    @SerializedName("channel")
    private String channel;
    @SerializedName("noti_at")
    private String notiAt;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("is_watched")
    private int isWatched;
    private int isRead;
    @SerializedName("comment")
    private String comment;
    @SerializedName("status_id_mongo")
    private String statusIdMongo;
    @SerializedName("user_id_of_status")
    private long userIdOfStatus;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("link_avatar")
    private String linkAvatar;
    @SerializedName("onmedia")
    private String onmedia;
    @SerializedName("content_notify")
    private String contentNotify;
    @SerializedName("notify_id")
    private String notify_id;
    private String title = "";
    private String identify = "";

    /**
     * Fields not passed here keep their defaults: id, actionType and userId stay 0, and icon stays
     * "", so getImage returns the image given here.
     */
    public Notices(String itemId, String itemType, String name,
                   String message, String image, String msisdn, String datetime,
                   String link) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.name = name;
        this.message = message;
        this.image = image;
        this.msisdn = msisdn;
        this.datetime = datetime;
        this.link = link;
    }

    public Notices() {

    }

    public int getActionType() {
        return actionType;
    }

    public String getChannel() {
        return channel;
    }

    public String getComment() {
        return comment;
    }

    public String getContentNotify() {
        return contentNotify;
    }

    /**
     * A null datetime is replaced by "" in the field, so this and later calls never return null.
     */
    public String getDatetime() {
        if (datetime == null)
            datetime = "";
        return datetime;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    /**
     * Same null-to-"" write-back as getDatetime; after one call toString shows identify as ''
     * rather than null.
     */
    public String getIdentify() {
        if (identify == null)
            identify = "";
        return identify;
    }

    public String getImage() {
        // icon wins over image: icon "a.png" with image "b.png" gives "a.png"; icon null or ""
        // with image "b.png" gives "b.png"; both empty gives "".
        String result = "";
        if (!TextUtils.isEmpty(icon))
            result = icon;
        else if (!TextUtils.isEmpty(image))
            result = image;
        return result;
    }

    public int getIsFeed() {
        return isFeed;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsWatched() {
        return isWatched;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * itemId "42" gives 42; null, "abc" or a value past int range such as "3000000000" throws, is
     * logged, and gives -1, which is indistinguishable from a real itemId of "-1".
     */
    public int getItemIdInt() {
        int i = -1;
        try {
            i = Integer.parseInt(itemId);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return i;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public String getLink() {
        return link;
    }

    public String getLinkAvatar() {
        return linkAvatar;
    }

    public String getLinkPreview() {
        return linkPreview;
    }

    /**
     * Same null-to-"" write-back as getDatetime, so toString also shows message as '' after this
     * call.
     */
    public String getMessage() {
        if (message == null)
            message = "";
        return message;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getName() {
        return name;
    }

    public String getNameUser() {
        return Utilities.getDisplayText(name, msisdn);
    }

    public String getNotiAt() {
        return notiAt;
    }

    public String getNotify_id() {
        return notify_id;
    }

    public String getOnmedia() {
        return onmedia;
    }

    public String getStatusIdMongo() {
        return statusIdMongo;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        // itemType "3" gives 3, equal to MESS_VIDEO; null or a non-numeric value is logged and
        // gives MESS_SIMPLE (10).
        int t = MESS_SIMPLE;
        try {
            t = Integer.parseInt(itemType);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return t;
    }

    public long getUserId() {
        return userId;
    }

    public long getUserIdOfStatus() {
        return userIdOfStatus;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either counts as having no link.
     */
    public boolean isHaveLink() {
        return !TextUtils.isEmpty(link);
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContentNotify(String contentNotify) {
        this.contentNotify = contentNotify;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsFeed(int isFeed) {
        this.isFeed = isFeed;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setIsWatched(int isWatched) {
        this.isWatched = isWatched;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkAvatar(String linkAvatar) {
        this.linkAvatar = linkAvatar;
    }

    public void setLinkPreview(String linkPreview) {
        this.linkPreview = linkPreview;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotiAt(String notiAt) {
        this.notiAt = notiAt;
    }

    public void setNotify_id(String notify_id) {
        this.notify_id = notify_id;
    }

    public void setOnmedia(String onmedia) {
        this.onmedia = onmedia;
    }

    public void setStatusIdMongo(String statusIdMongo) {
        this.statusIdMongo = statusIdMongo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserIdOfStatus(long userIdOfStatus) {
        this.userIdOfStatus = userIdOfStatus;
    }

    @Override
    public String toString() {
        return "Notices{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", message='" + message + '\'' +
                ", image='" + image + '\'' +
                ", itemType='" + itemType + '\'' +
                ", itemId='" + itemId + '\'' +
                ", link='" + link + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", actionType=" + actionType +
                ", userId=" + userId +
                ", comment='" + comment + '\'' +
                ", statusIdMongo='" + statusIdMongo + '\'' +
                ", userIdOfStatus=" + userIdOfStatus +
                ", itemName='" + itemName + '\'' +
                ", title='" + title + '\'' +
                ", identify='" + identify + '\'' +
                '}';
    }
}
