// Stand-in for android-youtube-player v8's WebViewYouTubePlayer and YouTubePlayerBridge: a
// WebView that loads a page running the YouTube IFrame player API, forwards the app's commands to
// it as JavaScript calls and reports the player's events to the listeners on the main thread.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

final class WebViewYouTubePlayer extends WebView implements YouTubePlayer {
    /** The player page: the IFrame API player filling the view, without its own controls. */
    private static final String PAGE = "<!DOCTYPE html>\n"
            + "<html><head>\n"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
            + "<style>html,body{width:100%;height:100%;margin:0;padding:0;background:#000;overflow:hidden}"
            + "#player{position:fixed;left:0;top:0;width:100%;height:100%}</style>\n"
            + "</head><body>\n"
            + "<div id=\"player\"></div>\n"
            + "<script>\n"
            + "var bridge = window.YouTubePlayerBridge;\n"
            + "var player;\n"
            + "var lastFraction = -1;\n"
            + "function onYouTubeIframeAPIReady() {\n"
            + "  bridge.sendApiReady();\n"
            + "  player = new YT.Player('player', {\n"
            + "    width: '100%', height: '100%',\n"
            + "    playerVars: {autoplay: 0, controls: 0, enablejsapi: 1, fs: 0, rel: 0, iv_load_policy: 3,\n"
            + "                 modestbranding: 1, playsinline: 1, origin: 'https://www.youtube.com'},\n"
            + "    events: {\n"
            + "      onReady: function() { bridge.sendReady(); setInterval(tick, 100); },\n"
            + "      onStateChange: function(e) {\n"
            + "        bridge.sendStateChange(e.data);\n"
            + "        var duration = player.getDuration();\n"
            + "        if (duration > 0) { bridge.sendVideoDuration(duration); }\n"
            + "      },\n"
            + "      onPlaybackQualityChange: function(e) { bridge.sendPlaybackQualityChange(String(e.data)); },\n"
            + "      onPlaybackRateChange: function(e) { bridge.sendPlaybackRateChange(String(e.data)); },\n"
            + "      onError: function(e) { bridge.sendError(e.data); },\n"
            + "      onApiChange: function() { bridge.sendApiChange(); }\n"
            + "    }\n"
            + "  });\n"
            + "}\n"
            + "function tick() {\n"
            + "  if (player.getPlayerState() == YT.PlayerState.PLAYING) {\n"
            + "    bridge.sendVideoCurrentTime(player.getCurrentTime());\n"
            + "  }\n"
            + "  var fraction = player.getVideoLoadedFraction();\n"
            + "  if (fraction != lastFraction) { lastFraction = fraction; bridge.sendVideoLoadedFraction(fraction); }\n"
            + "}\n"
            + "function loadVideo(id, start) { player.loadVideoById(id, start); bridge.sendVideoId(id); }\n"
            + "function cueVideo(id, start) { player.cueVideoById(id, start); bridge.sendVideoId(id); }\n"
            + "function playVideo() { player.playVideo(); }\n"
            + "function pauseVideo() { player.pauseVideo(); }\n"
            + "function seekTo(seconds) { player.seekTo(seconds, true); }\n"
            + "</script>\n"
            + "<script src=\"https://www.youtube.com/iframe_api\"></script>\n"
            + "</body></html>\n";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<YouTubePlayerListener> listeners = new CopyOnWriteArraySet<>();
    /** Commands given before the player was ready; they run once it is. */
    private final List<String> pendingCommands = new ArrayList<>();
    @Nullable
    private YouTubePlayerInitListener initListener;
    private boolean ready;
    private boolean destroyed;
    /** What playback can resume from after a network loss (see resumeInterruptedPlayback). */
    @Nullable
    private String videoId;
    private float currentSecond;
    private PlayerConstants.PlayerState state = PlayerConstants.PlayerState.UNKNOWN;
    private boolean interrupted;

    WebViewYouTubePlayer(Context context) {
        super(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    void initialize(@NonNull YouTubePlayerInitListener initListener) {
        this.initListener = initListener;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        addJavascriptInterface(new Bridge(), "YouTubePlayerBridge");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A blank poster instead of the WebView's grey placeholder before the video shows.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        });
        loadDataWithBaseURL("https://www.youtube.com", PAGE, "text/html", "utf-8", null);
    }

    @Override
    public void loadVideo(@NonNull String videoId, float startSeconds) {
        run("loadVideo(" + JSONObject.quote(videoId) + ", " + startSeconds + ")");
    }

    @Override
    public void cueVideo(@NonNull String videoId, float startSeconds) {
        run("cueVideo(" + JSONObject.quote(videoId) + ", " + startSeconds + ")");
    }

    @Override
    public void play() {
        run("playVideo()");
    }

    @Override
    public void pause() {
        run("pauseVideo()");
    }

    @Override
    public void seekTo(float time) {
        run("seekTo(" + time + ")");
    }

    /**
     * This stub has no removeListener, so a listener stays until destroy() clears them all. The
     * library's YouTubePlayer lets a listener be removed as well as added.
     */
    @Override
    public boolean addListener(@NonNull YouTubePlayerListener listener) {
        return listeners.add(listener);
    }

    /** Reloads the video that a network loss interrupted while playing, at the second it reached. */
    void resumeInterruptedPlayback() {
        if (interrupted && videoId != null) {
            interrupted = false;
            loadVideo(videoId, currentSecond);
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
        super.destroy();
    }

    private void run(String command) {
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            if (ready) {
                evaluateJavascript(command, null);
            } else {
                pendingCommands.add(command);
            }
        });
    }

    /** Called by the page's script on a WebView thread; everything is handed on to the main thread. */
    public final class Bridge {
        @JavascriptInterface
        public void sendApiReady() {
            mainHandler.post(() -> {
                if (initListener != null) {
                    YouTubePlayerInitListener listener = initListener;
                    initListener = null;
                    listener.onInitSuccess(WebViewYouTubePlayer.this);
                }
            });
        }

        @JavascriptInterface
        public void sendReady() {
            mainHandler.post(() -> {
                ready = true;
                for (String command : pendingCommands) {
                    evaluateJavascript(command, null);
                }
                pendingCommands.clear();
                for (YouTubePlayerListener listener : listeners) {
                    listener.onReady();
                }
            });
        }

        @JavascriptInterface
        public void sendStateChange(int code) {
            PlayerConstants.PlayerState newState = toState(code);
            mainHandler.post(() -> {
                state = newState;
                if (newState == PlayerConstants.PlayerState.PLAYING) {
                    interrupted = false;
                }
                for (YouTubePlayerListener listener : listeners) {
                    listener.onStateChange(newState);
                }
            });
        }

        @JavascriptInterface
        public void sendPlaybackQualityChange(String quality) {
            PlayerConstants.PlaybackQuality value = toQuality(quality);
            mainHandler.post(() -> {
                for (YouTubePlayerListener listener : listeners) {
                    listener.onPlaybackQualityChange(value);
                }
            });
        }

        @JavascriptInterface
        public void sendPlaybackRateChange(String rate) {
            PlayerConstants.PlaybackRate value = toRate(rate);
            mainHandler.post(() -> {
                for (YouTubePlayerListener listener : listeners) {
                    listener.onPlaybackRateChange(value);
                }
            });
        }

        @JavascriptInterface
        public void sendError(int code) {
            PlayerConstants.PlayerError error = toError(code);
            mainHandler.post(() -> {
                // The HTML5 player fails this way when the network goes while playing.
                if (error == PlayerConstants.PlayerError.HTML_5_PLAYER
                        && state == PlayerConstants.PlayerState.PLAYING) {
                    interrupted = true;
                }
                for (YouTubePlayerListener listener : listeners) {
                    listener.onError(error);
                }
            });
        }

        @JavascriptInterface
        public void sendApiChange() {
            mainHandler.post(() -> {
                for (YouTubePlayerListener listener : listeners) {
                    listener.onApiChange();
                }
            });
        }

        @JavascriptInterface
        public void sendVideoCurrentTime(float seconds) {
            mainHandler.post(() -> {
                currentSecond = seconds;
                for (YouTubePlayerListener listener : listeners) {
                    listener.onCurrentSecond(seconds);
                }
            });
        }

        @JavascriptInterface
        public void sendVideoDuration(float seconds) {
            mainHandler.post(() -> {
                for (YouTubePlayerListener listener : listeners) {
                    listener.onVideoDuration(seconds);
                }
            });
        }

        @JavascriptInterface
        public void sendVideoLoadedFraction(float fraction) {
            mainHandler.post(() -> {
                for (YouTubePlayerListener listener : listeners) {
                    listener.onVideoLoadedFraction(fraction);
                }
            });
        }

        @JavascriptInterface
        public void sendVideoId(String id) {
            mainHandler.post(() -> {
                videoId = id;
                currentSecond = 0;
                for (YouTubePlayerListener listener : listeners) {
                    listener.onVideoId(id);
                }
            });
        }
    }

    /** YT.PlayerState codes. */
    private static PlayerConstants.PlayerState toState(int code) {
        switch (code) {
            case -1:
                return PlayerConstants.PlayerState.UNSTARTED;
            case 0:
                return PlayerConstants.PlayerState.ENDED;
            case 1:
                return PlayerConstants.PlayerState.PLAYING;
            case 2:
                return PlayerConstants.PlayerState.PAUSED;
            case 3:
                return PlayerConstants.PlayerState.BUFFERING;
            case 5:
                return PlayerConstants.PlayerState.VIDEO_CUED;
            default:
                return PlayerConstants.PlayerState.UNKNOWN;
        }
    }

    private static PlayerConstants.PlaybackQuality toQuality(String quality) {
        switch (quality) {
            case "small":
                return PlayerConstants.PlaybackQuality.SMALL;
            case "medium":
                return PlayerConstants.PlaybackQuality.MEDIUM;
            case "large":
                return PlayerConstants.PlaybackQuality.LARGE;
            case "hd720":
                return PlayerConstants.PlaybackQuality.HD720;
            case "hd1080":
                return PlayerConstants.PlaybackQuality.HD1080;
            case "highres":
                return PlayerConstants.PlaybackQuality.HIGH_RES;
            case "default":
                return PlayerConstants.PlaybackQuality.DEFAULT;
            default:
                return PlayerConstants.PlaybackQuality.UNKNOWN;
        }
    }

    private static PlayerConstants.PlaybackRate toRate(String rate) {
        switch (rate) {
            case "0.25":
                return PlayerConstants.PlaybackRate.RATE_0_25;
            case "0.5":
                return PlayerConstants.PlaybackRate.RATE_0_5;
            case "1":
                return PlayerConstants.PlaybackRate.RATE_1;
            case "1.5":
                return PlayerConstants.PlaybackRate.RATE_1_5;
            case "2":
                return PlayerConstants.PlaybackRate.RATE_2;
            default:
                return PlayerConstants.PlaybackRate.UNKNOWN;
        }
    }

    /** IFrame API error codes. */
    private static PlayerConstants.PlayerError toError(int code) {
        switch (code) {
            case 2:
                return PlayerConstants.PlayerError.INVALID_PARAMETER_IN_REQUEST;
            case 5:
                return PlayerConstants.PlayerError.HTML_5_PLAYER;
            case 100:
                return PlayerConstants.PlayerError.VIDEO_NOT_FOUND;
            case 101:
            case 150:
                return PlayerConstants.PlayerError.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER;
            default:
                return PlayerConstants.PlayerError.UNKNOWN;
        }
    }
}
