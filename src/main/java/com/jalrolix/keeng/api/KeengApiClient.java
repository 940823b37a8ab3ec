/*
 * Builds and dispatches this app's server calls: each method takes the host for one ApiEndpoint
 * from ServerUrls, adds query values with UrlBuilder or body fields with putParam, wraps the URL
 * in a RestfulRequest or ParamStringRequest bound to a response class, and hands it to the
 * inherited send. Results come back only through the Volley listener and error listener the caller
 * passes in. None of the methods keeps state between calls; the only shared inputs are the
 * inherited context and the ServerUrls singleton it selects. Some methods return the request they
 * have already sent, and the void ones keep no handle to it.
 */
package com.jalrolix.keeng.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalrolix.keeng.model.CheckDataModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.network.response.AlbumResponse;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.DeepLinkResponse;
import com.jalrolix.keeng.network.response.MusicHomeResponse;
import com.jalrolix.keeng.network.response.NoticesResponse;
import com.jalrolix.keeng.network.response.PlaylistResponse;
import com.jalrolix.keeng.network.response.PlaylistResponse2;
import com.jalrolix.keeng.network.response.RankResponse;
import com.jalrolix.keeng.network.response.RestCheckData;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestConfig;
import com.jalrolix.keeng.network.response.RestMessage;
import com.jalrolix.keeng.network.response.RestReplyComments;
import com.jalrolix.keeng.network.response.RestTabHome;
import com.jalrolix.keeng.network.response.RestTopic;
import com.jalrolix.keeng.network.response.RestUserList;
import com.jalrolix.keeng.network.response.TopicResponse;
import com.jalrolix.keeng.network.response.WrappedResponse;
import com.jalrolix.keeng.config.EndpointUrls.ApiEndpoint;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.util.Utilities;

import com.android.volley.Response;

/**
 * Each public method is one server call; callers pick the method, give paging or ids, and wait for
 * the listener rather than for a return value.
 */
public class KeengApiClient extends BaseRequest {
    /**
     * The context goes to BaseRequest, and every method below reads the inherited context field,
     * both for ServerUrls.getInstance and, in a few calls, for attachContext or the stored phone
     * number.
     */
    public KeengApiClient(Context context) {
        super(context);
    }

    /**
     * Fetches lyrics for one song by numeric id and parses the reply as RestCommandResult; nothing
     * is returned, so the caller cannot keep a handle on this request.
     */
    public void getLyric(long songId, Response.Listener<RestCommandResult> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_LYRIC));
        ub.appendParam("id", songId);
        send(new RestfulRequest(0, ub.toString(), RestCommandResult.class, null, listener, errorListener), "TAG_GET_LYRIC");
    }

    /**
     * Takes no arguments, so the URL is the bare endpoint; the request is returned only after send
     * has been called, so the caller gets a request that is already in flight.
     */
    public RestfulRequest getMixPlaylist(Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_MIX_PLAYLIST));
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_MIX_PLAYLIST");
        return request;
    }

    /**
     * The query is built in the order item_id, item_type, page, num, has_tag; record_per_page is
     * sent under the name num, and has_tag is always 1, so callers cannot turn it off.
     */
    public RestfulRequest getStatusOfAll(int page, int record_per_page, long itemId, int itemType, Response.Listener<RestReplyComments> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_STATUS_OF_ALL));
        ub.appendParam("item_id", itemId);
        ub.appendParam("item_type", itemType);
        ub.appendParam("page", page);
        ub.appendParam("num", record_per_page);
        ub.appendParam("has_tag", 1);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), RestReplyComments.class, null, listener, errorListener);
        send(request, "TAG_STATUS_OF_ALL");
        return request;
    }

    /**
     * Unlike most methods here this one keeps the generic type, so the returned RestfulRequest is
     * typed to AllModelResponse for the caller; with itemType 1, rankType 2, page 1 and num 20 the
     * query carries item_type=1, rank_type=2, page=1, num=20.
     */
    public RestfulRequest<AllModelResponse> getRankByType(int itemType, int rankType, int page, int num, ResponseListener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_RANK_BY_TYPE));
        ub.appendParam("item_type", itemType);
        ub.appendParam("rank_type", rankType);
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest<AllModelResponse> request = new RestfulRequest<>(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_RANK_BY_TYPE");
        return request;
    }

    /**
     * Detail lists for a top-hit entry, paged by page and num; the four query names id, type, page
     * and num are the same as in the topic, category and singer detail calls.
     */
    public void getTopHitDetail(long id, int type, int page, int num, Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_TOP_HIT_DETAIL));
        ub.appendParam("id", id);
        ub.appendParam("type", type);
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_TOP_HIT_DETAIL");
    }

    /**
     * Same query shape as getTopHitDetail but against GET_TOPIC_DETAIL.
     */
    public void getTopicDetail(long id, int type, int page, int num, Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_TOPIC_DETAIL));
        ub.appendParam("id", id);
        ub.appendParam("type", type);
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        // Sent through the one-argument send, with no tag, unlike the top-hit and category detail
        // calls.
        send(request);
    }

    /**
     * Same id, type, page and num query as the other detail calls; the reply is parsed as
     * AllModelResponse.
     */
    public void getCategoryDetail(long id, int type, int page, int num,
                                  Response.Listener<AllModelResponse> listener,
                                  Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_CATEGORY_DETAIL));
        ub.appendParam("id", id);
        ub.appendParam("type", type);
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_CATEGORY_DETAIL");
    }

    /**
     * Singer detail list; like getTopicDetail it is sent without a tag.
     */
    public void getSingerDetail(long id, int type, int page, int num, Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_SINGER_DETAIL));
        ub.appendParam("id", id);
        ub.appendParam("type", type);
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request);
    }

    /**
     * No query values at all; the deep-link list is whatever the endpoint returns for the bare
     * URL.
     */
    public void getDeepLinksApp(Response.Listener<DeepLinkResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_DEEP_LINKS_APP));
        RestfulRequest request = new RestfulRequest(0, ub.toString(), DeepLinkResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_DEEP_LINKS_APP");
    }

    /**
     * Paged notice list; it shares the TAG_NOTIFY tag with postNotify, so both calls are grouped
     * under one tag in send.
     */
    public void getNotify(int page, int num, ResponseListener<NoticesResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_NOTIFY));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), NoticesResponse.class, null, listener, errorListener);
        send(request, "TAG_NOTIFY");
    }

    /**
     * Despite its name this builds the same kind 0 request as the fetches, with notify_id in the
     * query string rather than in putParam fields.
     */
    public void postNotify(String notifyId, Response.Listener<RestMessage> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.POST_NOTIFY));
        ub.appendParam("notify_id", notifyId);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), RestMessage.class, null, listener, errorListener);
        send(request, "TAG_NOTIFY");
    }

    /**
     * Paged list of active members, parsed as RestUserList.
     */
    public void getActiveMember(int page, int num, Response.Listener<RestUserList> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_ACTIVE_MEMBER));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), RestUserList.class, null, listener, errorListener);
        send(request, "TAG_ACTIVE_MEMBER");
    }

    /**
     * Category header info by id, parsed as RestTopic; getInfoTopHit, getInfoTopic and
     * getInfoSinger follow the same id-only pattern against their own endpoints.
     */
    public void getInfoCategory(long id, Response.Listener<RestTopic> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_INFO_CATEGORY));
        ub.appendParam("id", id);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), RestTopic.class, null, listener, errorListener);
        send(request, "TAG_INFO_CATEGORY");
    }

    /**
     * The endpoint and the field names are chosen from type separately: 415 picks the song
     * endpoint with song_id and song_name, 416 the video endpoint with video_id and video_name,
     * and any other value reaches the video endpoint carrying only singer_info.
     */
    public void updateUpload(long id, String name, String singerName, int type, Response.Listener<RestCheckData> listener, Response.ErrorListener errorListener) {
        // 415 is a song, anything else a video
        String url = ServerUrls.getInstance(context).getBaseUrl(type == 415 ? ApiEndpoint.UPDATE_SONG_UPLOAD : ApiEndpoint.UPDATE_VIDEO_UPLOAD);
        UrlBuilder ub = new UrlBuilder(url);
        // This request uses kind 1, where the fetches use 0, and carries its values through
        // putParam fields added between construction and send instead of through the query string.
        RestfulRequest request = new RestfulRequest(1, ub.toString(), RestCheckData.class, null, listener, errorListener);
        switch (type) {
            case 415:
                request.putParam("song_id", id);
                request.putParam("song_name", name);
                break;
            case 416:
                request.putParam("video_id", id);
                request.putParam("video_name", name);
                break;
            default:
                break;
        }
        // singer_info is added after the switch, so it is sent for every type, including ones that
        // matched no case.
        request.putParam("singer_info", singerName);
        send(request);
    }

    /**
     * Same endpoint and field rules as updateUpload: 415 sends song_id to the song delete
     * endpoint, 416 sends video_id to the video one, and any other type sends only is_active to
     * the video endpoint.
     */
    public void deleteUpload(long id, int isActive, int type, Response.Listener<RestCheckData> listener, Response.ErrorListener errorListener) {
        // 415 is a song, anything else a video
        String url = ServerUrls.getInstance(context).getBaseUrl(type == 415 ? ApiEndpoint.DELETE_SONG_UPLOAD : ApiEndpoint.DELETE_VIDEO_UPLOAD);
        UrlBuilder ub = new UrlBuilder(url);
        // Kind 1 with fields added through putParam, matching updateUpload.
        RestfulRequest request = new RestfulRequest(1, ub.toString(), RestCheckData.class, null, listener, errorListener);
        switch (type) {
            case 415:
                request.putParam("song_id", id);
                break;
            case 416:
                request.putParam("video_id", id);
                break;
            default:
                break;
        }
        // The isActive argument is sent under the name is_active.
        request.putParam("is_active", isActive);
        send(request);
    }


    /**
     * Home tab data parsed as RestTabHome; getHome and getHomeV5 both use the TAG_GET_HOME tag.
     */
    public void getHome(ResponseListener<RestTabHome> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_HOME));
        RestfulRequest request = new RestfulRequest(0, ub.toString(), RestTabHome.class, null, listener, errorListener);
        // Only the two home calls attach the context to the request itself; every other request
        // here goes out without it.
        request.attachContext(context);
        send(request, "TAG_GET_HOME");
    }

    /**
     * Newer home layout from GET_HOME_V5, parsed as MusicHomeResponse instead of RestTabHome but
     * otherwise built the same way as getHome.
     */
    public void getHomeV5(Response.Listener<MusicHomeResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_HOME_V5));
        RestfulRequest request = new RestfulRequest(0, ub.toString(), MusicHomeResponse.class, null, listener, errorListener);
        request.attachContext(context);
        send(request, "TAG_GET_HOME");
    }

    /**
     * Paged hot albums; it shares TAG_GET_ALBUM_HOT with getListAlbumHot even though the two use
     * different endpoints.
     */
    public void getAlbumHot(int page, int num, Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_ALBUM_HOT));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_ALBUM_HOT");
    }

    /**
     * Paged album list from GET_LIST_ALBUM_HOT, parsed as AllModelResponse like getAlbumHot.
     */
    public void getListAlbumHot(int page, int num, Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        // Both album list variants resolve against getBaseUrl, the common host; ServerUrls has no
        // other host for them.
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_LIST_ALBUM_HOT));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_ALBUM_HOT");
    }

    /**
     * The hot and new listings below differ only in endpoint and tag; each sends page and num as
     * given, for example page 2 and num 20 give page=2&num=20.
     */
    public void getSongHot(int page, int num, ResponseListener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_SONG_HOT));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_SONG_HOT");
    }

    public void getVideoHot(int page, int num, ResponseListener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_VIDEO_HOT));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_VIDEO_HOT");
    }

    public void getSongNew(int page, int num, ResponseListener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_SONG_NEW));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_SONG_NEW");
    }

    /**
     * New albums; like the hot pair, getAlbumNew and getListAlbumNew share one tag,
     * TAG_GET_ALBUM_NEW.
     */
    public void getAlbumNew(int page, int num, Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_ALBUM_NEW));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_ALBUM_NEW");
    }

    public void getListAlbumNew(int page, int num, Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_LIST_ALBUM_NEW));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_ALBUM_NEW");
    }

    public void getVideoNew(int page, int num, ResponseListener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_VIDEO_NEW));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_VIDEO_NEW");
    }

    /**
     * Top-hit header info by id, parsed as RestTopic.
     */
    public void getInfoTopHit(long id, Response.Listener<RestTopic> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_INFO_TOP_HIT));
        ub.appendParam("id", id);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), RestTopic.class, null, listener, errorListener);
        send(request, "TAG_INFO_TOP_HIT");
    }

    public void getInfoTopic(long id, Response.Listener<RestTopic> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_INFO_TOPIC));
        ub.appendParam("id", id);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), RestTopic.class, null, listener, errorListener);
        send(request, "TAG_INFO_TOPIC");
    }

    /**
     * The category list takes no paging, unlike the topic, top-hit and singer lists that follow.
     */
    public void getCategoryList(Response.Listener<TopicResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_CATEGORY_LIST));
        RestfulRequest request = new RestfulRequest(0, ub.toString(), TopicResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_CATEGORY_LIST");
    }

    /**
     * Paged hot topics parsed as TopicResponse; getTopHit and getSingerList use the same shape
     * against their own endpoints.
     */
    public void getTopicHot(int page, int num, ResponseListener<TopicResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_TOPIC_HOT));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), TopicResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_TOPIC_HOT");
    }

    public void getTopHit(int page, int num, ResponseListener<TopicResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_TOP_HIT));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), TopicResponse.class, null, listener, errorListener);
        send(request, "TAG_TOP_HIT");
    }

    public void getSingerList(int page, int num, ResponseListener<TopicResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_SINGER_LIST));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), TopicResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_SINGER_LIST");
    }

    /**
     * Paged list from GET_LIST_YOUTUBE, parsed as AllModelResponse.
     */
    public void getYoutubeHotVideos(int page, int num, Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_LIST_YOUTUBE));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_LIST_VIDEO_YOUTUBE");
    }

    /**
     * A single video is looked up by numeric video_youtube_id, and the reply reuses AlbumResponse.
     */
    public void getVideoYoutube(long youtubeId, Response.Listener<AlbumResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_VIDEO_YOUTUBE));
        ub.appendParam("video_youtube_id", youtubeId);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AlbumResponse.class, null, listener, errorListener);
        send(request, "TAG_VIDEO_YOUTUBE_INFO");
    }

    /**
     * Album by numeric id only; the request is returned after send so the caller can hold on to
     * it.
     */
    public RestfulRequest getAlbumById(long id, Response.Listener<AlbumResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_ALBUM));
        ub.appendParam("id", id);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AlbumResponse.class, null, listener, errorListener);
        send(request, "TAG_ALBUM");
        return request;
    }

    /**
     * Same endpoint and tag as getAlbumById, but keyed by the identify string instead of the
     * number.
     */
    public RestfulRequest getAlbumByIdentify(String identify, Response.Listener<AlbumResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_ALBUM));
        ub.appendParam("identify", identify);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AlbumResponse.class, null, listener, errorListener);
        send(request, "TAG_ALBUM");
        return request;
    }

    /**
     * Picks one key: a positive albumId is sent as id and identify is ignored; zero or a negative
     * id sends identify instead, so getAlbum(0, "x", ...) queries identify=x.
     */
    public void getAlbum(long albumId, String identify, Response.Listener<AlbumResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_ALBUM));
        if (albumId > 0) {
            ub.appendParam("id", albumId);
        } else {
            ub.appendParam("identify", identify);
        }
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AlbumResponse.class, null, listener, errorListener);
        send(request, "TAG_ALBUM");
    }

    /**
     * Uses GET_PLAYLIST_INFO with the same id-or-identify choice as getAlbum: playlistId 12 sends
     * id=12, while 0 sends identify.
     */
    public void getInfoPlaylist(long playlistId, String identify, final int typePlaylist, Response.Listener<PlaylistResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_PLAYLIST_INFO));
        if (playlistId > 0) {
            ub.appendParam("id", playlistId);
        } else {
            ub.appendParam("identify", identify);
        }
        RestfulRequest request = new RestfulRequest(0, ub.toString(), PlaylistResponse.class, null, listener, errorListener);
        send(request, "TAG_INFO_PLAYLIST");
    }

    /**
     * This overload uses a different endpoint, GET_INFO_PLAYLIST, sends only the numeric id, and
     * returns the request it sent.
     */
    public RestfulRequest getInfoPlaylist(long playlistId, Response.Listener<PlaylistResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_INFO_PLAYLIST));
        ub.appendParam("id", playlistId);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), PlaylistResponse.class, null, listener, errorListener);
        send(request, "TAG_INFO_PLAYLIST");
        return request;
    }

    /**
     * Paged hot playlists, parsed as PlaylistResponse2 rather than PlaylistResponse.
     */
    public void getHotPlaylists(int page, int num, Response.Listener<PlaylistResponse2> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_LIST_PLAYLIST_HOT));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), PlaylistResponse2.class, null, listener, errorListener);
        send(request, "TAG_GET_HOT_PLAYLIST");
    }

    /**
     * Singer header info by id, parsed as RestTopic.
     */
    public void getInfoSinger(long singerId, Response.Listener<RestTopic> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_INFO_SINGER));
        ub.appendParam("id", singerId);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), RestTopic.class, null, listener, errorListener);
        send(request, "TAG_INFO_SINGER");
    }

    /**
     * A positive id is sent as id, otherwise identify is sent; the request is returned after
     * sending, and the song calls all share TAG_SONG.
     */
    public RestfulRequest getSong(long id, String identify, Response.Listener<AlbumResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_SONG));
        if (id > 0) {
            ub.appendParam("id", id);
        } else {
            ub.appendParam("identify", identify);
        }
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AlbumResponse.class, null, listener, errorListener);
        send(request, "TAG_SONG");
        return request;
    }

    /**
     * Identify-only form of getSong, for callers that have no numeric id.
     */
    public RestfulRequest getSongByIdentify(String songIdentify, Response.Listener<AlbumResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_SONG));
        ub.appendParam("identify", songIdentify);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AlbumResponse.class, null, listener, errorListener);
        send(request, "TAG_SONG");
        return request;
    }

    /**
     * Id-only form of getSong; the id is sent as given, with no check that it is positive.
     */
    public RestfulRequest getSongById(long songId, Response.Listener<AlbumResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_SONG));
        ub.appendParam("id", songId);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AlbumResponse.class, null, listener, errorListener);
        send(request, "TAG_SONG");
        return request;
    }

    /**
     * Video lookup by identify; all three video calls use GET_VIDEO and TAG_LOAD_VIDEO.
     */
    public RestfulRequest getVideoByIdentify(String videoIdentify, Response.Listener<AlbumResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_VIDEO));
        ub.appendParam("identify", videoIdentify);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AlbumResponse.class, null, listener, errorListener);
        send(request, "TAG_LOAD_VIDEO");
        return request;
    }

    /**
     * Same rule as getSong: videoId above 0 wins, otherwise identify is used, and nothing is
     * returned.
     */
    public void getVideo(long videoId, String identify, Response.Listener<AlbumResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_VIDEO));
        if (videoId > 0) {
            ub.appendParam("id", videoId);
        } else {
            ub.appendParam("identify", identify);
        }
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AlbumResponse.class, null, listener, errorListener);
        send(request, "TAG_LOAD_VIDEO");
    }

    /**
     * Id-only video lookup that returns the sent request.
     */
    public RestfulRequest getVideoById(long videoId, Response.Listener<AlbumResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_VIDEO));
        ub.appendParam("id", videoId);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AlbumResponse.class, null, listener, errorListener);
        send(request, "TAG_LOAD_VIDEO");
        return request;
    }

    /**
     * Paged call parsed as WrappedResponse.
     */
    public void getInfoMocha(int page, int num, Response.Listener<WrappedResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_INFO_MOCHA));
        ub.appendParam("page", page);
        ub.appendParam("num", num);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), WrappedResponse.class, null, listener, errorListener);
        send(request, "TAG_INFO_MOCHA");
    }

    /**
     * Paging is fixed here: always page 1 with 30 entries, so callers cannot ask for more
     * suggestions.
     */
    public void getSuggestTopSearch(Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_SUGGEST_TOP_SEARCH));
        ub.appendParam("page", 1);
        ub.appendParam("num", 30);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_SEARCH_TOP_SUGGEST");
    }

    /**
     * Configuration fetch with no query values, sent without a tag.
     */
    public void getConfigNew(Response.Listener<RestConfig> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_CONFIG_NEW));
        RestfulRequest request = new RestfulRequest(0, ub.toString(), RestConfig.class, null, listener, errorListener);
        send(request);
    }

    /**
     * The caller's URL is used as the base, so ServerUrls plays no part; clientType=keeng_app is
     * appended, and the finished URL, query included, also serves as the tag.
     */
    public void getFromUrl(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(url);
        ub.appendParam("clientType", "keeng_app");
        ParamStringRequest request = new ParamStringRequest(0, ub.toString(), listener, errorListener);
        send(request, ub.toString());
    }

    /**
     * Unlike getFromUrl, nothing is appended to the URL; a null or empty url is dropped without
     * sending anything, so neither listener is ever called in that case.
     */
    public void getStringFromUrl(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        if (!TextUtils.isEmpty(url)) {
            ParamStringRequest request = new ParamStringRequest(url, listener, errorListener);
            send(request, url);
        }
    }

    /**
     * Same id-or-identify rule as getAlbum but against GET_ALBUM_INFO; it shares TAG_ALBUM with
     * the other album calls.
     */
    public void getAlbumInfo(long albumId, String identify, final int albumType, Response.Listener<AlbumResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_ALBUM_INFO));
        if (albumId > 0) {
            ub.appendParam("id", albumId);
        } else {
            ub.appendParam("identify", identify);
        }
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AlbumResponse.class, null, listener, errorListener);
        send(request, "TAG_ALBUM");
    }

    /**
     * Related media for one item; item_type is appended before item_id, the reverse of
     * getStatusOfAll.
     */
    public void getMediaRelationship(long itemId, int itemType, ResponseListener<AlbumResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_MEDIA_RELATIONSHIP));
        ub.appendParam("item_type", itemType);
        ub.appendParam("item_id", itemId);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), AlbumResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_MEDIA_RELATIONSHIP");
    }

    /**
     * Rank info for one rank type, sent as rank_type.
     */
    public void getInfoRank(int typeRank, Response.Listener<RankResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.GET_INFO_RANK));
        ub.appendParam("rank_type", typeRank);
        RestfulRequest request = new RestfulRequest(0, ub.toString(), RankResponse.class, null, listener, errorListener);
        send(request, "TAG_INFO_RANK");
    }

    /**
     * Logs a registration action with kind 1 and body fields; msisdn comes from the phone number
     * that LoginObject has stored for this context, not from an argument.
     */
    public void logRegister(String channel, final String privateKey, int actionNumber, Response.Listener<CheckDataModel> listener, Response.ErrorListener errorListener) {
        UrlBuilder ub = new UrlBuilder(ServerUrls.getInstance(context).getBaseUrl(ApiEndpoint.LOG_REGISTER));
        RestfulRequest request = new RestfulRequest(1, ub.toString(), CheckDataModel.class, null, listener, errorListener);
        request.putParam("msisdn", LoginObject.getPhoneNumber(context));
        request.putParam("source", "APP");
        request.putParam("channel", channel);
        // syntaxChannel joins privateKey, the word channel and the channel with single spaces, so
        // key K and channel C give "K channel C".
        request.putParam("syntaxChannel", privateKey + " channel " + channel);
        request.putParam("actionNumber", actionNumber);
        // The clock is read once and the same value is used both for the time field and inside the
        // token, so the two fields always match.
        long time = System.currentTimeMillis();
        request.putParam("time", time);
        // The token is the SHA-512 hex of a fixed prefix followed by the decimal time, so a new
        // time value gives a different token on each call.
        request.putParam("token", Utilities.sha512Hex(String.valueOf("TOKEN_SALT_PLACEHOLDER" + time)));
        send(request);
    }
}
