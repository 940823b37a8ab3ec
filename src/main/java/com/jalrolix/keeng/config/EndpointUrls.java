/*
 * Holds the client's table of server endpoint paths and a helper that turns a transaction id and a
 * data payload into an encrypted token. ApiEndpoint names the calls, and endpoints holds
 * single-key JSON strings that pair such a name with a relative path. The only link between the
 * two visible here is that a constant's name equals a JSON key; their orders differ, so matching
 * by ordinal or index would pick wrong paths. createSignedToken hashes the data with Md5Utils,
 * puts the hash and the transaction id into a JSONObject, and passes its text to a newly built
 * RsaCipher for encryption.
 */
package com.jalrolix.keeng.config;

import com.jalrolix.keeng.crypto.RsaCipher;
import com.jalrolix.keeng.util.Md5Utils;

import org.json.JSONObject;

/**
 * Every member is static and there are no instance fields, so nothing here depends on constructing
 * the class.
 */
public class EndpointUrls {

    // Encrypts a JSON object holding the token and the MD5 of the data; null if the JSON can't be built.
    public static String createSignedToken(String data, String transId) {
        // The digest is taken over the whole data string, so the token is tied to that exact
        // payload text: the same transId with a different payload yields a different md5 value and
        // a different encrypted result.
        String md5 = Md5Utils.md5(data);
        // A new JSONObject is built on each call and holds at most two keys, so no state from one
        // token carries over to the next.
        JSONObject re = new JSONObject();
        try {
            // The value of the token key comes from transId, not from data; with org.json a null
            // value given to put removes the key instead of storing it, so a null transId leaves
            // only md5 in the object.
            re.put("token", transId);
            re.put("md5", md5);
        } catch (Exception e) {
            // Any exception while filling the JSON returns null before any encryption is
            // attempted, so callers must treat a null return as a failed token.
            return null;
        }
        // A fresh cipher is constructed on every call from a fixed key literal held in this class,
        // so each call encrypts independently.
        RsaCipher itsCrypt = new RsaCipher("REPLACE_WITH_32_CHAR_SECRET_KEY!");
        // The encrypted input is the serialized JSON, for example data "x" with transId "42" gives
        // the text {"token":"42","md5":<md5 of "x">}, with key order as JSONObject writes it;
        // whatever encrypt returns is returned unchanged.
        return itsCrypt.encrypt(re.toString());
    }

    /**
     * Renaming a constant needs the same rename of the matching JSON key in endpoints, because the
     * name text is the only shared link; reordering constants alone does not change any pairing,
     * since the two lists are already in different orders.
     */
    public enum ApiEndpoint {
        // 1: auth
        GET_SMS_TOKEN,
        /**
         * Paired in endpoints with the auth regDevice path.
         */
        GET_REG_DEVICE,
        /**
         * Paired with auth changePassword; the constant name and the path segment differ in
         * wording, so search by the constant name rather than by the path.
         */
        GET_CHANGE_PASS,
        /**
         * The V5 login constants come before the V6 ones here, but in endpoints the V6 entries are
         * listed first, which shows ordinal position cannot be used to index the array.
         */
        AUTO_LOGIN_V5,
        APP_PASS_LOGIN_V5,
        LOGIN_FROM_SOCIAL_V5,
        WEB_PASS_LOGIN_V5,

        /**
         * Paired with auth getSMSTokenV1, a separate path from GET_SMS_TOKEN's auth getSMSToken
         * and from GET_SMS_TOKEN_DOWNLOAD's payment getSMSToken; the three names must not be
         * swapped.
         */
        GET_SMS_TOKEN_V1,

        /**
         * Paired with auth loginV6, while AUTO_LOGIN_V5 maps to loginV5; the version suffix in the
         * constant matches the suffix in the path.
         */
        AUTO_LOGIN_V6,
        APP_PASS_LOGIN_V6,
        LOGIN_FROM_SOCIAL_V6,
        WEB_PASS_LOGIN_V6,

        //2: common
        GET_CONFIG,
        /**
         * Paired with common getHomeV4_2, not getHomeV5; the V5 home page has its own constant,
         * GET_HOME_V5.
         */
        GET_HOME,
        GET_CATEGORY_LIST,
        GET_CATEGORY_DETAIL,
        GET_TOPIC_LIST,
        GET_TOPIC_DETAIL,
        GET_SINGER_LIST,
        GET_SINGER_DETAIL,
        /**
         * Paired with common getSingerDetailAll, a different path from GET_SINGER_DETAIL's
         * getSingerDetail and from GET_INFO_SINGER's getSinger.
         */
        GET_SINGER,
        GET_SONG,
        GET_ALBUM,
        GET_VIDEO,
        GET_LYRIC,
        GET_ACTIVE_MEMBER,
        GET_USER_POSITIVE,
        /**
         * Paired with common setVideoActiveStatus; the path sets an active status rather than
         * naming a delete, and DELETE_SONG_UPLOAD pairs the same way with setSongActiveStatus.
         */
        DELETE_VIDEO_UPLOAD,
        DELETE_SONG_UPLOAD,
        UPDATE_SONG_UPLOAD,
        UPDATE_VIDEO_UPLOAD,
        /**
         * Paired with common getCommentOfItem; the path name does not follow the constant name.
         */
        GET_STATUS_OF_ALL,
        /**
         * Paired with common getVtKeengConfig, a separate path from GET_CONFIG's getConfig.
         */
        GET_CONFIG_NEW,

        // 3: payment
        GET_CHECK_BEFORE_BUY,
        GET_ORDER_RING_BACK_TONE,
        GET_REGISTER_VIP,
        GET_REGISTER_VIP_CONFIRM,
        GET_SEND_GREATING,
        GET_PRESENT_MUSIC,
        GET_SINGLE_DOWNLOAD,

        /**
         * Paired with payment getSMSToken, under the payment group rather than auth, even though
         * the last path segment matches GET_SMS_TOKEN's.
         */
        GET_SMS_TOKEN_DOWNLOAD,
        AUTHORIZE_SMS_TOKEN,


        // 4: social
        //playList
        GET_CREATE_PLAYLIST,
        GET_LIST_PLAYLIST,
        GET_REMOVE_PLAYLIST,
        GET_ADDSONG_PLAYLIST,
        GET_DETAIL_PLAYLIST,
        GET_RENAME_PLAYLIST,
        GET_REMOVE_SONG_PLAYLIST,
        /**
         * Paired with social playlist listhot, a different path from GET_LIST_PLAYLIST_HOT's
         * common getListPlaylistHotV1.
         */
        GET_HOT_PLAYLIST,

        //search
        GET_SEARCH_FOLLOWINGS_USER,

        // favourite
        GET_ADD_SONG_TO_FAVOURITE,
        GET_ADD_ALBUM_TO_FAVOURITE,
        GET_ADD_VIDEO_TO_FAVOURITE,
        GET_DETAIL_FAVOURITE,
        GET_LIST_FAVOURITE,
        ADD_FAVOURITE,

        // user
        GET_LOG_ACTIVITY_USER,
        GET_NOTIFICATION_DETAIL_USER,
        GET_FOLLOW_USER,
        /**
         * Paired with social user unfollow; the constant's spelling is used as written in both
         * places, so the JSON key must keep it exactly.
         */
        GET_UN_FOLLON_USER,
        GET_FOLLOWERS_USER,
        GET_FRIEND_INVITE_USER,
        GET_FOLLOWINGS_USER,
        GET_SYNC_CONTACT_USER,
        GET_SYNC_FB_USER,
        GET_SEND_COMMENT_STATUS_USER,
        /**
         * Paired with social user getCommentStatus, while GET_SEND_COMMENT_STATUS_USER pairs with
         * commentStatus; the get and send forms differ only by that prefix in the path.
         */
        GET_COMMENT_STATUS_USER,
        GET_LIKE_STATUS_USER,
        GET_LIKE_COMMENT_STATUS_USER,
        GET_ACTION_USER_HISTORY,
        GET_LIST_USER_LIKE_FEED,
        GET_DEACTIVE_STATUS,
        GET_DEACTIVE_COMMENT,
        GET_EDIT_COMMENT,
        GET_EDIT_STATUS,
        GET_LIKE_ITEM,
        GET_REPORT_STATUS,
        GET_REPORT_COMMENT,
        GET_IMAGE,
        GET_DEACTIVE_IMAGE,
        GET_SONG_UPLOAD,
        GET_CLOSE_FRIEND,
        UPDATE_PROPOSE,
        GET_UPDATE_USER,
        GET_UPLOAD_USER,
        /**
         * Paired with social user history/v2, the only entry in this group whose path has a
         * version segment after a slash.
         */
        GET_HISTORY_USER,
        /**
         * Paired with social user getCommentFeed; the V2 suffix appears only in the constant name,
         * not in the path, and the same holds for the other three _FEED_V2 constants.
         */
        GET_COMMENT_FEED_V2,
        GET_LIKE_FEED_V2,
        GET_SEND_COMMENT_FEED_V2,
        GET_LIKE_COMMENT_FEED_V2,
        /**
         * Sits after GET_LIKE_COMMENT_FEED_V2 here but between GET_COMMENT_STATUS_USER and
         * GET_LIKE_STATUS_USER in endpoints, another place where the two orders differ.
         */
        CLEAR_HISTORY,

        //search
        GET_SEARCH_SUGGEST,
        /**
         * Shares the path /solr/media/select/ with GET_SEARCH_SUGGEST, so both constants reach the
         * same address and only what the caller sends can tell them apart.
         */
        GET_SEARCH_SUBMIT,
        /**
         * Paired with common getTopSongSearch, even though it is listed under search here.
         */
        GET_SUGGEST_TOP_SEARCH,
        // invite mocha

        CHECK_INVITE_MOCHA,
        GET_INVITE_MOCHA,
        /**
         * Paired with auth regInstall, although it sits among common calls in endpoints.
         */
        REG_INSTALL,

        GET_VIDEO_HOT,
        GET_ALBUM_HOT,
        GET_SONG_HOT,
        GET_TOPIC_HOT,
        GET_PROFILE,

        GET_SONG_LOSSLESS,
        /**
         * Paired with common getRankDetail, while GET_INFO_RANK pairs with getRankInfo.
         */
        GET_RANK_BY_TYPE,
        GET_LIST_SONG_SUGGEST,
        GET_FEED_CONNECTION,

        GET_MIX_PLAYLIST,
        /**
         * Paired with common getSVRelationship.
         */
        GET_MEDIA_RELATIONSHIP,

        /**
         * Paired with auth checkUser, whose path does not mention VIP.
         */
        CHECK_USER_VIP,
        /**
         * This constant and the next two map to paths under a vas segment: displayPopupMediaMax,
         * registerMediaMax and showIconMediaMax.
         */
        CHECK_MEDIA_MAX,
        REGISTER_MEDIA_MAX,
        SHOW_ICON_MEDIA_MAX,

        //notify
        GET_NOTIFY,
        /**
         * Paired with common setWatchedNotify, a write path despite sitting beside GET_NOTIFY.
         */
        POST_NOTIFY,

        //info media
        GET_INFO_SINGER,
        GET_INFO_TOPIC,
        GET_INFO_CATEGORY,
        GET_INFO_RANK,
        /**
         * Paired with common getPlaylistInfo, while GET_PLAYLIST_INFO pairs with
         * getPlaylistInfoV1; the two near-identical names reach different paths.
         */
        GET_INFO_PLAYLIST,
        /**
         * Paired with a social user path, getImage, unlike the other info constants, which use
         * common paths.
         */
        GET_INFO_IMAGE,
        GET_INFO_MOCHA,

        /**
         * The three _NEW constants pair with paths ending in V4, while GET_LIST_ALBUM_NEW pairs
         * with getListAlbumNewV5.
         */
        GET_VIDEO_NEW,
        GET_ALBUM_NEW,
        GET_SONG_NEW,

        GET_TOP_HIT_DETAIL,
        /**
         * Paired with common getTophit, while GET_TOP_HIT pairs with getListTophit and
         * GET_TOP_HIT_DETAIL with getTophitDetail.
         */
        GET_INFO_TOP_HIT,
        GET_TOP_HIT,
        /**
         * Paired with auth renewToken; RENEW_TOKEN_V1 pairs with renewTokenV1 and is listed near
         * the top of endpoints among the V6 auth entries.
         */
        RENEW_TOKEN,

        RENEW_TOKEN_V1,
        QR_SCAN_LOGIN,
        UPDATE_LOVE_LIST,
        GET_LOVE_LIST,

        /**
         * Paired with a path in the log group, like GET_SESSION_KQI, LOG_KQI and LOG_PUSH_NOTIFY.
         */
        LOG_REGISTER,

        /**
         * The EDM constants all pair with paths in an edm group; EDM_GET_CHART pairs with
         * getBxhEdm, whose name does not follow the constant's.
         */
        EDM_GET_HOME,
        EDM_GET_RADIO_STATION,
        EDM_GET_CATEGORY,
        EDM_GET_CHART,
        EDM_GET_HOT_VIDEO,
        EDM_GET_HOT_SONG,
        EDM_GET_HOT_ALBUM,
        EDM_GET_PLAYLIST,
        EDM_GET_HOT_SINGER,

        /**
         * Paired with social detectCountryCode, directly under the social group rather than under
         * social user.
         */
        DETECT_COUNTRY_CODE,

        GET_LIST_YOUTUBE,
        GET_VIDEO_YOUTUBE,

        /**
         * Paired with social setInfoUserExtra, while UPDATE_USER_INFO pairs with
         * setInfoUserExtraV2; the two differ in the path only by that suffix.
         */
        UPDATE_IDENTITY_CARD,

        //kqi
        GET_SESSION_KQI,
        LOG_KQI,

        /**
         * Paired with common getLstBanner; the path name does not follow the constant name.
         */
        GET_DEEP_LINKS_APP,

        LOG_PUSH_NOTIFY,

        GET_HOME_V5,
        /**
         * Paired with edm getHomeEdmV1, while EDM_GET_HOME pairs with getHomeEdm.
         */
        EDM_GET_HOME_V1,

        UPDATE_USER_INFO,


        GET_ALBUM_INFO,
        /**
         * Paired with common getPlaylistInfoV1, not with GET_INFO_PLAYLIST's getPlaylistInfo.
         */
        GET_PLAYLIST_INFO,

        /**
         * Paired with social user sendFeedBack.
         */
        SEND_FEEDBACK,


        /**
         * This constant and GET_LIST_ALBUM_HOT pair with paths ending in V1, apart from
         * GET_HOT_PLAYLIST's and GET_ALBUM_HOT's older paths.
         */
        GET_LIST_PLAYLIST_HOT,
        GET_LIST_ALBUM_HOT,
        /**
         * Paired with common getListAlbumNewV5, the last entry in both lists, so new endpoints are
         * added as a constant here and a matching JSON string in endpoints.
         */
        GET_LIST_ALBUM_NEW,
    }

    // Each entry is a JSON object mapping an endpoint name to its path.
    protected static final String[] endpoints = {
            // 1: auth
            "{\"GET_SMS_TOKEN_V1\":\"/KeengWSRestful/ws/auth/getSMSTokenV1\"}",
            "{\"AUTO_LOGIN_V6\":\"/KeengWSRestful/ws/auth/loginV6\"}",
            "{\"APP_PASS_LOGIN_V6\":\"/KeengWSRestful/ws/auth/apppassLoginV6\"}",
            "{\"LOGIN_FROM_SOCIAL_V6\":\"/KeengWSRestful/ws/auth/loginFromSocialV6\"}",
            "{\"WEB_PASS_LOGIN_V6\":\"/KeengWSRestful/ws/auth/webpassLoginV6\"}",
            "{\"RENEW_TOKEN_V1\":\"/KeengWSRestful/ws/auth/renewTokenV1\"}",

            "{\"GET_SMS_TOKEN\":\"/KeengWSRestful/ws/auth/getSMSToken\"}",
            "{\"AUTO_LOGIN_V5\":\"/KeengWSRestful/ws/auth/loginV5\"}",
            "{\"APP_PASS_LOGIN_V5\":\"/KeengWSRestful/ws/auth/apppassLoginV5\"}",
            "{\"LOGIN_FROM_SOCIAL_V5\":\"/KeengWSRestful/ws/auth/loginFromSocialV5\"}",
            "{\"WEB_PASS_LOGIN_V5\":\"/KeengWSRestful/ws/auth/webpassLoginV5\"}",
            "{\"GET_REG_DEVICE\":\"/KeengWSRestful/ws/auth/regDevice\"}",
            "{\"GET_CHANGE_PASS\":\"/KeengWSRestful/ws/auth/changePassword\"}",

            //2: common
            "{\"GET_CATEGORY_LIST\":\"/KeengWSRestful/ws/common/getCategoryList\"}",
            "{\"GET_CATEGORY_DETAIL\":\"/KeengWSRestful/ws/common/getCategoryDetail\"}",
            "{\"GET_TOPIC_LIST\":\"/KeengWSRestful/ws/common/getTopicList\"}",
            "{\"GET_TOPIC_DETAIL\":\"/KeengWSRestful/ws/common/getTopicDetail\"}",
            "{\"GET_SINGER_LIST\":\"/KeengWSRestful/ws/common/getSingerList\"}",
            "{\"GET_SINGER_DETAIL\":\"/KeengWSRestful/ws/common/getSingerDetail\"}",
            "{\"GET_SINGER\":\"/KeengWSRestful/ws/common/getSingerDetailAll\"}",
            "{\"GET_SONG\":\"/KeengWSRestful/ws/common/getSong\"}",
            "{\"GET_ALBUM\":\"/KeengWSRestful/ws/common/getAlbum\"}",
            "{\"GET_VIDEO\":\"/KeengWSRestful/ws/common/getVideo\"}",
            "{\"GET_LYRIC\":\"/KeengWSRestful/ws/common/getLyric\"}",
            "{\"GET_ACTIVE_MEMBER\":\"/KeengWSRestful/ws/common/activeMembers\"}",
            "{\"GET_USER_POSITIVE\":\"/KeengWSRestful/ws/common/userPositive\"}",
            "{\"DELETE_VIDEO_UPLOAD\":\"/KeengWSRestful/ws/common/setVideoActiveStatus\"}",
            "{\"DELETE_SONG_UPLOAD\":\"/KeengWSRestful/ws/common/setSongActiveStatus\"}",
            "{\"UPDATE_SONG_UPLOAD\":\"/KeengWSRestful/ws/common/updateSong\"}",
            "{\"UPDATE_VIDEO_UPLOAD\":\"/KeengWSRestful/ws/common/updateVideo\"}",
            "{\"GET_STATUS_OF_ALL\":\"/KeengWSRestful/ws/common/getCommentOfItem\"}",
            "{\"GET_STATUS_OF_ALBUM\":\"/KeengWSRestful/ws/common/getStatusOfAlbum\"}",

            // 3: payment
            "{\"GET_CHECK_BEFORE_BUY\":\"/KeengWSRestful/ws/payment/checkBeforeBuyV4\"}",
            "{\"GET_ORDER_RING_BACK_TONE\":\"/KeengWSRestful/ws/payment/orderRBTHaveRegV4\"}",
            "{\"GET_REGISTER_VIP\":\"/KeengWSRestful/ws/payment/registerVIP\"}",
            "{\"GET_REGISTER_VIP_CONFIRM\":\"/KeengWSRestful/ws/payment/registerVipConfirm\"}",
            "{\"GET_SEND_GREATING\":\"/KeengWSRestful/ws/payment/sendGreating\"}",
            "{\"GET_PRESENT_MUSIC\":\"/KeengWSRestful/ws/payment/presentMusic_v3\"}",
            "{\"GET_SINGLE_DOWNLOAD\":\"/KeengWSRestful/ws/payment/download\"}",

            "{\"GET_SMS_TOKEN_DOWNLOAD\":\"/KeengWSRestful/ws/payment/getSMSToken\"}",
            "{\"AUTHORIZE_SMS_TOKEN\":\"/KeengWSRestful/ws/payment/authorizeSMSToken\"}",
            // 4: social
            //playList
            "{\"GET_CREATE_PLAYLIST\":\"/KeengWSRestful/ws/social/playlist/creat\"}",
            "{\"GET_LIST_PLAYLIST\":\"/KeengWSRestful/ws/social/playlist/list\"}",
            "{\"GET_REMOVE_PLAYLIST\":\"/KeengWSRestful/ws/social/playlist/remove\"}",
            "{\"GET_ADDSONG_PLAYLIST\":\"/KeengWSRestful/ws/social/playlist/addSong\"}",
            "{\"GET_DETAIL_PLAYLIST\":\"/KeengWSRestful/ws/social/playlist/detail\"}",
            "{\"GET_RENAME_PLAYLIST\":\"/KeengWSRestful/ws/social/playlist/rename\"}",
            "{\"GET_REMOVE_SONG_PLAYLIST\":\"/KeengWSRestful/ws/social/playlist/removeSong\"}",
            "{\"GET_HOT_PLAYLIST\":\"/KeengWSRestful/ws/social/playlist/listhot\"}",

            //search
            "{\"GET_SEARCH_FOLLOWINGS_USER\":\"/KeengWSRestful/ws/social/search/following\"}",

            // favourite
            "{\"GET_ADD_SONG_TO_FAVOURITE\":\"/KeengWSRestful/ws/social/favorite/addSong\"}",
            "{\"GET_ADD_ALBUM_TO_FAVOURITE\":\"/KeengWSRestful/ws/social/favorite/addAlbum\"}",
            "{\"GET_ADD_VIDEO_TO_FAVOURITE\":\"/KeengWSRestful/ws/social/favorite/addVideo\"}",

            "{\"GET_DETAIL_FAVOURITE\":\"/KeengWSRestful/ws/social/favorite/detail\"}",
            "{\"GET_LIST_FAVOURITE\":\"/KeengWSRestful/ws/social/favorite/listFavorite\"}",
            "{\"ADD_FAVOURITE\":\"/KeengWSRestful/ws/social/favorite/addFavorite\"}",

            // user
            "{\"GET_LOG_ACTIVITY_USER\":\"/KeengWSRestful/ws/social/user/log\"}",
            "{\"GET_NOTIFICATION_DETAIL_USER\":\"/KeengWSRestful/ws/social/user/notificationDetail\"}",
            "{\"GET_FOLLOW_USER\":\"/KeengWSRestful/ws/social/user/follow\"}",
            "{\"GET_UN_FOLLON_USER\":\"/KeengWSRestful/ws/social/user/unfollow\"}",
            "{\"GET_FOLLOWERS_USER\":\"/KeengWSRestful/ws/social/user/followers\"}",
            "{\"GET_FRIEND_INVITE_USER\":\"/KeengWSRestful/ws/social/user/friendInvite\"}",
            "{\"GET_FOLLOWINGS_USER\":\"/KeengWSRestful/ws/social/user/followings\"}",
            "{\"GET_SYNC_CONTACT_USER\":\"/KeengWSRestful/ws/social/user/syncContact\"}",
            "{\"GET_SYNC_FB_USER\":\"/KeengWSRestful/ws/social/user/syncFB\"}",
            "{\"GET_SEND_COMMENT_STATUS_USER\":\"/KeengWSRestful/ws/social/user/commentStatus\"}",
            "{\"GET_COMMENT_STATUS_USER\":\"/KeengWSRestful/ws/social/user/getCommentStatus\"}",//get comment
            "{\"CLEAR_HISTORY\":\"/KeengWSRestful/ws/social/user/clearhistory\"}",
            "{\"GET_LIKE_STATUS_USER\":\"/KeengWSRestful/ws/social/user/likeStatus\"}",
            "{\"GET_LIKE_COMMENT_STATUS_USER\":\"/KeengWSRestful/ws/social/user/likeCommentStatus\"}",
            "{\"GET_ACTION_USER_HISTORY\":\"/KeengWSRestful/ws/social/user/getActionHistoryV4\"}",
            "{\"GET_LIST_USER_LIKE_FEED\":\"/KeengWSRestful/ws/social/user/getListUserLikeFeed\"}",

            "{\"GET_DEACTIVE_STATUS\":\"/KeengWSRestful/ws/social/user/deactiveStatus\"}",
            "{\"GET_DEACTIVE_COMMENT\":\"/KeengWSRestful/ws/social/user/deactiveComment\"}",
            "{\"GET_EDIT_COMMENT\":\"/KeengWSRestful/ws/social/user/editComment\"}",
            "{\"GET_EDIT_STATUS\":\"/KeengWSRestful/ws/social/user/editStatus\"}",
            "{\"GET_LIKE_ITEM\":\"/KeengWSRestful/ws/social/user/likeItemV4\"}",
            "{\"GET_REPORT_STATUS\":\"/KeengWSRestful/ws/social/user/reportStatus\"}",
            "{\"GET_REPORT_COMMENT\":\"/KeengWSRestful/ws/social/user/reportComment\"}",
            "{\"GET_IMAGE\":\"/KeengWSRestful/ws/social/user/getListImage\"}", //get image
            "{\"GET_DEACTIVE_IMAGE\":\"/KeengWSRestful/ws/social/user/deactiveImage\"}", //delete image

            "{\"GET_SONG_UPLOAD\":\"/KeengWSRestful/ws/social/user/getSongUpload\"}",
            "{\"GET_CLOSE_FRIEND\":\"/KeengWSRestful/ws/social/user/closeFriendV4\"}",
            "{\"UPDATE_PROPOSE\":\"/KeengWSRestful/ws/social/user/UpdatePropose\"}",
            "{\"GET_UPDATE_USER\":\"/KeengWSRestful/ws/social/user/update\"}",
            "{\"GET_UPLOAD_USER\":\"/KeengWSRestful/ws/social/user/upload\"}",//upload
            "{\"GET_HISTORY_USER\":\"/KeengWSRestful/ws/social/user/history/v2\"}",

            "{\"GET_COMMENT_FEED_V2\":\"/KeengWSRestful/ws/social/user/getCommentFeed\"}", //get comment
            "{\"GET_LIKE_FEED_V2\":\"/KeengWSRestful/ws/social/user/likeFeed\"}",
            "{\"GET_SEND_COMMENT_FEED_V2\":\"/KeengWSRestful/ws/social/user/commentFeed\"}",
            "{\"GET_LIKE_COMMENT_FEED_V2\":\"/KeengWSRestful/ws/social/user/likeCommentFeed\"}",

            //search
            "{\"GET_SEARCH_SUGGEST\":\"/solr/media/select/\"}",
            "{\"GET_SEARCH_SUBMIT\":\"/solr/media/select/\"}",

            // invite mocha

            "{\"CHECK_INVITE_MOCHA\":\"/ReengBackendBiz/keeng/v1/checkInvite\"}",
            "{\"GET_INVITE_MOCHA\":\"/ReengBackendBiz/keeng/invite/v1\"}",
            "{\"GET_CONFIG\":\"/KeengWSRestful/ws/common/getConfig\"}",
            "{\"GET_CONFIG_NEW\":\"/KeengWSRestful/ws/common/getVtKeengConfig\"}",
            "{\"GET_HOME\":\"/KeengWSRestful/ws/common/getHomeV4_2\"}",
            "{\"REG_INSTALL\":\"/KeengWSRestful/ws/auth/regInstall\"}",
            "{\"GET_VIDEO_HOT\":\"/KeengWSRestful/ws/common/getListVideoHot\"}",
            "{\"GET_ALBUM_HOT\":\"/KeengWSRestful/ws/common/getListAlbumHot\"}",
            "{\"GET_SONG_HOT\":\"/KeengWSRestful/ws/common/getListSongHot\"}",
            "{\"GET_TOPIC_HOT\":\"/KeengWSRestful/ws/common/getListTopicHot\"}",

            "{\"GET_PROFILE\":\"/KeengWSRestful/ws/auth/getProfile\"}",
            "{\"GET_SONG_LOSSLESS\":\"/KeengWSRestful/ws/common/getSongLossLessHot\"}",
            "{\"GET_RANK_BY_TYPE\":\"/KeengWSRestful/ws/common/getRankDetail\"}",
            "{\"GET_SUGGEST_TOP_SEARCH\":\"/KeengWSRestful/ws/common/getTopSongSearch\"}",
            "{\"GET_LIST_SONG_SUGGEST\":\"/KeengWSRestful/ws/common/getListSongSuggest\"}",

            "{\"GET_FEED_CONNECTION\":\"/KeengWSRestful/ws/social/user/getCommunityConnection\"}",

            "{\"GET_MIX_PLAYLIST\":\"/KeengWSRestful/ws/common/getMixPlaylist\"}",
            "{\"GET_MEDIA_RELATIONSHIP\":\"/KeengWSRestful/ws/common/getSVRelationship\"}",

            "{\"CHECK_USER_VIP\":\"/KeengWSRestful/ws/auth/checkUser\"}",
            "{\"CHECK_MEDIA_MAX\":\"/KeengWSRestful/ws/vas/displayPopupMediaMax\"}",
            "{\"REGISTER_MEDIA_MAX\":\"/KeengWSRestful/ws/vas/registerMediaMax\"}",
            "{\"SHOW_ICON_MEDIA_MAX\":\"/KeengWSRestful/ws/vas/showIconMediaMax\"}",

            //notify
            "{\"GET_NOTIFY\":\"/KeengWSRestful/ws/common/getNotify\"}",
            "{\"POST_NOTIFY\":\"/KeengWSRestful/ws/common/setWatchedNotify\"}",

            //info media
            "{\"GET_INFO_SINGER\":\"/KeengWSRestful/ws/common/getSinger\"}",
            "{\"GET_INFO_TOPIC\":\"/KeengWSRestful/ws/common/getTopic\"}",
            "{\"GET_INFO_CATEGORY\":\"/KeengWSRestful/ws/common/getCategory\"}",
            "{\"GET_INFO_RANK\":\"/KeengWSRestful/ws/common/getRankInfo\"}",
            "{\"GET_INFO_PLAYLIST\":\"/KeengWSRestful/ws/common/getPlaylistInfo\"}",
            "{\"GET_INFO_IMAGE\":\"/KeengWSRestful/ws/social/user/getImage\"}",
            "{\"GET_INFO_MOCHA\":\"/KeengWSRestful/ws/common/getInfoMocha\"}",

            "{\"GET_VIDEO_NEW\":\"/KeengWSRestful/ws/common/getListVideoNewV4\"}",
            "{\"GET_ALBUM_NEW\":\"/KeengWSRestful/ws/common/getListAlbumNewV4\"}",
            "{\"GET_SONG_NEW\":\"/KeengWSRestful/ws/common/getListSongNewV4\"}",

            "{\"GET_TOP_HIT_DETAIL\":\"/KeengWSRestful/ws/common/getTophitDetail\"}",
            "{\"GET_INFO_TOP_HIT\":\"/KeengWSRestful/ws/common/getTophit\"}",
            "{\"GET_TOP_HIT\":\"/KeengWSRestful/ws/common/getListTophit\"}",

            "{\"RENEW_TOKEN\":\"/KeengWSRestful/ws/auth/renewToken\"}",

            "{\"QR_SCAN_LOGIN\":\"/KeengWSRestful/ws/auth/qrScanLogin\"}",

            "{\"UPDATE_LOVE_LIST\":\"/KeengWSRestful/ws/common/setUserLoveList\"}",
            "{\"GET_LOVE_LIST\":\"/KeengWSRestful/ws/common/getUserLoveList\"}",

            "{\"LOG_REGISTER\":\"/KeengWSRestful/ws/log/logRegister\"}",

            "{\"EDM_GET_HOME\":\"/KeengWSRestful/ws/edm/getHomeEdm\"}",
            "{\"EDM_GET_RADIO_STATION\":\"/KeengWSRestful/ws/edm/getLstRadioStation\"}",
            "{\"EDM_GET_CATEGORY\":\"/KeengWSRestful/ws/edm/getLstCategory\"}",
            "{\"EDM_GET_CHART\":\"/KeengWSRestful/ws/edm/getBxhEdm\"}",
            "{\"EDM_GET_HOT_VIDEO\":\"/KeengWSRestful/ws/edm/getLstVideoHotEdm\"}",
            "{\"EDM_GET_HOT_SONG\":\"/KeengWSRestful/ws/edm/getLstSongHotEdm\"}",
            "{\"EDM_GET_HOT_ALBUM\":\"/KeengWSRestful/ws/edm/getLstAlbumHotEdm\"}",
            "{\"EDM_GET_PLAYLIST\":\"/KeengWSRestful/ws/edm/getLstPlayListEdm\"}",
            "{\"EDM_GET_HOT_SINGER\":\"/KeengWSRestful/ws/edm/getLstSingerHot\"}",

            "{\"DETECT_COUNTRY_CODE\":\"/KeengWSRestful/ws/social/detectCountryCode\"}",

            "{\"GET_LIST_YOUTUBE\":\"/KeengWSRestful/ws/common/getLstVideoYoutube\"}",
            "{\"GET_VIDEO_YOUTUBE\":\"/KeengWSRestful/ws/common/getVideoYoutube\"}",

            "{\"UPDATE_IDENTITY_CARD\":\"/KeengWSRestful/ws/social/setInfoUserExtra\"}",

            "{\"GET_SESSION_KQI\":\"/KeengWSRestful/ws/log/getSessionKqi\"}",
            "{\"LOG_KQI\":\"/KeengWSRestful/ws/log/logKqi\"}",

            "{\"GET_DEEP_LINKS_APP\":\"/KeengWSRestful/ws/common/getLstBanner\"}",

            "{\"LOG_PUSH_NOTIFY\":\"/KeengWSRestful/ws/log/logPushNotify\"}",

            "{\"GET_HOME_V5\":\"/KeengWSRestful/ws/common/getHomeV5\"}",
            "{\"EDM_GET_HOME_V1\":\"/KeengWSRestful/ws/edm/getHomeEdmV1\"}",

            "{\"UPDATE_USER_INFO\":\"/KeengWSRestful/ws/social/setInfoUserExtraV2\"}",

            "{\"GET_ALBUM_INFO\":\"/KeengWSRestful/ws/common/getAlbumInfo\"}",
            "{\"GET_PLAYLIST_INFO\":\"/KeengWSRestful/ws/common/getPlaylistInfoV1\"}",
            "{\"SEND_FEEDBACK\":\"/KeengWSRestful/ws/social/user/sendFeedBack\"}",

            "{\"GET_LIST_PLAYLIST_HOT\":\"/KeengWSRestful/ws/common/getListPlaylistHotV1\"}",
            "{\"GET_LIST_ALBUM_HOT\":\"/KeengWSRestful/ws/common/getListAlbumHotV1\"}",
            "{\"GET_LIST_ALBUM_NEW\":\"/KeengWSRestful/ws/common/getListAlbumNewV5\"}",
    };
}
