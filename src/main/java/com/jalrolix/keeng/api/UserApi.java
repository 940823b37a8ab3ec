/*
 * Builds and dispatches the app's social-server HTTP calls: activity logging, feeds, comments,
 * likes, follows, profile and image updates, contact sync and favourite lists. Every method takes
 * the same path. It resolves a URL from ServerUrls for one ApiEndpoint, wraps it in a UrlBuilder,
 * appends query parameters (used by most GET calls and by the POST in getCloseFriends), builds a
 * RestfulRequest typed to the expected response class, attaches headers (used by most POST calls),
 * and passes it to the inherited send. Results reach callers through the Volley Listener and
 * ErrorListener they supply, except in the two logActivity overloads, which install their own. The
 * class holds no fields of its own and reads the inherited context plus login data from
 * LoginObject.
 */
package com.jalrolix.keeng.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.config.EndpointUrls;
import com.jalrolix.keeng.config.EndpointUrls.ApiEndpoint;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaLogModel;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.FeedsResponse;
import com.jalrolix.keeng.network.response.ImagesResponse;
import com.jalrolix.keeng.network.response.NotificationDetailResponse;
import com.jalrolix.keeng.network.response.ReplyFeedResponse;
import com.jalrolix.keeng.network.response.RestCheckData;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.network.response.RestFavorite;
import com.jalrolix.keeng.network.response.RestFeedConnection;
import com.jalrolix.keeng.network.response.RestImage;
import com.jalrolix.keeng.network.response.RestInfo;
import com.jalrolix.keeng.network.response.RestUserList;
import com.jalrolix.keeng.util.Md5Utils;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;

/**
 * Stateless request factory: each public method builds one request and sends it at once, so
 * callers can invoke methods in any order and from one shared instance.
 */
public class UserApi extends BaseRequest {

    /**
     * The context goes to BaseRequest; methods below read it back as the inherited context field
     * to resolve server URLs, read login data and load string resources.
     */
    public UserApi(Context context) {
        super(context);
    }

    /**
     * Shorthand for the five-argument overload with a null MediaLogModel, so that call never adds
     * the presong header.
     */
    public void logActivity(int action, long itemId, boolean isContainsFeed, boolean isReplay) {
        logActivity(action, itemId, isContainsFeed, isReplay, null);
    }

    /**
     * Fire-and-forget play/activity log with numeric arguments. Unlike the String overload it does
     * not check LoginObject.isLogin, so it sends whatever phone number and id LoginObject returns
     * even when logged out.
     */
    public void logActivity(int action, long itemId, boolean isContainsFeed, boolean isReplay, MediaLogModel mediaLogModel) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_LOG_ACTIVITY_USER));
        // Callers get no callback. A non-null result is handed to getDataOrLogout with the
        // context, and the error listener deliberately drops failures.
        RestfulRequest request = new RestfulRequest(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, new Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                if (response != null)
                    response.getDataOrLogout(context);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //nothing
            }
        });
        // presong is added only for a real media record: a null model or one with id 0 (or
        // negative) is skipped. For example, id 57 gives a header holding the Gson JSON of the
        // whole model.
        if (mediaLogModel != null && mediaLogModel.getId() > 0) {
            request.putHeader("presong", new Gson().toJson(mediaLogModel));
        }
        request.putHeader("msisdn", LoginObject.getPhoneNumber(context));
        request.putHeader("user_id", LoginObject.getId(context));
        // action_type is fixed at 1 for this overload; the caller's int action travels as
        // item_type instead.
        request.putHeader("action_type", 1);
        request.putHeader("item_type", action);
        request.putHeader("item_id", itemId);
        // Booleans become numeric flags: true gives is_feed=1, false gives 0.
        request.putHeader("is_feed", isContainsFeed ? 1 : 0);
        // This value goes through putParam rather than putHeader like its neighbours. A non-replay
        // play sends an empty string, not the word "replay".
        request.putParam("listen", isReplay ? "replay" : "");
        request.putHeader("version", Utilities.getAppVersion());
        send(request);
    }

    /**
     * Fetches one page of a user's action feed with tagging requested (has_tag=1) and a fixed page
     * size of 50; only user_id and page vary with the caller.
     */
    public void getActionUserHistory(long userId, int page, Listener<FeedsResponse> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_ACTION_USER_HISTORY));
        urlBuilder.appendParam("user_id", userId);
        urlBuilder.appendParam("has_tag", 1);
        urlBuilder.appendParam("num", 50);
        urlBuilder.appendParam("page", page);
        RestfulRequest<FeedsResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), FeedsResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_ACTION_USER_HISTORY");
    }

    /**
     * String-typed activity log used for free-form actions; the value argument travels in the
     * comment header. It returns before building anything when no user is logged in, so logged-out
     * calls send nothing and notify nobody.
     */
    public void logActivity(String action, String itemType, String itemId, String value) {
        if (!LoginObject.isLogin(context)) return;

        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_LOG_ACTIVITY_USER));
        RestfulRequest request = new RestfulRequest(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, new Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                if (response != null)
                    response.getDataOrLogout(context);
            }
        }, new ErrorListener() {
            // Unlike the numeric overload, failures here are written to the log under the
            // "AbsRestful" tag, but they still never reach a caller.
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError("AbsRestful", error);
            }
        });
        request.putHeader("msisdn", LoginObject.getPhoneNumber(context));
        request.putHeader("user_id", LoginObject.getId(context));
        request.putHeader("action_type", action);
        request.putHeader("item_type", itemType);
        request.putHeader("item_id", itemId);
        request.putHeader("comment", value);
        request.putHeader("version", Utilities.getAppVersion());

        send(request);
    }

    /**
     * Edits a status by its Mongo-style id. The related item (itemId/type) and the friend whose
     * wall holds the status (userIdHeader, sent as user_id_friend) travel alongside the new text.
     */
    public void editStatus(String id, String content,
                           long itemId, int type, long userIdHeader, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_EDIT_STATUS));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("status_id_mongo", id);
        request.putHeader("status", content);
        request.putHeader("item_id", itemId);
        request.putHeader("item_type", type);
        request.putHeader("user_id_friend", userIdHeader);
        send(request, "TAG_EDIT_STATUS");
    }

    /**
     * Replaces a comment's text; the comment is identified by comment_id_mongo, the same key used
     * by likeCommentStatus and deactivateComment.
     */
    public void editComment(String idComment, String content,
                            Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_EDIT_COMMENT));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("comment_id_mongo", idComment);
        request.putHeader("comment", content);
        send(request);
    }

    /**
     * Pages through uploads. uploadId becomes user_id, pageSize becomes num and numPage becomes
     * page, so callers should pass the page number before the page size.
     */
    public void getSongUpload(long uploadId, int type, int numPage, int pageSize,
                              Listener<AllModelResponse> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_SONG_UPLOAD));
        urlBuilder.appendParam("user_id", uploadId);
        urlBuilder.appendParam("type", type);
        urlBuilder.appendParam("num", pageSize);
        urlBuilder.appendParam("page", numPage);
        RestfulRequest<AllModelResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_SONG_UPLOAD");
    }

    /**
     * Posts a comment on a feed item via the V2 endpoint, keyed by feed_id as in likeStatus.
     */
    public void sendCommentFeed(String id, String content, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_SEND_COMMENT_FEED_V2));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("feed_id", id);
        request.putHeader("comment", content);
        send(request);
    }

    /**
     * Likes a comment on a feed item; the id goes as comment_id, unlike likeCommentStatus, which
     * uses comment_id_mongo for comments on statuses.
     */
    public void likeCommentFeed(String id, Listener<RestDataMessage> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_LIKE_COMMENT_FEED_V2));
        RestfulRequest<RestDataMessage> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestDataMessage.class, null, listener, errorListener);
        request.putHeader("comment_id", id);
        send(request);
    }

    /**
     * Likes a comment on a user status; see likeCommentFeed for the feed variant and its different
     * header key.
     */
    public void likeCommentStatus(String idComment, Listener<RestDataMessage> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_LIKE_COMMENT_STATUS_USER));
        RestfulRequest<RestDataMessage> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestDataMessage.class, null, listener, errorListener);
        request.putHeader("comment_id_mongo", idComment);
        send(request);
    }

    /**
     * Follow and unfollow send the same friend_id header and differ only in the endpoint they
     * resolve.
     */
    public void followUser(String id, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_FOLLOW_USER));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("friend_id", id);
        send(request);
    }

    public void unfollowUser(String id, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_UN_FOLLON_USER));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("friend_id", id);
        send(request);
    }

    /**
     * Takes no arguments: the server decides whose invites to return, presumably from login data
     * the request layer adds, since none is added here.
     */
    public void getFriendInvites(Listener<RestUserList> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_FRIEND_INVITE_USER));
        RestfulRequest<RestUserList> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestUserList.class, null, listener, errorListener);
        send(request, "TAG_GET_FRIEND_INVITE_USER");
    }

    /**
     * Loads a page of images, scoped to one user when userId is set.
     */
    public void getAlbumImages(long userId, int page, int pageSize, Listener<ImagesResponse> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_IMAGE));
        // A userId of 0 leaves user_id out entirely, so the server falls back to its own default
        // scope instead of receiving user_id=0.
        if (userId != 0)
            urlBuilder.appendParam("user_id", userId);
        urlBuilder.appendParam("page", page);
        urlBuilder.appendParam("num", pageSize);

        RestfulRequest<ImagesResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), ImagesResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_ALBUM_IMAGE");
    }

    /**
     * Sends the same headers as the String logActivity overload but skips its login check and
     * reports the outcome to the caller's listeners.
     */
    public void sendActivityLog(String action, String itemType, String itemId, String value, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_LOG_ACTIVITY_USER));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("msisdn", LoginObject.getPhoneNumber(context));
        request.putHeader("user_id", LoginObject.getId(context));
        request.putHeader("action_type", action);
        request.putHeader("item_type", itemType);
        request.putHeader("item_id", itemId);
        request.putHeader("comment", value);
        request.putHeader("version", Utilities.getAppVersion());

        send(request);
    }

    /**
     * Likes an item identified by item_id and item_type.
     */
    public void likeItem(long itemId, int type, long uploadId,
                         Listener<RestDataMessage> listener, ErrorListener errorListener) {

        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_LIKE_ITEM));
        RestfulRequest<RestDataMessage> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestDataMessage.class, null, listener, errorListener);
        request.putHeader("item_id", itemId);
        request.putHeader("item_type", type);
        // user_id_friend is attached only for a positive uploadId, so 0 or a negative value sends
        // the like without an owner.
        if (uploadId > 0)
            request.putHeader("user_id_friend", uploadId);
        send(request);
    }

    /**
     * Lists users who liked an item, one page at a time; numPage maps to page and pageSize to num.
     */
    public void getListUserLikeFeed(long idLike, int type, int numPage, int pageSize, Listener<RestUserList> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_LIST_USER_LIKE_FEED));
        urlBuilder.appendParam("page", numPage);
        urlBuilder.appendParam("num", pageSize);
        urlBuilder.appendParam("item_id", idLike);
        urlBuilder.appendParam("item_type", type);
        RestfulRequest<RestUserList> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestUserList.class, null, listener, errorListener);
        send(request);

    }

    /**
     * Fetches comments on a feed item in pages of a fixed 30, with tags requested and is_view=0;
     * the caller's type goes out as action_type.
     */
    public void getCommentFeed(String idFee, int type, int numPage, Listener<ReplyFeedResponse> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_COMMENT_FEED_V2));
        urlBuilder.appendParam("feed_id", idFee);
        urlBuilder.appendParam("action_type", type);

        urlBuilder.appendParam("has_tag", 1);
        urlBuilder.appendParam("page", numPage);
        urlBuilder.appendParam("num", 30);
        urlBuilder.appendParam("is_view", 0);
        RestfulRequest<ReplyFeedResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), ReplyFeedResponse.class, null, listener, errorListener);
        send(request, "TAG_COMMENT_FEED_V2");
    }

    /**
     * Loads the connection feed in pages of 20 with tags requested.
     */
    public void getFeedConnection(int page, int isAction, Listener<RestFeedConnection> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_FEED_CONNECTION));
        urlBuilder.appendParam("has_tag", 1);
        urlBuilder.appendParam("num", 20);
        urlBuilder.appendParam("page", page);
        // The isAction argument is sent under the name isFeed.
        urlBuilder.appendParam("isFeed", isAction);

        RestfulRequest<RestFeedConnection> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestFeedConnection.class, null, listener, errorListener);
        // The only request in this class that calls attachContext before sending.
        request.attachContext(context);
        send(request, "TAG_FEED_CONNECTION");
    }

    /**
     * Fetches one notification by id, passed as a query parameter.
     */
    public void getNotificationDetail(String id, Listener<NotificationDetailResponse> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_NOTIFICATION_DETAIL_USER));
        urlBuilder.appendParam("id", id);
        RestfulRequest<NotificationDetailResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), NotificationDetailResponse.class, null, listener, errorListener);
        send(request);

    }

    /**
     * Reports (flags) a status by id, sent as status_id.
     */
    public void reportStatus(String id, Listener<RestDataMessage> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_REPORT_STATUS));
        RestfulRequest<RestDataMessage> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestDataMessage.class, null, listener, errorListener);
        request.putHeader("status_id", id);
        send(request);
    }

    /**
     * Reports a comment by id, sent as comment_id.
     */
    public void reportComment(String id, Listener<RestDataMessage> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_REPORT_COMMENT));
        RestfulRequest<RestDataMessage> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestDataMessage.class, null, listener, errorListener);
        request.putHeader("comment_id", id);
        send(request);
    }


    /**
     * Fetches details for one image by its id.
     */
    public void getInfoImage(String id, Listener<RestImage> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_INFO_IMAGE));
        urlBuilder.appendParam("id", id);
        RestfulRequest<RestImage> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestImage.class, null, listener, errorListener);
        send(request, "TAG_INFO_IMAGE");
    }

    /**
     * Likes a feed item via the V2 endpoint, keyed by feed_id.
     */
    public void likeStatus(String id, Listener<RestDataMessage> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_LIKE_FEED_V2));
        RestfulRequest<RestDataMessage> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestDataMessage.class, null, listener, errorListener);
        request.putHeader("feed_id", id);
        send(request);
    }

    /**
     * Sets the cover image. It shares the GET_UPDATE_USER endpoint with updateAvatar and
     * updateUser; the header name (cover vs avatar) tells the server which field to change, and
     * isAlbum is forwarded as given.
     */
    public void updateCover(String image, int isAlbum, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_UPDATE_USER));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("cover", image);
        request.putHeader("isAlbum", isAlbum);
        send(request, "TAG_UPDATE_COVER");
    }

    /**
     * Deactivates an image by id, sent as image_id.
     */
    public void deactivateImage(String image, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_DEACTIVE_IMAGE));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("image_id", image);
        send(request);
    }

    /**
     * Sends an image value under the image header to the upload endpoint. It shares its send tag
     * with updateUser.
     */
    public void uploadImage(String image, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_UPLOAD_USER));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("image", image);
        send(request, "TAG_UPDATE");
    }

    /**
     * Posts a comment on a status. The text goes under message here, whereas feed comments use
     * comment; the related item and the wall owner (user_id_friend) travel with it.
     */
    public void sendCommentStatus(String id, String message, long item_id, int item_type, long userIdFriendReq, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_SEND_COMMENT_STATUS_USER));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("status_id_mongo", id);
        request.putHeader("message", message);
        request.putHeader("item_id", item_id);
        request.putHeader("item_type", item_type);
        request.putHeader("user_id_friend", userIdFriendReq);
        send(request);
    }

    /**
     * Despite the get prefix this is a POST that likes a status, carrying the same identifying
     * headers as sendCommentStatus minus the text.
     */
    public void getLikeStatusUser(String idMongo, long item_id, int item_type, long userId, Listener<RestDataMessage> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_LIKE_STATUS_USER));
        RestfulRequest<RestDataMessage> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestDataMessage.class, null, listener, errorListener);
        request.putHeader("status_id_mongo", idMongo);
        request.putHeader("item_id", item_id);
        request.putHeader("item_type", item_type);
        request.putHeader("user_id_friend", userId);
        send(request);
    }

    /**
     * Sets the avatar via the shared GET_UPDATE_USER endpoint; see updateCover for the matching
     * cover call.
     */
    public void updateAvatar(String image, int isAlbum, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_UPDATE_USER));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("avatar", image);
        request.putHeader("isAlbum", isAlbum);
        send(request, "TAG_UPDATE_AVATAR");
    }

    /**
     * Deactivates a status by its Mongo-style id.
     */
    public void deactivateStatus(String id, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_DEACTIVE_STATUS));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("status_id_mongo", id);
        send(request, "TAG_DEACTIVE_STATUS");
    }

    /**
     * Partial profile update: only the fields supplied are sent, so the others stay unchanged on
     * the server.
     */
    public void updateUser(String name, String email, String gender, String birthDay, String facebook, String privacy, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_UPDATE_USER));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        // TextUtils.isEmpty treats both null and "" as empty, so passing null for a field leaves
        // it out, for example updating only the name with every other argument null.
        if (!TextUtils.isEmpty(name))
            request.putHeader("name", name);
        if (!TextUtils.isEmpty(email))
            request.putHeader("email", email);
        if (!TextUtils.isEmpty(gender))
            request.putHeader("gender", gender);
        if (!TextUtils.isEmpty(birthDay))
            request.putHeader("birthday", birthDay);
        if (!TextUtils.isEmpty(facebook))
            request.putHeader("fb", facebook);
        if (!TextUtils.isEmpty(privacy))
            request.putHeader("privacy", privacy);
        // version is the constant 2 here, not the app version that the logging methods send.
        request.putHeader("version", 2);
        send(request, "TAG_UPDATE");
    }

    /**
     * Loads a friend's history filtered by item type; likeUser is the friend id sent as friend_id.
     */
    public void getHistoryUserByType(int itemType, String likeUser, int pageNo, int perPage, Listener<AllModelResponse> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_HISTORY_USER));
        urlBuilder.appendParam("friend_id", likeUser);
        urlBuilder.appendParam("page", pageNo);
        urlBuilder.appendParam("num", perPage);
        urlBuilder.appendParam("item_type", itemType);
        RestfulRequest<AllModelResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_HISTORY_USER_BY_TYPE");
    }

    /**
     * Pages through the accounts being followed; no user id is sent, so the list is tied to the
     * caller's session.
     */
    public void getFollowingsUser(int pageNo, int numberPerPage, Listener<RestUserList> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_FOLLOWINGS_USER));
        urlBuilder.appendParam("page", pageNo);
        urlBuilder.appendParam("num", numberPerPage);
        RestfulRequest<RestUserList> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestUserList.class, null, listener, errorListener);
        send(request, "TAG_GET_FOLLOWINGS_USER");
    }


    /**
     * Fetches comments on a status in pages of a fixed 30 with tags requested. It accepts either a
     * numeric status id or a Mongo-style string id and chooses the parameter name from the id's
     * form.
     */
    public void getCommentStatus(int page, String id, Listener<ReplyFeedResponse> listener, ErrorListener errorListener) {
        // Diagnostic log of the id and whether it is all digits. It runs before the try block, so
        // any exception it raises is not caught there.
        BzLog.logWarningTagged("AbsRestful", "getCommentStatus: " + id + " is Digit " + TextUtils.isDigitsOnly(id));
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_COMMENT_STATUS_USER));
        // Numeric ids go as status_id, anything else (or an unparsable number) as status_id_mongo
        try {
            if (TextUtils.isDigitsOnly(id)) {
                // Example: "12345" is sent as status_id=12345. A digit string too long for a long
                // throws NumberFormatException and lands in the catch below.
                urlBuilder.appendParam("status_id", Long.parseLong(id));
            } else {
                urlBuilder.appendParam("status_id_mongo", id);
            }
        } catch (Exception e) {
            // TextUtils.isDigitsOnly returns true for "", so an empty id also reaches parseLong,
            // fails here and is sent as an empty status_id_mongo.
            ExceptionUtils.logException("AbsRestful", e);
            urlBuilder.appendParam("status_id_mongo", id);
        }
        urlBuilder.appendParam("has_tag", 1);
        urlBuilder.appendParam("page", page);
        urlBuilder.appendParam("num", 30);

        RestfulRequest<ReplyFeedResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), ReplyFeedResponse.class, null, listener, errorListener);

        send(request, "TAG_COMMENT_STATUS_USER");
    }

    /**
     * Uploads a comma-separated list of phone numbers along with the device id. On success it
     * records how many entries were sent before notifying the caller.
     */
    public void syncContacts(final String msisdns, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_SYNC_CONTACT_USER));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null,
                new Listener<RestCommandResult>() {
                    @Override
                    public void onResponse(RestCommandResult response) {
                        // The stored count is the number of comma-separated pieces: "a,b,c" stores
                        // 3. String.split always yields at least one element, so an empty string
                        // stores 1. The count is written to prefs before the caller's listener
                        // runs.
                        String[] srr = msisdns.split(",");
                        int num = srr.length;
                        (new PrefsManager(context)).putInt("ID_NUMBER_CONTACT_SYNC", num);
                        listener.onResponse(response);
                    }
                }, errorListener);

        request.putHeader("msisdns", msisdns);
        // The device id comes from DeviceUtils.getImei with its boolean flag set to true.
        request.putHeader("device_id", DeviceUtils.getImei(context, true));
        send(request);
    }

    /**
     * Removes a comment. The comment and its parent status are both identified by Mongo-style ids,
     * and userId is sent as user_id_friend.
     */
    public void deactivateComment(String commentId, long userId, String statusId, long item_id, int item_type, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_DEACTIVE_COMMENT));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("comment_id_mongo", commentId);
        request.putHeader("status_id_mongo", statusId);
        request.putHeader("item_id", item_id);
        request.putHeader("item_type", item_type);
        request.putHeader("user_id_friend", userId);
        send(request);
    }


    /**
     * Clears the history of the given user id, sent as user_id.
     */
    public void clearHistory(String id, Listener<RestCommandResult> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.CLEAR_HISTORY));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("user_id", id);
        send(request);
    }

    /**
     * A POST whose data all travel in the query string, including a per-call security value.
     */
    public void getCloseFriends(int confirm, long friendId, int typeId, long itemId, String message, Listener<RestInfo> listener, ErrorListener errorListener) {
        // The key is the MD5 of the plain string concatenation message + confirm + friendId +
        // current millis. For example, message "An", confirm 1, friendId 42 and time T hash
        // "An142T". Because the time changes, the same arguments give a new key on each call.
        String key = Md5Utils.md5(message + confirm + friendId + System.currentTimeMillis());
        // The session token is read through App.getInstance() rather than the instance context,
        // then combined with the key by createSignedToken.
        String security = EndpointUrls.createSignedToken(LoginObject.getSessionToken(App.getInstance()), key);
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_CLOSE_FRIEND));
        urlBuilder.appendParam("confirm", confirm);
        urlBuilder.appendParam("friend_id", friendId);
        urlBuilder.appendParam("item_type", typeId);
        urlBuilder.appendParam("item_id", itemId);
        // The message parameter always carries the localized make_friend_message string; the
        // caller's message argument goes out separately as requestorName.
        urlBuilder.appendParam("message", context.getString(R.string.make_friend_message));
        urlBuilder.appendParam("requestorName", message);
        urlBuilder.appendParam("security", security);
        RestfulRequest<RestInfo> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestInfo.class, null, listener, errorListener);
        send(request);
    }

    /**
     * Fetches the user's favourite lists with no parameters.
     */
    public void getLoveList(Listener<RestFavorite> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_LOVE_LIST));
        RestfulRequest<RestFavorite> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestFavorite.class, null, listener, errorListener);
        send(request);
    }

    /**
     * Saves favourite categories and singers as two strings passed in the query of a GET; the
     * caller formats the id lists, and this method sends them unchanged.
     */
    public void updateLoveList(String categoryIds, String singerIds, Listener<RestCheckData> listener, ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.UPDATE_LOVE_LIST));
        urlBuilder.appendParam("list_category_id", categoryIds);
        urlBuilder.appendParam("list_singer_id", singerIds);
        RestfulRequest<RestCheckData> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestCheckData.class, null, listener, errorListener);
        send(request);
    }

}
