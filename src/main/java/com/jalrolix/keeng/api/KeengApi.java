/*
 * Builds and dispatches HTTP calls for playlists, favourites, the user profile, feedback and
 * friend invitations. Each method gets its endpoint from ServerUrls (the social or Mocha base,
 * with one call using a fixed address) and builds a RestfulRequest. GET calls and
 * removeSongFromPlaylist put their inputs in the URL query through UrlBuilder, while every other
 * POST call sets them with putHeader. Each request goes to the inherited send, some with a tag
 * string and some without, and every call passes null as the fourth constructor argument. Nothing
 * is returned: the reply is parsed into the given response class and delivered to the caller's
 * listener or error listener.
 */
package com.jalrolix.keeng.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrolix.keeng.config.EndpointUrls.ApiEndpoint;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.PlaylistResponse2;
import com.jalrolix.keeng.network.response.RestCheckData;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.network.response.RestError;
import com.jalrolix.keeng.network.response.RestMochaStatus;
import com.jalrolix.keeng.network.response.RestUserList;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

/**
 * Holds no state of its own; the Context given to the constructor is read back as the inherited
 * context field for ServerUrls, LoginObject and string resources.
 */
public class KeengApi extends BaseRequest {
    public KeengApi(Context context) {
        super(context);
    }

    /**
     * Requests one page of hot playlists, and the reply is parsed into PlaylistResponse2. page and
     * num are always appended, even when zero, and the request is sent with the tag
     * TAG_GET_HOT_PLAYLIST.
     */
    public void getHotPlaylists(int page, int num, Response.Listener<PlaylistResponse2> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_HOT_PLAYLIST));
        urlBuilder.appendParam("page", page);
        urlBuilder.appendParam("num", num);

        RestfulRequest<PlaylistResponse2> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), PlaylistResponse2.class, null, listener, errorListener);
        send(request, "TAG_GET_HOT_PLAYLIST");
    }

    /**
     * Fetches a user's favourites, treating page and type as optional: a value of 0 leaves that
     * parameter out, while num and user_id are always sent. For example, page=0, type=3, num=20
     * and userId=42 give the parameters num=20, item_type=3, user_id=42 in that order.
     */
    public void getFavouriteList(long userId, int type, int page, int num, Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_LIST_FAVOURITE));
        if (page != 0) {
            urlBuilder.appendParam("page", page);
        }
        urlBuilder.appendParam("num", num);
        if (type != 0) {
            urlBuilder.appendParam("item_type", type);
        }
        urlBuilder.appendParam("user_id", userId);
        RestfulRequest<AllModelResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(),
                AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_LIST_FAVOURITE");
    }

    /**
     * Marks an item as a favourite. The item type and id go through putHeader rather than the URL,
     * and the command result comes back as RestCommandResult.
     */
    public void addFavourite(long id, int itemType, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.ADD_FAVOURITE));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("item_type", itemType);
        request.putHeader("favorite_id", id);
        send(request);
    }

    /**
     * Unlike the other POST calls here, the playlist id and song id go into the URL query rather
     * than through putHeader.
     */
    public void removeSongFromPlaylist(long playlistId, long songId, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_REMOVE_SONG_PLAYLIST));
        urlBuilder.appendParam("id", playlistId);
        urlBuilder.appendParam("song_id", songId);
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        send(request);
    }

    /**
     * A userId of 0 or below omits user_id, so the request then goes out with no parameters at
     * all.
     */
    public void getPlaylists(long userId, Response.Listener<PlaylistResponse2> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_LIST_PLAYLIST));
        if (userId > 0) {
            urlBuilder.appendParam("user_id", userId);
        }
        RestfulRequest<PlaylistResponse2> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), PlaylistResponse2.class, null, listener, errorListener);
        send(request, "TAG_GET_LIST_PLAYLIST");
    }

    /**
     * Sends the playlist id and the new name through putHeader; the name is passed as given, with
     * no trimming or empty check.
     */
    public void renamePlaylist(long playlistId, String playlistName, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_RENAME_PLAYLIST));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("id", playlistId);
        request.putHeader("name", playlistName);
        send(request);
    }

    /**
     * Does not go through ServerUrls: the endpoint is a fixed absolute address, so it does not
     * follow the base URL that ServerUrls selects for the other calls. The result arrives as
     * RestDataMessage.
     */
    public void requestCountryCode(Response.Listener<RestDataMessage> listener, Response.ErrorListener errorListener) {
        UrlBuilder builder = new UrlBuilder("http://vip.service.example/MusicWSRestful/ws/social/detectCountryCode");
        RestfulRequest<RestDataMessage> request = new RestfulRequest<>(Request.Method.GET, builder.toString(),
                RestDataMessage.class, null, listener, errorListener);
        send(request);
    }

    /**
     * Creates a playlist from a name and an integer type, both sent through putHeader.
     */
    public void createPlaylist(String name, int type, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder builder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_CREATE_PLAYLIST));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, builder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("name", name);
        request.putHeader("type", type);
        send(request);
    }

    /**
     * With isIgnore set, only ignore=1 is sent and every other argument is disregarded. Otherwise
     * the profile fields are sent together with user_id and msisdn, which are read from
     * LoginObject for the current context at call time rather than taken from the arguments.
     */
    public void updateUserInfo(String fullName, int sex, String birthDay, String peopleId, String dateRange, String issuedBy, String email, boolean isIgnore, Response.Listener<RestCheckData> listener, Response.ErrorListener errorListener) {
        UrlBuilder builder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.UPDATE_USER_INFO));
        RestfulRequest<RestCheckData> request = new RestfulRequest<>(Request.Method.POST, builder.toString(), RestCheckData.class, null, listener, errorListener);

        if (isIgnore) {
            request.putHeader("ignore", 1);
        } else {
            request.putHeader("name", fullName);
            request.putHeader("gender", sex);
            request.putHeader("birthday", birthDay);
            request.putHeader("user_id", LoginObject.getId(context));
            request.putHeader("msisdn", LoginObject.getPhoneNumber(context));
            request.putHeader("people_id", peopleId);
            request.putHeader("date_range", dateRange);
            request.putHeader("issued_by", issuedBy);
            request.putHeader("email", email);
        }

        send(request, "TAG_UPDATE_USER_INFO");
    }

    /**
     * Despite the parameter name, the value is sent under the album_id key.
     */
    public void addAlbumToFavourite(String favoriteId, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder builder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_ADD_ALBUM_TO_FAVOURITE));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, builder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("album_id", favoriteId);
        send(request);
    }

    /**
     * The phone number and timestamp come from the caller rather than from LoginObject, and the
     * reply is parsed as RestCheckData.
     */
    public void sendFeedback(String phone, String feedback, long timeStamp, Response.Listener<RestCheckData> listener, Response.ErrorListener errorListener) {
        UrlBuilder builder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.SEND_FEEDBACK));
        RestfulRequest<RestCheckData> request = new RestfulRequest<>(Request.Method.POST, builder.toString(), RestCheckData.class, null, listener, errorListener);
        request.putHeader("msisdn", phone);
        request.putHeader("feedback", feedback);
        request.putHeader("timestamp", timeStamp);
        send(request, "TAG_SEND_FEEDBACK");
    }

    /**
     * Takes both ids as strings, while removeSongFromPlaylist takes longs; they are sent through
     * putHeader as id and song_id.
     */
    public void addSongToPlaylist(String playListId, String songId, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder builder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_ADDSONG_PLAYLIST));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, builder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("id", playListId);
        request.putHeader("song_id", songId);
        send(request);
    }

    /**
     * Sends only the three identity card fields; updateUserInfo can send the same three together
     * with the rest of the profile.
     */
    public void updateIdentityCard(String peopleId, String dateRange, String issuedBy, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder builder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.UPDATE_IDENTITY_CARD));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, builder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("people_id", peopleId);
        request.putHeader("date_range", dateRange);
        request.putHeader("issued_by", issuedBy);
        send(request, "TAG_UPDATE_IDENTITY_CARD");
    }

    /**
     * Uses the Mocha base URL instead of the social one. Both phone numbers pass through
     * Utilities.toLocalPhone before sending, and the message body comes from the
     * make_friend_message string resource rather than an argument. app_id is a fixed value, and
     * the reply is parsed as RestError.
     */
    public void getInviteMocha(String action, String friendAvatarUrl, String avatarUrl, String sender, String receiver, String senderName, String receiverName, String extra, Response.Listener<RestError> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getMochaUrl(ApiEndpoint.GET_INVITE_MOCHA));
        RestfulRequest<RestError> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestError.class, null, listener, errorListener);
        request.putHeader("to", Utilities.toLocalPhone(receiver));
        request.putHeader("to_name", receiverName);
        request.putHeader("from", Utilities.toLocalPhone(sender));
        request.putHeader("from_name", senderName);
        request.putHeader("body", context.getString(R.string.make_friend_message));
        request.putHeader("app_id", "APP_ID_PLACEHOLDER");
        request.putHeader("from_avatar", friendAvatarUrl);
        request.putHeader("to_avatar", avatarUrl);
        request.putHeader("action", action);
        send(request);
    }

    /**
     * Deletes a playlist by id, which is sent through putHeader.
     */
    public void removePlaylist(long id, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_REMOVE_PLAYLIST));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("id", id);
        send(request);
    }

    /**
     * Sends the song id through putHeader as song_id; addFavourite handles items in general by
     * pairing an id with an item type.
     */
    public void addSongToFavourite(String id, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_ADD_SONG_TO_FAVOURITE));
        RestfulRequest<RestCommandResult> request = new RestfulRequest<>(Request.Method.POST, urlBuilder.toString(), RestCommandResult.class, null, listener, errorListener);
        request.putHeader("song_id", id);
        send(request);
    }

    /**
     * Also uses the Mocha base URL, but sender and receiver go into the query exactly as given,
     * without the toLocalPhone step that getInviteMocha applies.
     */
    public void checkInviteMocha(String sender, String receiver, Response.Listener<RestMochaStatus> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getMochaUrl(ApiEndpoint.CHECK_INVITE_MOCHA));
        urlBuilder.appendParam("from", sender);
        urlBuilder.appendParam("to", receiver);
        RestfulRequest<RestMochaStatus> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestMochaStatus.class, null, listener, errorListener);
        send(request);
    }

    /**
     * Searches followed users by text. The result size is fixed at 10 and no page parameter is
     * sent.
     */
    public void searchFollowings(String search, Response.Listener<RestUserList> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).getSocialUrl(ApiEndpoint.GET_SEARCH_FOLLOWINGS_USER));
        urlBuilder.appendParam("content", search);
        urlBuilder.appendParam("num", 10);
        RestfulRequest<RestUserList> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestUserList.class, null, listener, errorListener);
        send(request);
    }
}
