/*
 * Fetches the EDM listings. Each method builds a GET URL from ServerUrls.getBaseUrl with an EDM_*
 * endpoint, appends paging query parameters where it takes them, and passes a typed RestfulRequest
 * to the inherited send under a fixed tag. The listing calls share a page and count pair, sent as
 * the page and num parameters. Responses are parsed into AllModelResponse, TopicResponse,
 * PlaylistResponse2, RestEdmHome or HomeV1Response. Only getRankByType returns the request it
 * sent; the other methods return nothing.
 */
package com.jalrolix.keeng.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.jalrolix.keeng.config.EndpointUrls.ApiEndpoint;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.HomeV1Response;
import com.jalrolix.keeng.network.response.PlaylistResponse2;
import com.jalrolix.keeng.network.response.RestEdmHome;
import com.jalrolix.keeng.network.response.TopicResponse;

public class EdmApi extends BaseRequest {
    public EdmApi(Context context) {
        super(context);
    }

    /**
     * Sends item type, rank type and paging; the listener is this project's ResponseListener
     * rather than Volley's Response.Listener, and the returned object is the same instance already
     * handed to send, so changes made to it afterwards act on that request.
     */
    public RestfulRequest<AllModelResponse> getRankByType(int type, int rankType, int page, int num,
                                                          ResponseListener<AllModelResponse> listener,
                                                          Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.EDM_GET_CHART));
        urlBuilder.appendParam("item_type", type);
        urlBuilder.appendParam("rank_type", rankType);
        urlBuilder.appendParam("page", page);
        urlBuilder.appendParam("num", num);
        RestfulRequest<AllModelResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(),
                AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_GET_RANK_BY_TYPE");
        return request;
    }

    /**
     * Paging only; the number argument is sent under the key num, like the other listing calls.
     */
    public void getCategory(int page, int number, Response.Listener<TopicResponse> listener,
                                                 Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.EDM_GET_CATEGORY));
        urlBuilder.appendParam("page", page);
        urlBuilder.appendParam("num", number);
        RestfulRequest<TopicResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(),
                TopicResponse.class, null, listener, errorListener);
        send(request, "TAG_EDM_GET_CATEGORY");
    }

    /**
     * Parameterless GET parsed into RestEdmHome.
     */
    public  void getHome(Response.Listener<RestEdmHome> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.EDM_GET_HOME));
        RestfulRequest<RestEdmHome> request =
                new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), RestEdmHome.class, null, listener, errorListener);
        send(request, "TAG_EDM_GET_HOME");
    }

    /**
     * Uses the same tag, TAG_EDM_GET_HOME, as getHome, though it hits a different endpoint and
     * parses into HomeV1Response.
     */
    public void getHomeV1(Response.Listener<HomeV1Response> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.EDM_GET_HOME_V1));
        RestfulRequest<HomeV1Response> request =
                new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), HomeV1Response.class, null, listener, errorListener);
        send(request, "TAG_EDM_GET_HOME");
    }

    /**
     * page and num go into the query unchanged, e.g. page=2, num=20 are appended as page=2 and
     * num=20; no bounds are checked here, so zero or negative values reach the server as they are.
     */
    public void getHotAlbum(int page, int num, Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.EDM_GET_HOT_ALBUM));
        urlBuilder.appendParam("page", page);
        urlBuilder.appendParam("num", num);
        RestfulRequest<AllModelResponse> request =
                new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_EDM_GET_HOT_ALBUM");
    }

    /**
     * Same shape as getHotAlbum, with its own endpoint and tag.
     */
    public void getHotSong(int page, int num, Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.EDM_GET_HOT_SONG));
        urlBuilder.appendParam("page", page);
        urlBuilder.appendParam("num", num);
        RestfulRequest<AllModelResponse> request =
                new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_EDM_GET_HOT_SONG");
    }

    /**
     * Same shape as getHotAlbum, with its own endpoint and tag.
     */
    public void getHotVideo(int page, int num, Response.Listener<AllModelResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.EDM_GET_HOT_VIDEO));
        urlBuilder.appendParam("page", page);
        urlBuilder.appendParam("num", num);
        RestfulRequest<AllModelResponse> request =
                new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(), AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_EDM_GET_HOT_VIDEO");
    }

    /**
     * Paging as in the other listings, but the reply is parsed into PlaylistResponse2 instead of
     * AllModelResponse.
     */
    public void getPlaylist(int page, int num, Response.Listener<PlaylistResponse2> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.EDM_GET_PLAYLIST));
        urlBuilder.appendParam("page", page);
        urlBuilder.appendParam("num", num);
        RestfulRequest<PlaylistResponse2> request =
                new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(),
                        PlaylistResponse2.class, null, listener, errorListener);
        send(request, "TAG_EDM_GET_PLAYLIST");
    }

    /**
     * Paged radio station listing parsed into AllModelResponse, under its own tag.
     */
    public void getRadioStations(int page, int num, Response.Listener<AllModelResponse> listener,
                                 Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.EDM_GET_RADIO_STATION));
        urlBuilder.appendParam("page", page);
        urlBuilder.appendParam("num", num);
        RestfulRequest<AllModelResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(),
                AllModelResponse.class, null, listener, errorListener);
        send(request, "TAG_EDM_GET_RADIO_STATION");
    }

    /**
     * The singer listing is parsed into TopicResponse, the same type getCategory uses, not
     * AllModelResponse.
     */
    public void getHotSinger(int page, int num, Response.Listener<TopicResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(ServerUrls.getInstance(context).
                getBaseUrl(ApiEndpoint.EDM_GET_HOT_SINGER));
        urlBuilder.appendParam("page", page);
        urlBuilder.appendParam("num", num);
        RestfulRequest<TopicResponse> request = new RestfulRequest<>(Request.Method.GET, urlBuilder.toString(),
                TopicResponse.class, null, listener, errorListener);
        send(request, "TAG_EDM_GET_HOT_SINGER");

    }
}
