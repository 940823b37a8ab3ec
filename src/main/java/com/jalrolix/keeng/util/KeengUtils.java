/*
 * Routes URLs and deep links either to native screens of a BaseActivity or to an in-app web view,
 * and fills LocationState from a location API. Song, album, album-video, video and playlist links
 * fetch details through RequestUtils, open natively on success and fall back to openInWebView
 * otherwise. A wrong-token reply triggers one session renewal per media kind, guarded by static
 * flags, and a delayed retry of the same load. Web view openings first pause the music panel and
 * close the video panel, then open after an 800 ms delay. Callers must pass an Activity and run on
 * a thread with a Looper, because every delay uses new Handler().
 */
package com.jalrolix.keeng.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.welvovel.utilities.util.NetworkUtils;
import com.welvovel.widget.webviewstudy.WebViewActivity;
import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.crypto.RsaCipher;
import com.jalrolix.keeng.crypto.XxteaCipher;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LocationModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.ProcessUrlModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.network.response.AlbumResponse;
import com.jalrolix.keeng.network.response.PlaylistResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.vttm.keeng.R;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import app.util.BzLog;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class KeengUtils {
    /**
     * Set to true once the first song token renewal finishes, whether it succeeded or failed;
     * while true, a wrong-token song reply goes straight to the web view fallback. Nothing in this
     * class sets it back to false.
     */
    public static boolean songTokenRefreshed = false;
    /**
     * Album counterpart of songTokenRefreshed, covering both album and album-video loads, since
     * both go through AlbumCallback.
     */
    public static boolean albumTokenRefreshed = false;
    /**
     * Playlist counterpart of songTokenRefreshed, set by the playlist renewal callbacks.
     */
    public static boolean playlistTokenRefreshed = false;

    /**
     * Does nothing unless the feature is enabled in config and a URL is set. The user id sent is
     * the RSA-encrypted string "msisdn|ip", built with the config key, followed by the name,
     * gender and avatar fields. The whole JSON object is URL-encoded into a "param" query
     * parameter.
     */
    public static void openWebViewWithUserInfo(Activity activity) {

        ConfigDao config = ConfigDao.getInstance();
        boolean enableGoldPig = config.isEnableGoldPig();
        final String url = config.getGoldPigUrl();
        if (!enableGoldPig || TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        String key = config.getGoldPigKey();

        try {
            UserInfo user = LoginObject.getMyInfo(activity);
            RsaCipher rsaCipher = new RsaCipher(key);

            String ip = NetworkUtils.getIpAddress(true);
            BzLog.logDebugTagged(logTag, "ip: " + ip);
            String token = user.getMsisdn() + "|" + ip;
            token = rsaCipher.encrypt(token);
            jsonObject.put("userid", token);

            jsonObject.put("username", user.getName());
            jsonObject.put("sex", user.getGender());
            jsonObject.put("avatar", user.getAvatar());
            jsonObject.put("service", "KEENG");
        } catch (JSONException exception) {
            BzLog.logTaggedError(logTag, "JSONException", exception);
        }

        StringBuilder sb = new StringBuilder();
        String query = null;
        try {
            // A malformed URL leaves query null, which is then treated the same as a URL with no
            // query.
            query = new URL(url).getQuery();
        } catch (MalformedURLException exception) {
            BzLog.logTaggedError(logTag, "MalformedURLException", exception);
        }
        BzLog.logTagged(logTag, "jsonObject: " + jsonObject.toString());
        // For a URL with no query this appends "?param=" plus the encoded JSON; for one already
        // carrying a query such as "?a=1" it appends "&param=" instead, so the existing parameters
        // are kept.
        String param = sb.append(url)
                .append(TextUtils.isEmpty(query) ? "?param=" : "&param=")
                .append(Uri.encode(jsonObject.toString()))
                .toString();
        BzLog.logTagged(logTag, "url: " + param);
        // The three config flags pass the landscape, back-button and reverse-portrait settings
        // through to the web view.
        WebViewActivity.openWebView(activity, param, "", true
                , config.isEnableGoldPigLandscape()
                , config.isEnableGoldPigButtonBack()
                , config.isEnableGoldPigReversePortraitToLandscape());
    }

    /**
     * Needs a live activity, a non-null model and a non-empty model URL; otherwise it only logs.
     * Whether the open succeeded or failed is reported through sendSyntaxLog with the model's push
     * identifier. An analytics deep-link event is sent only when the model's source is 30.
     */
    public static void openInWebView(final Activity activity, final ProcessUrlModel model) {
        BzLog.logWarningTagged(logTag, "goNextTabURL model: " + model);
        if (activity != null && !activity.isFinishing() && model != null && !TextUtils.isEmpty(model.getUrl())) {
            // Media playback is paused and the video panel closed before the delay, so they stop
            // at once rather than when the page appears.
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                if (baseActivity.isMusicPanelShown()) {
                    baseActivity.pauseAutoMusic();
                }
                if (baseActivity.isVideoPanelOpen()) {
                    baseActivity.closeVideoPanel();
                }
            }

            // new Handler() binds to the calling thread's Looper, and the page opens 800 ms later
            // on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        WebViewActivity.openWebView(activity, model.getUrl(), model.getTitle());
                        RequestUtils.sendSyntaxLog(activity, model.getIdentifyPush(), "open_success");

                        if (model.getSource() == 30) {
                            AnalyticsHelper.sendEvent(activity.getString(R.string.ga_deeplink), activity.getString(R.string.ga_action_deep_url), model.getTitle());
                        }
                    } catch (Exception ex) {
                        RequestUtils.sendSyntaxLog(activity, model.getIdentifyPush(), "open_fail");
                    }
                }
            }, 800);
        }
    }

    /**
     * Does the same panel handling and 800 ms delayed open as openInWebView, but takes a raw URL
     * and title and sends no syntax log or analytics event.
     */
    public static void goNextTabUrl(final Activity activity, final String url, final String title) {
        BzLog.logWarningTagged(logTag, "goNextTabURL url: " + url + "\ntitle: " + title);
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(url)) {
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                if (baseActivity.isMusicPanelShown()) {
                    baseActivity.pauseAutoMusic();
                }
                if (baseActivity.isVideoPanelOpen()) {
                    baseActivity.closeVideoPanel();
                }
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WebViewActivity.openWebView(activity, url, title);
                }
            }, 800);
        }
    }

    /**
     * Shared tag for every log line here, including those from the nested callbacks.
     */
    static String logTag = KeengUtils.class.getSimpleName();

    /**
     * Does nothing when no location API is configured. The response body is XXTEA-decrypted with
     * the secure key, and the "data" field of the resulting JSON is parsed into a LocationModel
     * whose IP and country code are stored in LocationState.
     */
    public static void updateLocation(Context context) {
        String api = ConfigDao.getInstance().getApiLocationGet();
        final String key = ConfigDao.getInstance().getSecureLocationGet();
        if (TextUtils.isEmpty(api)) {
            return;
        }
        // LocationState.locating stops overlapping requests. It is cleared 1200 ms after either
        // the response or the error callback, so a call made within that window also returns here.
        if (LocationState.locating) {
            return;
        }
        LocationState.locating = true;

        KeengApiClient apiClient = new KeengApiClient(context);
        apiClient.getFromUrl(api, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                BzLog.logWarningTagged(logTag, "Location: " + response.toString());

                // With an empty key the response is skipped, but the flag is still cleared below.
                if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(key)) {
                    String decrypted = XxteaCipher.decryptString(response, key);

                    if (decrypted != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(decrypted);
                            // "data" is read as a string and then parsed by Gson, so any parse
                            // failure lands in the catch below and leaves the previous
                            // LocationState values unchanged.
                            String data = jsonObject.getString("data");
                            Gson gson = new Gson();

                            LocationModel locationModel = gson.fromJson(data, LocationModel.class);
                            if (locationModel != null) {
                                LocationState.ipAddress = locationModel.getIpAddress();
                                LocationState.countryCode = locationModel.getCountryCode();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocationState.locating = false;
                    }
                }, 1200);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logWarningTagged(logTag, error.toString());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocationState.locating = false;
                    }
                }, 1200);
            }
        });
    }

    /**
     * A null activity makes this a no-op with no web view fallback. A network error falls back to
     * openInWebView with the same model.
     */
    public static void loadPlaylistAndOpen(String identify, final Activity activity, final ProcessUrlModel model) {
        if (activity != null) {
            RequestUtils.requestMediaDetail(activity, -1, identify, 20, new PlaylistCallback(model, activity, identify), new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    openInWebView(activity, model);
                }
            });
        }
    }

    /**
     * Keeps the model, activity and identifier so that a retry after token renewal can repeat the
     * same request.
     */
    private static class PlaylistCallback implements Listener<PlaylistResponse> {
        final ProcessUrlModel urlModel;
        final Activity activity;
        final String identify;

        PlaylistCallback(ProcessUrlModel model, Activity activity, String identify) {
            this.urlModel = model;
            this.activity = activity;
            this.identify = identify;
        }

        @Override
        public void onResponse(PlaylistResponse response) {
            if (response != null && response.getPlaylist() != null) {
                PlayListModel playListModel = response.getPlaylist();
                // Copies the link's source and push identifier onto the playlist, so the opened
                // screen carries the same origin as the link.
                playListModel.setSource(urlModel.getSource());
                playListModel.setIdentifyPush(urlModel.getIdentifyPush());

                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).openPlaylist(playListModel);
                    if (urlModel.getSource() == 30) {
                        AnalyticsHelper.sendEvent(activity.getString(R.string.ga_deeplink)
                                , activity.getString(R.string.ga_action_deep_playlist)
                                , urlModel.getTitle());
                    }
                    return;
                }
            } else if (response != null && response.getError() != null && response.getError().isWrongtoken()) {
                if (!playlistTokenRefreshed) {
                    AccountApi accountApi = new AccountApi(activity);
                    accountApi.renewToken(false, new PlaylistSessionCallback(this), new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            playlistTokenRefreshed = true;
                            BzLog.logResponseError(logTag, error);
                        }
                    });
                }
            }
            openInWebView(activity, urlModel);
        }

        /**
         * Sets the flag before checking the reply, so an empty token reply also uses up the single
         * renewal. A stored token schedules a retry 750 ms later.
         */
        private static class PlaylistSessionCallback implements Listener<RestCommandResult> {
            final PlaylistCallback playlistCallback;

            PlaylistSessionCallback(PlaylistCallback playlistCallback) {
                this.playlistCallback = playlistCallback;
            }

            @Override
            public void onResponse(RestCommandResult response) {
                playlistTokenRefreshed = true;
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    LoginObject.updateSessionToken(playlistCallback.activity, response.getData());
                    new Handler().postDelayed(new PlaylistRetryRunnable(this), 750);
                }
            }

            /**
             * Repeats loadPlaylistAndOpen with the saved arguments. If that retry gets another
             * wrong-token reply, the flag is already true, so it goes to the web view without
             * renewing again.
             */
            private static class PlaylistRetryRunnable implements Runnable {
                final PlaylistSessionCallback sessionCallback;

                PlaylistRetryRunnable(PlaylistSessionCallback sessionCallback) {
                    this.sessionCallback = sessionCallback;
                }

                @Override
                public void run() {
                    PlaylistCallback playlistCallback = sessionCallback.playlistCallback;
                    loadPlaylistAndOpen(playlistCallback.identify, playlistCallback.activity, playlistCallback.urlModel);
                }
            }
        }
    }

    /**
     * albumType is passed through to requestPlaylistInfo and kept for the retry; openDeepLink
     * passes 2 for album links and 101 for album-video links. Network errors fall back to the web
     * view.
     */
    public static void loadAlbumAndOpen(String identify, final Activity activity, final ProcessUrlModel model, final int albumType) {
        RequestUtils.requestPlaylistInfo(activity, -1, identify, albumType, new AlbumCallback(model, activity, identify, albumType), new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                openInWebView(activity, model);
            }
        });
    }

    /**
     * Same flow as PlaylistCallback, but it opens the result with openMedia and guards renewal
     * with albumTokenRefreshed.
     */
    private static class AlbumCallback implements Listener<AlbumResponse> {
        final ProcessUrlModel urlModel;
        final Activity activity;
        final String identify;
        final int albumType;

        AlbumCallback(ProcessUrlModel model, Activity activity, String identify, int albumType) {
            this.urlModel = model;
            this.activity = activity;
            this.identify = identify;
            this.albumType = albumType;
        }

        @Override
        public void onResponse(AlbumResponse response) {
            if (response != null && response.getAlbum() != null) {
                AllModel allModel = response.getAlbum();
                allModel.setSource(urlModel.getSource());
                allModel.setIdentifyPush(urlModel.getIdentifyPush());

                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).openMedia(allModel);
                    if (urlModel.getSource() == 30) {
                        AnalyticsHelper.sendEvent(activity.getString(R.string.ga_deeplink)
                                , activity.getString(R.string.ga_action_deep_album)
                                , urlModel.getTitle());
                    }
                    return;
                }
            } else if (response != null && response.getError() != null && response.getError().isWrongtoken()) {
                if (!albumTokenRefreshed) {
                    AccountApi accountApi = new AccountApi(activity);
                    accountApi.renewToken(false, new AlbumSessionCallback(this), new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            albumTokenRefreshed = true;
                            BzLog.logResponseError(logTag, error);
                        }
                    });
                }
            }
            openInWebView(activity, urlModel);
        }

        /**
         * Marks album renewal as used. When the reply carries a token, it stores the token and
         * schedules the album retry after 750 ms.
         */
        private static class AlbumSessionCallback implements Listener<RestCommandResult> {
            final AlbumCallback albumCallback;

            AlbumSessionCallback(AlbumCallback callback) {
                this.albumCallback = callback;
            }

            @Override
            public void onResponse(RestCommandResult response) {
                albumTokenRefreshed = true;
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    LoginObject.updateSessionToken(albumCallback.activity, response.getData());
                    new Handler().postDelayed(new AlbumRetryRunnable(this), 750);
                }
            }

            /**
             * Re-issues loadAlbumAndOpen with the saved identifier, activity, model and album
             * type.
             */
            private static class AlbumRetryRunnable implements Runnable {
                final AlbumSessionCallback sessionCallback;

                AlbumRetryRunnable(AlbumSessionCallback albumSessionCallback) {
                    this.sessionCallback = albumSessionCallback;
                }

                @Override
                public void run() {
                    AlbumCallback albumCallback = sessionCallback.albumCallback;
                    loadAlbumAndOpen(albumCallback.identify, albumCallback.activity, albumCallback.urlModel, albumCallback.albumType);
                }
            }
        }
    }

    /**
     * The song lookup replies with an AlbumResponse, whose album field holds the song. Network
     * errors fall back to the web view.
     */
    public static void loadSongAndOpen(String identify, final Activity activity, final ProcessUrlModel model) {
        RequestUtils.requestSongInfo(activity, -1, identify, new SongCallback(model, activity, identify), new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                openInWebView(activity, model);
            }
        });
    }

    /**
     * Same flow as AlbumCallback, but it plays the result through playSong and guards renewal with
     * songTokenRefreshed.
     */
    private static class SongCallback implements Listener<AlbumResponse> {
        final ProcessUrlModel urlModel;
        final Activity activity;
        final String identify;

        SongCallback(ProcessUrlModel model, Activity activity, String identify) {
            this.urlModel = model;
            this.activity = activity;
            this.identify = identify;
        }

        @Override
        public void onResponse(AlbumResponse response) {
            if (response != null && response.getAlbum() != null) {
                AllModel allModel = response.getAlbum();
                allModel.setSource(urlModel.getSource());
                allModel.setIdentifyPush(urlModel.getIdentifyPush());

                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).playSong(allModel);
                    if (urlModel.getSource() == 30) {
                        AnalyticsHelper.sendEvent(activity.getString(R.string.ga_deeplink)
                                , activity.getString(R.string.ga_action_deep_play_song)
                                , urlModel.getTitle());
                    }
                    return;
                }
            } else if (response != null && response.getError() != null && response.getError().isWrongtoken()) {
                if (!songTokenRefreshed) {
                    AccountApi accountApi = new AccountApi(activity);
                    accountApi.renewToken(false, new SongSessionCallback(this), new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            songTokenRefreshed = true;
                            BzLog.logResponseError(logTag, error);
                        }
                    });
                }
            }
            openInWebView(activity, urlModel);
        }

        /**
         * Marks song renewal as used. When the reply carries a token, it stores the token and
         * schedules the song retry after 750 ms.
         */
        private static class SongSessionCallback implements Listener<RestCommandResult> {
            final SongCallback songCallback;

            SongSessionCallback(SongCallback songCallback) {
                this.songCallback = songCallback;
            }

            @Override
            public void onResponse(RestCommandResult response) {
                songTokenRefreshed = true;
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    LoginObject.updateSessionToken(songCallback.activity, response.getData());
                    new Handler().postDelayed(new SongRetryRunnable(this), 750);
                }
            }

            /**
             * Re-issues loadSongAndOpen with the saved identifier, activity and model.
             */
            private static class SongRetryRunnable implements Runnable {
                final SongSessionCallback sessionCallback;

                SongRetryRunnable(SongSessionCallback songSessionCallback) {
                    this.sessionCallback = songSessionCallback;
                }

                @Override
                public void run() {
                    SongCallback songCallback = sessionCallback.songCallback;
                    loadSongAndOpen(songCallback.identify, songCallback.activity, songCallback.urlModel);
                }
            }
        }
    }

    /**
     * Returns false only when the activity is null or finishing, the model is null or its URL is
     * empty. Every other link returns true, even though the native open or the fallback happens
     * asynchronously. Only music links whose path has a known segment are handled natively; all
     * others end in openInWebView.
     */
    public static boolean openDeepLink(Activity activity, ProcessUrlModel model) {
        if (activity == null || activity.isFinishing() || model == null || TextUtils.isEmpty(model.getUrl()))
            return false;
        String url = model.getUrl();
        // This host check must come before the one below. The matches are substring tests, so a
        // URL containing this host also contains the shorter host checked next.
        if (url.contains("movies.music.example")) {
            Pattern pattern = Pattern.compile("-[t|a|b|c|d|e|g|h|i|k|l][0-9]{6,7}.html|-tf[0-9]{6,7}.html|-ft[0-9]{6,7}.html");
            if (pattern.matcher(url).find()) {
            } else {
                String movieId = Utilities.getMovieIdFromUrl(url);
                try {
                    Integer.parseInt(movieId);
                } catch (Exception e) {
                }
            }
        } else if (model.getUrl().contains("music.example") || model.getUrl().contains("tunes.example")) {
            // Music URLs matching any of these pages skip native handling and reach the web view
            // at the end.
            Pattern pattern = Pattern.compile("\\/ga.html|\\/fb.html|\\/fb2.html");
            if (pattern.matcher(url).find()) {
            } else {
                if (TextUtils.isEmpty(url)) {
                } else if (url.contains("/audio/")) {
                    String songId = Utilities.getIdentifyFromLink(url, "/audio/");
                    loadSongAndOpen(songId, activity, model);
                    return true;
                } else if (url.contains("/album/")) {
                    String albumId = Utilities.getIdentifyFromLink(url, "/album/");
                    loadAlbumAndOpen(albumId, activity, model, 2);
                    return true;
                } else if (url.contains("/video/")) {
                    String videoId = Utilities.getIdentifyFromLink(url, "/video/");
                    // Handled inline rather than through a callback class, so there is no token
                    // renewal: a wrong-token reply falls straight to the web view.
                    RequestUtils.requestVideoInfo(activity, -1, videoId, new Listener<AlbumResponse>() {
                        @Override
                        public void onResponse(AlbumResponse response) {
                            if (response != null && response.getAlbum() != null) {
                                AllModel allModel = response.getAlbum();
                                allModel.setSource(model.getSource());
                                allModel.setIdentifyPush(model.getIdentifyPush());

                                if (activity instanceof BaseActivity) {
                                    BaseActivity baseActivity = (BaseActivity) activity;
                                    baseActivity.openVideo(allModel);
                                    if (model.getSource() == 30) {
                                        AnalyticsHelper.sendEvent(activity.getString(R.string.ga_deeplink)
                                                , activity.getString(R.string.ga_action_deep_play_video)
                                                , model.getTitle());
                                    }
                                    return;
                                }
                            }
                            openInWebView(activity, model);
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            openInWebView(activity, model);
                        }
                    });
                    return true;
                } else if (url.contains("/album-video/")) {
                    String albumId = Utilities.getIdentifyFromLink(url, "/album-video/");
                    loadAlbumAndOpen(albumId, activity, model, 101);
                    return true;
                } else if (url.contains("/list-hot/")) {
                    String playlistId = Utilities.getIdentifyFromLink(url, "/list-hot/");
                    loadPlaylistAndOpen(playlistId, activity, model);
                    return true;
                }
            }
        }
        // Reached by movie-host links, tracking pages, music links without a known segment and
        // links on any other host.
        openInWebView(activity, model);
        return true;
    }
}
