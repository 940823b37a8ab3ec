package com.jalrolix.keeng.network.request;

import com.android.volley.Response;
import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.RestfulRequest;
import com.jalrolix.keeng.network.response.AlbumResponse;

/**
 * Video requests of the video player screen, sent through KeengApiClient.
 */
public class ApiClient {
    private final KeengApiClient client;

    public ApiClient(BaseActivity activity) {
        client = new KeengApiClient(activity);
    }

    /**
     * Video info by id; returns the queued request so the caller can cancel it.
     */
    public RestfulRequest getVideoInfo(long videoId, Response.Listener<AlbumResponse> listener,
                                       Response.ErrorListener errorListener) {
        return client.getVideoById(videoId, listener, errorListener);
    }

    /**
     * Video info by identify; returns the queued request so the caller can cancel it.
     */
    public RestfulRequest getVideoInfoByIdentify(String identify, Response.Listener<AlbumResponse> listener,
                                                 Response.ErrorListener errorListener) {
        return client.getVideoByIdentify(identify, listener, errorListener);
    }

    /**
     * Fetches the media link address as given and delivers the raw reply (a JSON array of
     * sources). An empty url sends nothing.
     */
    public void getLinkMedia(String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        client.getStringFromUrl(url, listener, errorListener);
    }
}
