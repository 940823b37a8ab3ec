/*
 * Holds one activity-feed entry read by Gson from the JSON keys given in @SerializedName: the
 * acting users, an optional friend, an optional media item and an optional comment feed. Most
 * getters read through media_item or comment_feed and return fixed fallbacks ("", "0", 0 or 1)
 * when those are null, so views can bind values without their own null checks. action_type selects
 * the wording in the history, notification and action-verb builders, which fill Android string
 * resources with names wrapped in markup. setTextUsername measures a plain-text version of the
 * actor line against a width, then calls one of the bulidStringText overloads to write the HTML
 * result into the TextView, shortening a single name when it does not fit. Like and comment
 * counters are changed locally through like, unlike and the comment-count methods.
 */
package com.jalrolix.keeng.model.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements Serializable, so any non-null nested object held here (UserInfo, AllModel,
 * CommentLast, CommentFeed and the list entries) must also be Serializable, or Java serialization
 * of an entry throws.
 */
public class FeedsModel implements Serializable {
    /**
     * Action codes matched against the action_type JSON value by the switch statements and
     * comparisons below; they are not declared in numeric order, so check the value rather than
     * the position when adding one.
     */
    public static final int ACTION_LISTEN = 1;
    public static final int ACTION_DOWNLOAD = 3;
    public static final int ACTION_ADD_PLAYLIST = 5;
    public static final int ACTION_SHARE_STATUS = 6;
    public static final int ACTION_SINGER_LIKE = 8;
    public static final int ACTION_FOLLOW_USER = 10;
    public static final int ACTION_LIKE_COM_STATUS = 16;
    public static final int ACTION_UNFOLLOW_USER = 13;
    public static final int ACTION_TAG_COMMENT = 14;
    public static final int ACTION_TAG_STATUS = 15;
    public static final int ACTION_LIKE = 2;
    public static final int ACTION_BANNED = 21;
    public static final int ACTION_SHARE_FACEBOOK = 4;
    public static final int ACTION_COMMENT_STATUS = 12;
    public static final int ACTION_CHANGE_AVATAR = 25;
    public static final int ACTION_POST_BLAST = 26;
    public static final int ACTION_LAMQUEN = 33;
    public static final int ACTION_LIKE_COMMENT = 34;
    private static final long serialVersionUID = 6301506857211594944L;
    /**
     * Log tag passed to ExceptionUtils.logException by every method here that catches an
     * exception.
     */
    static final String TAG = "FeedsModel";
    /**
     * Set only through setHistory; when true, getTextActionType hands off to
     * getTextActionTypeByHistory and so changes the verb shown by setTextUsername.
     */
    private boolean isHistory = false;
    /**
     * Identifier read from the "_id" key, kept apart from feedId, which comes from "feed_id".
     */
    @SerializedName("_id")
    public String feed_id_v2;

    /**
     * Like counter kept in step by like and unlike; getTotalLikeStatus also returns it for
     * avatar-change and blast posts, or whenever comment_feed is missing.
     */
    @SerializedName("total_like")
    public int total_like = 0;
    @SerializedName("feed_id")
    private String feedId;
    @SerializedName("action_type")
    public int action_type;
    /**
     * Boxed, so it stays null when the key is absent; getTimeLong turns that case into 0 instead
     * of letting the caller unbox null.
     */
    @SerializedName("time")
    public Long time;

    /**
     * The second user of the action, such as the followed or tagged person;
     * genStringByActionNotification prefers it over the first entry of listUsers as the actor.
     */
    @SerializedName("friend")
    public UserInfo friend;

    /**
     * Count of extra participants; getNumberComment shows it only when it is above zero.
     */
    @SerializedName("number_action")
    public int number_action = 0;

    /**
     * May remain null after parsing; read through getListUsers, which creates an empty list on
     * first access.
     */
    @SerializedName("listen_users")
    private List<UserInfo> listUsers;

    /**
     * Total number of acting users, which can be larger than listUsers; the bulidStringText
     * variants show the rest as total_user minus the names shown.
     */
    @SerializedName("total_user")
    public int total_user;

    /**
     * The song, album, video or playlist the action refers to; many getters fall back to fixed
     * values when it is null.
     */
    @SerializedName("media_item")
    public AllModel media_item;

    @SerializedName("comment_last")
    public CommentLast commentLast;

    @SerializedName("content")
    public String content = "";

    /**
     * Comment count used for ACTION_CHANGE_AVATAR and ACTION_POST_BLAST entries, and for any entry
     * with no comment_feed, in place of the comment feed's own counter.
     */
    @SerializedName("total_status")
    public int total_status = 0;


    /**
     * 1 means liked; every other value reads as not liked in isLiked and checkIsLike.
     */
    @SerializedName("is_like")
    public int is_like = 0;

    /**
     * Comment or status data; the status id, comment text and comment and like counts for most
     * action types come from here.
     */
    @SerializedName("comment_feed")
    public CommentFeed comment_feed;

    public int getTotalLike() {
        return total_like;
    }

    public void setTotalLike(int total_like) {
        this.total_like = total_like;
    }

    public String getFeedIdV2() {
        return feed_id_v2;
    }

    public void setFeedIdV2(String feed_id_v2) {
        this.feed_id_v2 = feed_id_v2;
    }

    /**
     * Reads the id field of media_item directly and returns 0 when there is no media item, whereas
     * getItemId calls getId() and falls back to 1.
     */
    public long getIdMediaModel() {
        if (media_item == null) {
            return 0L;
        }
        return media_item.id;
    }

    /**
     * Returns the string "0" both when comment_feed is null and when its status id is empty, so
     * callers cannot tell those two cases apart.
     */
    public String getStatusId() {
        if (comment_feed != null && !TextUtils.isEmpty(comment_feed.getStatusId())) {
            return comment_feed.getStatusId();
        }
        return "0";
    }

    /**
     * Same fallback rule as getStatusId, applied to the comment feed's own id.
     */
    public String getIDcommentFeeds() {
        if (comment_feed != null && !TextUtils.isEmpty(comment_feed.getId())) {
            return comment_feed.getId();
        }
        return "0";
    }

    public String getUrl() {
        if (media_item == null) {
            return "";
        }
        return media_item.url;
    }


    public String getDownloadUrl() {
        if (media_item == null) {
            return "";
        }
        return media_item.downloadUrl;
    }


    /**
     * Share count from the media item, widened to long; 0 when there is no media item.
     */
    public long getTotalShareFB() {
        if (media_item != null) {
            return media_item.getTotal_share();
        }
        return 0;
    }

    public int getActionType() {
        return action_type;
    }

    /**
     * A negative stored count is clamped before counting the new like, so -3 becomes 0 and then 1,
     * never -2.
     */
    public void like() {
        if (total_like < 0) {
            total_like = 0;
        }
        total_like++;
        is_like = 1;

    }

    /**
     * Never takes the counter below zero: a count of 0 stays 0 while is_like is still cleared.
     */
    public void unlike() {
        if (total_like > 0) {
            total_like--;
        }
        is_like = 0;

    }

    /**
     * Gives the same answer as checkIsLike; both test for exactly 1.
     */
    public boolean isLiked() {
        return (is_like == 1);
    }

    /**
     * True only for media types 50, 51 or 52; false when media_item is null or has any other type.
     */
    public boolean isFeedBXH() {
        boolean isBXH = false;
        if (media_item != null) {
            int type = media_item.type;
            if (type == 52 || type == 50 || type == 51) {
                isBXH = true;
            }
        }
        return isBXH;
    }

    /**
     * Formats getListen through Utilities.formatCount, so an entry with no media item formats the
     * fallback value 1.
     */
    public String getListenNo() {
        long listenNo = getListen();
        return Utilities.formatCount(listenNo);
    }

    /**
     * Falls back to 1 rather than 0 when media_item is null.
     */
    public long getListen() {
        if (media_item == null) {
            return 1L;
        }

        return media_item.getListened();
    }

    public String getNameItem() {
        if (media_item == null) {
            return "";
        }
        return media_item.getName();
    }

    /**
     * Prefers the name of the media item's attached user over its singer field; "" only when there
     * is no media item at all.
     */
    public String getSinger() {
        if (media_item == null) {
            return "";
        }
        if (media_item.userInfo != null) {
            return media_item.userInfo.getNameUser();
        }
        return media_item.getSinger();
    }

    /**
     * Falls back to 1, unlike getIdMediaModel, which falls back to 0.
     */
    public long getItemId() {
        if (media_item == null) {
            return 1L;
        }
        return media_item.getId();
    }

    public String getMediaUrl() {
        if (media_item == null) {
            return "";
        }
        return media_item.getMediaUrl();
    }

    public String getImage() {
        if (media_item == null) {
            return "";
        }
        return media_item.getImage();
    }

    public String getImage310() {
        if (media_item == null) {
            return "";
        }
        return media_item.getImage310();
    }

    /**
     * Returns the same value as getImage.
     */
    public String getImageSong() {
        if (media_item == null) {
            return "";
        }
        return media_item.getImage();
    }

    /**
     * Uses the first acting user's avatar when the list has any entries, otherwise the media
     * image, which is "" when there is no media item.
     */
    public String getImageFirstUser() {
        if (!getListUsers().isEmpty()) {
            return getListUsers().get(0).getAvatar();
        } else {
            return getImage();
        }
    }

    /**
     * Uses the friend's avatar when a friend is set; otherwise falls back to the media image.
     */
    public String getImageFriend() {
        if (friend == null) {
            return getImage();
        } else {
            return friend.getAvatar();
        }

    }

    public UserInfo getUserInfo() {
        if (media_item == null) return null;
        return media_item.userInfo;
    }

    /**
     * Appends the comment feed id to a fixed base address; returns "" when there is no comment
     * feed or its id is empty.
     */
    public String getLinkShareComment() {
        if (comment_feed != null && !TextUtils.isEmpty(comment_feed.getId())) {
            return "http://music.example/comments/"
                    + comment_feed.getId();
        }
        return "";
    }

    public String getComment() {
        if (comment_feed == null) return "";
        return comment_feed.getComment();
    }

    /**
     * Falls back to 0; getItemType below does the same lookup but falls back to 1, so pick the one
     * whose default the caller expects.
     */
    public int getItemMediaTypeInUser() {
        if (media_item == null) return 0;
        return media_item.getType();
    }

    public int getItemType() {
        if (media_item == null) return 1;
        return media_item.getType();
    }

    /**
     * Avatar-change and blast posts, and entries without comment_feed, report total_status; all
     * others report the comment feed's counter. Any exception is logged and the result is 0.
     */
    public int getCount_comment_status() {
        try {
            if (action_type != ACTION_CHANGE_AVATAR && action_type != ACTION_POST_BLAST && comment_feed != null) {
                return comment_feed.getTotalCommentStatus();
            }
            return total_status;
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return 0;
    }

    /**
     * Reads the comment feed's long counter whatever the action type, unlike
     * getCount_comment_status, and returns 0 without a comment feed.
     */
    public long getCountCommentStatus() {
        if (comment_feed == null) {
            return 0;
        }
        return comment_feed.getCountCommentStatus();
    }

    /**
     * Writes to the same place getCount_comment_status reads from, so a set followed by a get
     * returns the value just set.
     */
    public void setCount_comment_status(int count) {
        try {
            if (action_type != ACTION_CHANGE_AVATAR && action_type != ACTION_POST_BLAST && comment_feed != null) {
                comment_feed.setTotalCommentStatus(count);
            } else {
                this.total_status = count;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * For avatar-change and blast posts total_status is raised by one, e.g. 4 becomes 5 and 5 is
     * returned. Other actions defer to the comment feed's own increment; with no comment feed
     * nothing changes and total_status is returned unchanged.
     */
    public int setCountCommentStatusAdd() {
        try {
            if (action_type == ACTION_CHANGE_AVATAR || action_type == ACTION_POST_BLAST) {
                this.total_status = getCount_comment_status() + 1;
            } else if (comment_feed != null) {
                comment_feed.setCountCommentAdd();
            }
            return getCount_comment_status();
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return 0;
    }

    /**
     * Mirrors getCount_comment_status: avatar-change, blast and feed-less entries use total_like,
     * all others the comment feed's like counter.
     */
    public int getTotalLikeStatus() {
        try {
            if (action_type != ACTION_CHANGE_AVATAR && action_type != ACTION_POST_BLAST && comment_feed != null) {
                return comment_feed.getTotalLikeStatus();
            }
            return getTotalLike();
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return 0;
    }

    public AllModel getMediaItem() {
        return media_item;
    }

    public boolean checkIsLike() {
        return is_like == 1;
    }

    /**
     * Creates and stores an empty list on first use, so callers never get null and anything they
     * add stays on this entry.
     */
    public List<UserInfo> getListUsers() {
        if (listUsers == null) {
            listUsers = new ArrayList<>();
        }
        return listUsers;
    }

    /**
     * Wraps the user name in the same [lt]b[gt] and [lt]/b[gt] markers used by myUser and
     * genTypeAllModel; a null user gives "" so the format call still gets an argument.
     */
    private String boldUserName(UserInfo friend) {
        if (friend == null) {
            return "";
        }
        return "[lt]b[gt]" + friend.getNameUser() + "[lt]/b[gt]";
    }

    /**
     * Builds a history line where userAction is the actor and friend the target; any action code
     * not listed leaves the result "".
     */
    public String genStringByFriendActionHistory(UserInfo userAction, Context mContext) {
        String historyText = "";
        switch (action_type) {
            case ACTION_FOLLOW_USER:
                historyText = mContext.getString(R.string.act_follow, boldUserName(userAction), boldUserName(friend));
                break;
            case ACTION_UNFOLLOW_USER:
                historyText = mContext.getString(R.string.act_unfollow, boldUserName(userAction), boldUserName(friend));
                break;

            case ACTION_SHARE_STATUS:
                historyText = mContext.getString(R.string.share_feeling, boldUserName(userAction));
                break;

            case ACTION_COMMENT_STATUS:
                historyText = mContext.getString(R.string.comment_feeling, boldUserName(userAction));

                break;

            // Tag on a comment and tag on a status share one message here, unlike
            // genStringByActionHistory, which adds a different suffix to each.
            case ACTION_TAG_COMMENT:
            case ACTION_TAG_STATUS:
                historyText = mContext.getString(R.string.act_tag, boldUserName(userAction), boldUserName(friend));
                break;

            case ACTION_LIKE:
                historyText = mContext.getString(R.string.like_sharing, boldUserName(userAction));
                break;
            case ACTION_LIKE_COM_STATUS:
                historyText = mContext.getString(R.string.like_comment_at_sharing, boldUserName(userAction));
                break;
        }
        return historyText;
    }

    /**
     * Same mapping as genStringByFriendActionHistory, but the actor is the supplied name through
     * myUser, the tag cases get a suffix, and ACTION_LAMQUEN is also handled.
     */
    public String genStringByActionHistory(String myName, Context mContext) {
        String historyText = "";
        switch (action_type) {
            case ACTION_FOLLOW_USER:
                historyText = mContext.getString(R.string.act_follow, myUser(myName), boldUserName(friend));
                break;
            case ACTION_UNFOLLOW_USER:
                historyText = mContext.getString(R.string.act_unfollow, myUser(myName), boldUserName(friend));
                break;

            case ACTION_SHARE_STATUS:
                historyText = mContext.getString(R.string.share_feeling, myUser(myName));
                break;

            case ACTION_COMMENT_STATUS:
                historyText = mContext.getString(R.string.comment_feeling, myUser(myName));
                break;

            case ACTION_TAG_COMMENT:
                // The in_comment text is joined with no separator, so any spacing between the two
                // parts must come from the resources or from the space myUser adds.
                String commentTagText = mContext.getString(R.string.act_tag, myUser(myName), boldUserName(friend));
                String inCommentText = mContext.getString(R.string.in_comment);
                historyText = commentTagText + inCommentText;
                break;

            case ACTION_TAG_STATUS:
                String statusTagText = mContext.getString(R.string.act_tag, myUser(myName), boldUserName(friend));
                String atSharingText = mContext.getString(R.string.at_sharing);
                historyText = statusTagText + atSharingText;
                break;

            case ACTION_LIKE:
                historyText = mContext.getString(R.string.like_sharing, myUser(myName));
                break;

            case ACTION_LIKE_COM_STATUS:
                historyText = mContext.getString(R.string.like_comment_at_sharing, myUser(myName));
                break;

            case ACTION_LAMQUEN:
                historyText = mContext.getString(R.string.sent_invitation2, myUser(myName), boldUserName(friend));
                break;
        }
        return historyText;
    }

    /**
     * The actor is friend when present, otherwise the first acting user; with neither, the result
     * stays "". Each case is duplicated in both branches, so a change to one branch's wording has
     * to be made in the other too.
     */
    @SuppressLint("StringFormatInvalid")
    public String genStringByActionNotification(Context mContext) {
        String notificationText = "";
        if (friend != null) {
            switch (action_type) {
                case ACTION_FOLLOW_USER:
                    notificationText = (mContext.getString(R.string.follow_you, boldUserName(friend)));

                    break;
                case ACTION_UNFOLLOW_USER:
                    notificationText = (mContext.getString(R.string.unfollow_you, boldUserName(friend)));

                    break;

                case ACTION_LIKE:
                    // Most actions append a space and the at resource filled with the media label
                    // and singer, e.g. a song gives the lowered song label, the marked-up name,
                    // then " - " and the singer.
                    notificationText = (mContext.getString(R.string.like_sharing, boldUserName(friend))
                            + " " + mContext.getString(R.string.at, genTypeAllModel(mContext) + " " + genNameSinger(mContext)));

                    break;
                case ACTION_LIKE_COM_STATUS:
                    notificationText = (mContext.getString(R.string.like_comment_at_sharing, boldUserName(friend))
                            + " " + mContext.getString(R.string.at, genTypeAllModel(mContext) + " " + genNameSinger(mContext)));
                    break;

                case ACTION_COMMENT_STATUS:
                    // getNumberComment is joined to the marked-up actor name before formatting, so
                    // the extra-participant count becomes part of the same format argument.
                    notificationText = (mContext.getString(R.string.comment_feeling, boldUserName(friend) + (getNumberComment(mContext)))
                            + " " + mContext.getString(R.string.at, genTypeAllModel(mContext) + " " + genNameSinger(mContext)));

                    break;

                case ACTION_SHARE_STATUS:
                    notificationText = (mContext.getString(R.string.share_feeling, boldUserName(friend))
                            + " " + mContext.getString(R.string.at, genTypeAllModel(mContext) + " " + genNameSinger(mContext)));
                    break;

                case ACTION_LIKE_COMMENT:
                    notificationText = (mContext.getString(R.string.like_comment_feeling, boldUserName(friend))
                            + " " + mContext.getString(R.string.at, genTypeAllModel(mContext) + " " + genNameSinger(mContext)));
                    break;

                case ACTION_TAG_COMMENT:
                case ACTION_TAG_STATUS:
                    // An empty string fills the second argument of act_tag, and the at text is
                    // appended with no leading space, unlike the other cases.
                    notificationText = (mContext.getString(R.string.act_tag, boldUserName(friend), "")
                            + mContext.getString(R.string.at, genTypeAllModel(mContext) + " " + genNameSinger(mContext)));
                    break;

                case ACTION_LAMQUEN:
                    notificationText = mContext.getString(R.string.sent_invitation, boldUserName(friend));
                    break;
            }
        } else if (!getListUsers().isEmpty()) {
            // Only reached when friend is null and the list has at least one entry, so index 0
            // exists.
            UserInfo userInfo = getListUsers().get(0);
            switch (action_type) {
                case ACTION_FOLLOW_USER:
                    notificationText = (mContext.getString(R.string.follow_you, boldUserName(userInfo)));

                    break;
                case ACTION_UNFOLLOW_USER:
                    notificationText = (mContext.getString(R.string.unfollow_you, boldUserName(userInfo)));

                    break;

                case ACTION_LIKE:
                    notificationText = (mContext.getString(R.string.like_sharing, boldUserName(userInfo))
                            + " " + mContext.getString(R.string.at, genTypeAllModel(mContext) + " " + genNameSinger(mContext)));

                    break;
                case ACTION_LIKE_COM_STATUS:
                    notificationText = (mContext.getString(R.string.like_comment_at_sharing, boldUserName(userInfo))
                            + " " + mContext.getString(R.string.at, genTypeAllModel(mContext) + " " + genNameSinger(mContext)));
                    break;

                case ACTION_COMMENT_STATUS:
                    notificationText = (mContext.getString(R.string.comment_feeling, boldUserName(userInfo) + (getNumberComment(mContext)))
                            + " " + mContext.getString(R.string.at, genTypeAllModel(mContext) + " " + genNameSinger(mContext)));

                    break;

                case ACTION_SHARE_STATUS:
                    notificationText = (mContext.getString(R.string.share_feeling, boldUserName(userInfo))
                            + " " + mContext.getString(R.string.at, genTypeAllModel(mContext) + " " + genNameSinger(mContext)));
                    break;

                case ACTION_LIKE_COMMENT:
                    notificationText = (mContext.getString(R.string.like_comment_feeling, boldUserName(userInfo))
                            + " " + mContext.getString(R.string.at, genTypeAllModel(mContext) + " " + genNameSinger(mContext)));
                    break;

                case ACTION_TAG_COMMENT:
                case ACTION_TAG_STATUS:
                    notificationText = (mContext.getString(R.string.act_tag, boldUserName(userInfo), "")
                            + mContext.getString(R.string.at, genTypeAllModel(mContext) + " " + genNameSinger(mContext)));
                    break;

                case ACTION_LAMQUEN:
                    notificationText = mContext.getString(R.string.sent_invitation, boldUserName(userInfo));
                    break;
            }
        }
        return notificationText;
    }

    /**
     * Maps media types 1, 2, 3 and 20 to lower-cased song, album, video and playlist labels
     * followed by the marked-up item name; any other type, or no media item, gives "".
     */
    private String genTypeAllModel(Context mContext) {
        String typeAll = "";
        if (media_item == null) {
            return "";
        }
        switch (media_item.type) {
            case 1:
                // Locale.ENGLISH keeps lower-casing independent of the device locale;
                // getTextActionType instead calls toLowerCase() with the default locale.
                typeAll = mContext.getString(R.string.song).toLowerCase(Locale.ENGLISH);
                break;
            case 2:
                typeAll = mContext.getString(R.string.album).toLowerCase(Locale.ENGLISH);
                break;
            case 3:
                typeAll = mContext.getString(R.string.video).toLowerCase(Locale.ENGLISH);
                break;
            case 20:
                typeAll = mContext.getString(R.string.playlist).toLowerCase(Locale.ENGLISH);
                break;
            default:
                return "";
        }
        typeAll += " [lt]b[gt]" + media_item.getName() + "[lt]/b[gt]";
        return typeAll;
    }

    /**
     * Adds " - " and the singer only for media types 1, 2 and 3, so playlists and other types
     * carry no singer part.
     */
    private String genNameSinger(Context mContext) {
        String namesinger = "";
        if (media_item == null) {
            return "";
        }
        if (1 == media_item.type
                || 2 == media_item.type
                || 3 == media_item.type) {
            namesinger = " - " + media_item.getSinger();
        }
        return namesinger;
    }

    /**
     * Gives "" for zero or negative counts; otherwise a space, the and resource, a space and
     * no_human formatted with number_action.
     */
    private String getNumberComment(Context mContext) {
        if (number_action <= 0) {
            return "";
        }
        return " " + mContext.getString(R.string.and) + " " + mContext.getString(R.string.no_human, number_action);
    }

    /**
     * A null name is replaced by a fixed default name; unlike boldUserName, the result ends with a
     * trailing space.
     */
    private String myUser(String myName) {
        if (myName == null) {
            myName = "Bạn";
        }
        return "[lt]b[gt]" + myName + "[lt]/b[gt] ";
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    /**
     * action lich su thi hien box status
     * */
    public boolean isShowStatusByActionHistory() {
        // True for share, comment, both tag kinds, like and like-on-comment actions; every other
        // code returns false.
        if (action_type == ACTION_SHARE_STATUS || action_type == ACTION_COMMENT_STATUS
                || action_type == ACTION_TAG_COMMENT || action_type == ACTION_TAG_STATUS
                || action_type == ACTION_LIKE || action_type == ACTION_LIKE_COM_STATUS
        ) {
            return true;
        }
        return false;
    }

    /**
     * action lich su thi hien title
     * */
    public boolean isShowTitleActionHistory() {
        // The same set as isShowStatusByActionHistory minus ACTION_SHARE_STATUS.
        if (action_type == ACTION_COMMENT_STATUS
                || action_type == ACTION_TAG_COMMENT
                || action_type == ACTION_TAG_STATUS
                || action_type == ACTION_LIKE
                || action_type == ACTION_LIKE_COM_STATUS
        ) {
            return true;
        }
        return false;
    }

    /**
     * Reads listUsers directly instead of through getListUsers, so it does not create the list; a
     * null first entry also yields 0.
     */
    public long getUserIdOfStatus() {
        if (listUsers != null && !listUsers.isEmpty()) {
            UserInfo item = listUsers.get(0);
            return item == null ? 0L : item.getId();
        }
        return 0L;
    }

    public int getIsLike() {
        return is_like;
    }

    /**
     * Unboxing a null time throws, which is caught and logged, so the result is 0 when no time was
     * parsed.
     */
    public long getTimeLong() {
        long timeLong = 0L;
        try {
            timeLong = time;
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        return timeLong;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setListUsers(List<UserInfo> listUsers) {
        this.listUsers = listUsers;
    }


    /**
     * Returns the verb placed after the names; in history mode the whole choice is delegated to
     * getTextActionTypeByHistory.
     */
    private String getTextActionType(Context mContext, boolean isVideo) {
        if (isHistory) {
            return getTextActionTypeByHistory(mContext, isVideo);
        }
        String action;
        switch (action_type) {
            case FeedsModel.ACTION_COMMENT_STATUS:
            case FeedsModel.ACTION_TAG_STATUS:
            case FeedsModel.ACTION_TAG_COMMENT:
            case FeedsModel.ACTION_LIKE_COM_STATUS:
            case FeedsModel.ACTION_SHARE_STATUS:
                action = mContext.getString(R.string.commented);
                break;

            // Both like codes use like_param with a media label; isVideo forces the video label
            // before the media type is checked.
            case FeedsModel.ACTION_LIKE:
            case FeedsModel.ACTION_SINGER_LIKE:
                if (isVideo) {
                    action = mContext.getString(R.string.like_param, mContext.getString(R.string.video).toLowerCase());
                    break;
                }
                // Media types are grouped into song, video, album and playlist labels; an unlisted
                // type, or no media item (type 0 here), falls to the song label.
                switch (getItemMediaTypeInUser()) {
                    case 1:
                    case 11:
                        action = mContext.getString(R.string.like_param, mContext.getString(R.string.song).toLowerCase());
                        break;
                    case 3:
                    case 8:
                    case 416:
                    case 53:
                    case 54:
                    case 55:
                        action = mContext.getString(R.string.like_param, mContext.getString(R.string.video).toLowerCase());
                        break;
                    case 2:
                    case 51:
                        action = mContext.getString(R.string.like_param, mContext.getString(R.string.album).toLowerCase());
                        break;
                    case 20:
                    case 33:
                    case 52:
                        action = mContext.getString(R.string.like_param, mContext.getString(R.string.playlist).toLowerCase());
                        break;
                    default:
                        action = mContext.getString(R.string.like_param, mContext.getString(R.string.song).toLowerCase());
                }
                break;

            case FeedsModel.ACTION_DOWNLOAD:
                action = mContext.getString(R.string.downloaded);
                break;
            case FeedsModel.ACTION_SHARE_FACEBOOK:
                action = mContext.getString(R.string.shared);
                break;
            case FeedsModel.ACTION_CHANGE_AVATAR:
                action = mContext.getString(R.string.feed_change_avatar);
                break;
            case FeedsModel.ACTION_POST_BLAST:
                action = mContext.getString(R.string.self_introduce);
                break;
            // When isVideo is false this case falls through to default and so uses the listened
            // text.
            case FeedsModel.ACTION_LISTEN:
                if (isVideo) {
                    action = mContext.getString(R.string.watched);
                    break;
                }
            default:// lang nghe
                action = mContext.getString(R.string.listened);
                break;
        }
        return action;
    }

    /**
     * History wording differs from the feed wording: ACTION_SINGER_LIKE gets the commented text,
     * and both like codes get the plain liked text without a media label.
     */
    private String getTextActionTypeByHistory(Context mContext, boolean isVideo) {
        String action;
        switch (action_type) {
            case FeedsModel.ACTION_COMMENT_STATUS:
            case FeedsModel.ACTION_TAG_STATUS:
            case FeedsModel.ACTION_TAG_COMMENT:
            case FeedsModel.ACTION_SHARE_STATUS:
            case FeedsModel.ACTION_SINGER_LIKE:
                action = mContext.getString(R.string.commented);
                break;
            case FeedsModel.ACTION_SHARE_FACEBOOK:
                action = mContext.getString(R.string.shared);
                break;
            case FeedsModel.ACTION_LIKE:
            case FeedsModel.ACTION_LIKE_COM_STATUS:
                action = mContext.getString(R.string.liked);
                break;
            case FeedsModel.ACTION_DOWNLOAD:
                action = mContext.getString(R.string.downloaded);
                break;
            case FeedsModel.ACTION_LISTEN:
                if (isVideo) {
                    action = mContext.getString(R.string.watched);
                    break;
                }
            default:
                action = mContext.getString(R.string.listened);
                break;
        }
        return action;
    }

    /**
     * Turns an overflow in pixels into a number of characters to cut: larger is the negative free
     * width from getFreeWidth, divided by the average character width, e.g. -45 px with 9 px
     * characters gives 5, minus 1, so 4.
     */
    @SuppressWarnings("deprecation")
    private int caculateCutString(TextView tv, String text, int layoutW, int larger) {
        // Spaces are swapped for underscores before measuring, here and in getFreeWidth and
        // countText, so each space counts as a visible character width.
        String tempValue = text.replace(" ", "_");
        float lengthChar = tv.getPaint().measureText(tempValue) / tempValue.length();
        return Math.abs(larger / (int) lengthChar) - 1;
    }

    /**
     * Pixels left on the line after drawing text in the TextView's paint; a value of zero or below
     * means the text does not fit in layoutW.
     */
    @SuppressWarnings("deprecation")
    private int getFreeWidth(TextView tv, String text, int layoutW) {
        String tempValue = text.replace(" ", "_");
        float lengthValue = tv.getPaint().measureText(tempValue);
        int freeWidth = (int) (layoutW - lengthValue);
        return freeWidth;
    }

    /**
     * Builds the HTML line of up to three names, an optional "N more" part and the grey action
     * verb, and sets it on the TextView; numOfUser must not exceed the list size or the get calls
     * throw.
     */
    private void bulidStringText(Context mContext, TextView tvUserName, int numOfUser, boolean isVideo) {
        // The colour templates hold an mcolor? placeholder for the text, and feed_numb_friend
        // holds num? for the count.
        String tcolor = mContext.getString(R.string.feed_numb_color);
        String tcolor_official = mContext.getString(R.string.feed_numb_color_official);
        String and = mContext.getString(R.string.character_and);
        String friendString = mContext.getString(R.string.feed_numb_friend);
        String action = getTextActionType(mContext, isVideo);
        action = "<font color='#ABABAB'>" + action + "</font>";
        String friendMore = "";
        String stringNameValue = "";
        // Users in the list beyond those named; either this or total_user above the named count
        // triggers the "N more" part.
        int friendNum = getListUsers().size() - numOfUser;
        switch (numOfUser) {
            case 0:
                // With no names shown, the count is total_user itself rather than total_user minus
                // the names.
                if (friendNum > 0 || total_user > 1) {
                    friendMore = tcolor.replace("mcolor?",
                            friendString.replace("num?", "" + total_user));
                }
                stringNameValue = friendMore + " " + action;
                break;
            case 1:
                String nameUser = getListUsers().get(0).getNameUser();
                // The official template is used only when the raw name field equals this literal
                // ignoring case and user_type is 2; all other users get the normal template.
                String nameOfficial = "Keeng";
                if (nameOfficial.equalsIgnoreCase(getListUsers().get(0).name)
                        && getListUsers().get(0).user_type == 2) {
                    nameUser = tcolor_official.replace("mcolor?", nameUser);
                } else {
                    nameUser = tcolor.replace("mcolor?", nameUser);
                }
                stringNameValue = "<b>" + nameUser + "</b>";
                if (friendNum > 0 || total_user > 1) {
                    friendMore = tcolor.replace("mcolor?",
                            friendString.replace("num?", (total_user - 1) + ""));
                    stringNameValue += " " + and + " " + friendMore;
                }
                stringNameValue += " " + action;
                break;
            case 2:
                String firstOfTwo = "";
                String secondOfTwo = "";
                String officialNameOfTwo = "Keeng";
                if (officialNameOfTwo.equalsIgnoreCase(getListUsers().get(0).name)
                        && getListUsers().get(0).user_type == 2) {
                    firstOfTwo = tcolor_official.replace("mcolor?", getListUsers().get(0)
                            .getNameUser());
                } else {
                    firstOfTwo = tcolor.replace("mcolor?", getListUsers().get(0)
                            .getNameUser());
                }
                if (officialNameOfTwo.equalsIgnoreCase(getListUsers().get(1).name)
                        && (getListUsers().get(1).user_type == 2)) {
                    secondOfTwo = tcolor_official.replace("mcolor?", getListUsers().get(1)
                            .getNameUser());
                } else {
                    secondOfTwo = tcolor.replace("mcolor?", getListUsers().get(1)
                            .getNameUser());
                }
                // Names are joined as bold pieces separated by a comma; numOfUser above 3 falls to
                // default and sets an empty line.
                stringNameValue = "<b>" + firstOfTwo + "</b>," + "<b> " + secondOfTwo
                        + "</b>";
                if (friendNum > 0 || total_user > 2) {
                    friendMore = tcolor.replace("mcolor?",
                            friendString.replace("num?", (total_user - 2) + ""));
                    stringNameValue += " " + and + " " + friendMore;
                }
                stringNameValue += " " + action;
                break;
            case 3:
                String firstOfThree = "";
                String secondOfThree = "";
                String thirdOfThree = "";
                String officialNameOfThree = "Keeng";
                if (officialNameOfThree.equalsIgnoreCase(getListUsers().get(0).name)
                        && getListUsers().get(0).user_type == 2) {
                    firstOfThree = tcolor_official.replace("mcolor?", getListUsers().get(0)
                            .getNameUser());
                } else {
                    firstOfThree = tcolor.replace("mcolor?", getListUsers().get(0)
                            .getNameUser());
                }
                if (officialNameOfThree.equalsIgnoreCase(getListUsers().get(1).name)
                        && (getListUsers().get(1).user_type == 2)) {
                    secondOfThree = tcolor_official.replace("mcolor?", getListUsers().get(1)
                            .getNameUser());
                } else {
                    secondOfThree = tcolor.replace("mcolor?", getListUsers().get(1)
                            .getNameUser());
                }
                if (officialNameOfThree.equalsIgnoreCase(getListUsers().get(2).name)
                        && (getListUsers().get(2).user_type == 2)) {
                    thirdOfThree = tcolor_official.replace("mcolor?", getListUsers().get(2)
                            .getNameUser());
                } else {
                    thirdOfThree = tcolor.replace("mcolor?", getListUsers().get(2)
                            .getNameUser());
                }
                stringNameValue = "<b>" + firstOfThree + "</b>," + "<b> " +
                        secondOfThree + "</b>," + "<b>" + thirdOfThree + "</b>";
                if (friendNum > 0 || total_user > 3) {
                    friendMore = tcolor.replace(
                            "mcolor?",
                            friendString.replace("num?", (total_user - 3)
                                    + ""));
                    stringNameValue += " " + and + " " + friendMore;
                }
                stringNameValue += " " + action;
                break;
            default:
                break;
        }

        // Html.fromHtml renders the font colour and bold tags built above.
        tvUserName.setText(Html.fromHtml(stringNameValue));
    }

    /**
     * Shortens a single name to fit; only numOfUser 1 is handled, any other value sets an empty
     * line. cutString is the character count from caculateCutString.
     */
    private void bulidStringText(Context mContext, TextView tvUserName, int numOfUser, int cutString, boolean isVideo) {
        String tcolor = mContext.getString(R.string.feed_numb_color);
        String tcolor_official = mContext.getString(R.string.feed_numb_color_official);
        String and = mContext.getString(R.string.character_and);
        String friendString = mContext.getString(R.string.feed_numb_friend);
        String action = getTextActionType(mContext, isVideo);
        action = "<font color='#ABABAB'>" + action + "</font>";
        String friendMore = "";
        String stringNameValue = "";
        int friendNum = getListUsers().size() - numOfUser;
        switch (numOfUser) {
            case 1:
                String nameUser = getListUsers().get(0).getNameUser();
                // Keeps name length minus cutString minus 4 characters, e.g. a 20-character name
                // with cutString 4 keeps 12 and gets "..." appended.
                int minus = nameUser.length() - cutString - 4;
                // If 2 or fewer characters would remain, no shortening is done and the uncut
                // single-name line is built instead.
                if (minus > 2) {
                    // shorten the name so the line fits
                    nameUser = "<b>" + nameUser.substring(0, minus) + "...</b>";
                    // Here the official template is chosen on user_type 2 alone, without the name
                    // check used in the uncut builder, and the bold tags sit inside the colour
                    // template.
                    if (getListUsers().get(0).user_type == 2) {
                        nameUser = tcolor_official.replace("mcolor?", nameUser);
                    } else {
                        nameUser = tcolor.replace("mcolor?", nameUser);
                    }
                    stringNameValue = nameUser;
                    if (friendNum > 0 || total_user > 1) {
                        friendMore = tcolor.replace("mcolor?",
                                friendString.replace("num?", (total_user - 1) + ""));
                        stringNameValue += " " + and + " " + friendMore;
                    }
                    stringNameValue += " " + action;
                } else {
                    bulidStringText(mContext, tvUserName, 1, isVideo);
                    return;
                }
                break;
            default:
                break;
        }
        tvUserName.setText(Html.fromHtml(stringNameValue));
    }

    /**
     * Caps the named users at three, builds the same line as plain text without markup, and
     * measures it against width to decide whether the styled line fits; an empty list sets
     * nothing.
     */
    @SuppressWarnings("deprecation")
    public void setTextUsername(Context mContext, TextView tvUserName, int width, boolean isVideo) {
        String and = mContext.getString(R.string.character_and);
        String friendString = mContext.getString(R.string.feed_numb_friend);
        String action = getTextActionType(mContext, isVideo);
        int totalUser = getListUsers().size();
        if (totalUser > 3) {
            totalUser = 3;
        }
        switch (totalUser) {
            case 1:
                String nameUser = getListUsers().get(0).getNameUser();
                String friendMore = "";
                int widthNew;
                String stringNameValue = "";
                int friendNum = getListUsers().size() - 1;
                // Mirrors the "N more" rule of bulidStringText so the measured text has the same
                // parts as the one finally shown.
                if (friendNum > 0 || total_user > 1) {
                    friendMore = friendString.replace("num?", (total_user - 1) + "");
                    stringNameValue = nameUser + " " + and + " " + friendMore + " " + action;
                } else {
                    stringNameValue = nameUser + " " + action;
                }
                // A positive free width means the full name fits; otherwise the overflow is
                // converted to a character count and the shortening overload is used.
                widthNew = getFreeWidth(tvUserName, stringNameValue, width);
                if (widthNew > 0) {
                    bulidStringText(mContext, tvUserName, 1, isVideo);
                } else {
                    int cutString = caculateCutString(tvUserName, stringNameValue, width, widthNew);
                    bulidStringText(mContext, tvUserName, 1, cutString, isVideo);
                }
                break;
            case 2:
                String friendMoreOfTwo = "";
                int friendNumOfTwo = getListUsers().size() - 2;
                String firstOfTwo = getListUsers().get(0).getNameUser();
                String secondOfTwo = getListUsers().get(1).getNameUser();
                String namesOfTwo = firstOfTwo + ", " + secondOfTwo;
                if (friendNumOfTwo > 0 || total_user > 2) {
                    friendMoreOfTwo = friendString.replace("num?", (total_user - 2) + "");
                    namesOfTwo = namesOfTwo + " " + and + " " + friendMoreOfTwo
                            + " " + action;
                } else {
                    namesOfTwo = namesOfTwo + " " + action;
                }
                // With two or three names both outcomes build the same uncut line, so only a
                // single name is ever shortened.
                int widthNewOfTwo = getFreeWidth(tvUserName, namesOfTwo, width);
                if (widthNewOfTwo > 0) {
                    bulidStringText(mContext, tvUserName, 2, isVideo);
                } else {
                    bulidStringText(mContext, tvUserName, 2, isVideo);
                }
                break;
            case 3:
                int friendNumOfThree = getListUsers().size() - 3;
                String firstOfThree = getListUsers().get(0).getNameUser();
                String secondOfThree = getListUsers().get(1).getNameUser();
                String thirdOfThree = getListUsers().get(2).getNameUser();
                String namesOfThree = firstOfThree + ", " + secondOfThree + ", "
                        + thirdOfThree;
                String friendMoreOfThree = "";
                if (friendNumOfThree > 0 || total_user > 3) {
                    friendMoreOfThree = friendString.replace("num?", (total_user - 3) + "");
                    namesOfThree = namesOfThree + " " + and + " " + friendMoreOfThree
                            + " " + action;
                } else {
                    namesOfThree = namesOfThree + " " + action;
                }
                int widthNewOfThree = getFreeWidth(tvUserName, namesOfThree, width);
                if (widthNewOfThree > 0) {
                    bulidStringText(mContext, tvUserName, 3, isVideo);
                } else {
                    bulidStringText(mContext, tvUserName, 3, isVideo);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Estimates how many lines content needs in mContent at widthContent pixels per line: the
     * measured width, plus one full line per newline, divided by the width, plus one.
     */
    public static int countText(TextView mContent, String content, int widthContent) {
        // The width is measured on the text with its newlines still present, before the loop below
        // removes them.
        String mString = content.replace(" ", "_");
        float widthString = mContent.getPaint().measureText(mString);
        int numberEnterText = 0;
        // Counts newlines by removing one per pass until indexOf finds none; content is a local
        // copy of the reference, so the caller's string is untouched.
        while (content.indexOf("\n") != -1) {
            numberEnterText = numberEnterText + 1;
            content = content.replaceFirst("\n", "");
        }
        widthString = widthString + (numberEnterText * widthContent);
        // Integer truncation then +1, e.g. 500 px of text with one newline at 250 px per line
        // gives 750 / 250 = 3, plus 1, so 4.
        return (int) (widthString / widthContent) + 1;
    }


}
