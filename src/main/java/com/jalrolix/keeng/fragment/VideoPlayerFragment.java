/*
 * Plays one video or a playlist in an ExoPlayer-backed player view and overlays IMA video ads on
 * it. playMedia resets player and ad state, then plays a local file, plays a stream URL directly,
 * or fetches media info over Volley. The info response sets the ad configuration, builds the
 * quality list and fetches the real media link, and each path ends in playUrl preparing a new
 * MediaSource. Player state callbacks drive the loading UI, media logging, playlist advance and
 * live-window retries, while startAds, requestAds and releaseAds build and tear down a fresh ads
 * loader for every ad break. Lifecycle callbacks pause and resume both content and a running ad
 * through the isResumed and isAdPlaying flags that the listeners share.
 */
package com.jalrolix.keeng.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BzLog;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;

import com.welvovel.sdk.widget.CustomBottomSheetDialog;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.adapter.StreamingAdapter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.event.DialogSendCommentEvent;
import com.jalrolix.keeng.event.FavoriteEvent;
import com.jalrolix.keeng.event.SettingEvent;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.MediaPlaybackStats;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.helper.PlayerAnalyticsListener;
import com.jalrolix.keeng.callback.StreamingSelectListener;
import com.jalrolix.keeng.model.AdsObject;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaLogModel;
import com.jalrolix.keeng.model.StreamingModel;
import com.jalrolix.keeng.model.VideoPlayerModel;
import com.jalrolix.keeng.network.request.ApiClient;
import com.jalrolix.keeng.api.RestfulRequest;
import com.jalrolix.keeng.network.response.AlbumResponse;
import com.jalrolix.keeng.detail.listener.PlayerControlListener;
import com.jalrolix.keeng.ui.video.media.PlayerView;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment acts as its own playback preparer, controller listener, quality picker listener and
 * media source listener; every MediaSourceEventListener callback here is empty, and callers reach
 * one shared instance through getInstance.
 */
public class VideoPlayerFragment extends BaseFragment
        implements PlaybackPreparer, PlayerControlListener, StreamingSelectListener, MediaSourceEventListener {
    /**
     * Shared instance, created lazily by getInstance with double-checked locking; volatile makes
     * the fully built object visible to other threads, and onDestroy clears it so the next
     * getInstance builds a new fragment.
     */
    private static volatile VideoPlayerFragment instance;
    /**
     * Created anew by requestAds for each ad request; IMA renders the ad into it, addAdNotice puts
     * the notice views into it, and releaseAds empties it.
     */
    FrameLayout adFrame;
    /**
     * Inflated hidden by requestAds and shown only when the skip countdown finishes; tapping it
     * ends the ad through resumeAfterAd.
     */
    View closeAdButton;
    FrameLayout adNoticeFrame;
    View adNoticeView;
    ImaSdkFactory imaFactory;
    AdsLoader adsLoader;
    AdsManager adsManager;
    AdDisplayContainer adDisplayContainer;
    /**
     * Created in playUrl to post requestAdsRunnable two seconds after a pre-roll position is
     * found; releaseAds removes that pending post so a torn-down break is not requested later.
     */
    Handler delayHandler;
    /**
     * True between onResume and onPause; the ad listeners and the READY branch read it to pause
     * anything that starts while the fragment is not resumed.
     */
    boolean isResumed;
    /**
     * Set on the IMA LOADED and CONTENT_PAUSE_REQUESTED events and cleared only in releaseAds;
     * while it is true, content buffering is neither tracked nor shown and the content progress
     * provider reports not ready.
     */
    boolean isAdPlaying;
    AdEvent.AdEventListener adEventListener;
    AdErrorEvent.AdErrorListener adErrorListener;
    AdsLoader.AdsLoadedListener adsLoadedListener;
    /**
     * Item being played; videoInfoListener replaces it with the server copy and carries the old
     * source and favorite flag over to that copy.
     */
    private AllModel currentMedia;
    /**
     * When set, a first natural end advances to the next item and wraps to index 0 after the last;
     * clearPlaylist drops it, and playMedia's same-item shortcut applies only while it is null.
     */
    private VideoPlayerModel playlist;
    /**
     * Latest info request, canceled by playMedia before a new item loads so a late response for
     * the old item cannot overwrite the new one.
     */
    private RestfulRequest currentRequest;
    private DataSource.Factory dataSourceFactory;
    private Handler handler;
    private PlayerView playerView;
    private DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private SimpleExoPlayer player;
    private boolean isAutoPlay = false;
    private CookieManager cookieManager;
    private DefaultTrackSelector trackSelector;
    private TrackGroupArray lastTracks;
    private PlayerAnalyticsListener analyticsListener;
    private boolean isPlaybackEnded = false;
    /**
     * Set by onPlaybackEnded; the next READY state turns it into pendingReadyLog and re-arms
     * isFirstPlayback, so a replay is logged and its end is handled again.
     */
    private boolean replayPending = false;
    /**
     * When true, the next READY state sends the media log once and clears it; playMedia and
     * replays set it.
     */
    private boolean pendingReadyLog = false;
    /**
     * False for live video; updateControls and maximizePlayer enable fast forward only when it is
     * true.
     */
    private boolean seekable = false;
    /**
     * Player errors since the last READY or new item; a behind-live-window error is retried only
     * while this is below 5.
     */
    private int errorCount = 0;
    /**
     * Together with lastPosition, this is the resume point saved before a re-prepare;
     * C.INDEX_UNSET means there is none, so playUrl prepares with a position reset instead of
     * seeking.
     */
    private int lastWindowIndex;
    private long lastPosition;
    private StreamingAdapter qualityAdapter;
    /**
     * Quality key chosen in the picker, reapplied by selectQuality when the next media link
     * arrives; it starts as the auto key.
     */
    private String selectedQuality = "auto";
    /**
     * Key actually playing, written into each buffering record; every fallback path resets it to
     * auto.
     */
    private String currentQuality = "auto";
    /**
     * Last URL given to playUrl, reused by the live-window retry and after a storage permission
     * grant.
     */
    private String currentUrl = "";
    private String pushId;
    private MediaPlaybackStats tracker;
    /**
     * True from playMedia until the first READY state, which sends the open-success log and
     * creates the media log model; seeks during this window do not set discontinuity.
     */
    private boolean isOpening;
    /**
     * Set by a seek after opening and written as 1 into the next buffering record; every READY
     * clears it.
     */
    private boolean discontinuity;
    /**
     * Lets the ENDED branch run once per item, so repeated ENDED callbacks do not advance twice;
     * replays re-arm it through replayPending.
     */
    private boolean isFirstPlayback = true;
    private boolean autoNext = false;
    private boolean playInBackground = false;
    /**
     * Set only when onPause itself stopped playback, so onResume restarts just what it paused and
     * leaves a user pause alone.
     */
    private boolean pausedByApp = false;
    /**
     * Quality choices; for non-live media with resolutions an auto entry sits at index 0, which
     * selectQuality maps to the normal media URL, and for live media the list is empty.
     */
    private List<StreamingModel> streamingList;
    private CustomBottomSheetDialog qualityDialog;
    /**
     * Base URL of the fetched media link; a quality's file name is appended to it to form that
     * quality's stream URL.
     */
    private String mediaBaseUrl = "";
    /**
     * Previous state, so a READY that follows BUFFERING or IDLE can be recorded as a buffering
     * event.
     */
    private int lastPlaybackState = Player.STATE_IDLE;
    /**
     * Parsed from the ad object; prepareAdPositions plans ads when the activity's play count is a
     * multiple of it, and 0 turns ad planning off.
     */
    private int adFrequency;
    private int adThreshold;
    /**
     * Video length in milliseconds, from the info response, used to place ad cue positions.
     */
    private long durationMs;
    private boolean isReplay = false;
    private boolean isEndReached = false;
    private AdsObject adObject;
    /**
     * Delay before the close button appears, used only when skipFlag is "1"; 0 starts no timer, so
     * the button stays hidden.
     */
    private long skipTimeMs = 0;
    /**
     * Cue positions in milliseconds, kept as strings; "0" is a pre-roll that playUrl schedules
     * itself, and onTitleChanged matches player markers against every entry.
     */
    private ArrayList<String> adPositions = new ArrayList<>();
    private ArrayList<AdsObject> adObjects = new ArrayList<>();
    private String adRule;
    /**
     * Ad tag URL for this play; prepareAdPositions empties it on non-ad plays, which leaves
     * startAds doing nothing beyond releasing.
     */
    private String adLink = "";
    private String skipFlag = "";
    /**
     * Set by onTitleChanged when a cue after the first fires, so requestAds adds the notice
     * overlay; playUrl clears it for the pre-roll.
     */
    private boolean needAdNotice = false;
    private CountDownTimer skipTimer;
    /**
     * While true, onPause leaves the content playing.
     */
    private boolean commentDialogShowing;
    /**
     * Posted by playUrl and removed by releaseAds; it reads adLink when it runs, not when it was
     * posted.
     */
    Runnable requestAdsRunnable = new Runnable() {
        @Override
        public void run() {
            startAds(adLink);
        }
    };
    /**
     * Runs when the info request fails: marks play start so timing is closed, logs a KQI entry
     * with -1 in the last slot, and shows the generic load error dialog.
     */
    private com.android.volley.Response.ErrorListener videoInfoErrorListener = new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            tracker.markPlayStart();
            BzLog.logVolleyError(tag, error);
            playerView.showLoading(false);
            showLoadError(activity.getString(R.string.get_video_info_null));
            Utilities.sendKqiLog("getVideo", "/MediaWSRestful/ws/common/getVideo",
                    tracker.getConnectEndTime(), LoginObject.getId(activity), -1);
        }
    };
    /**
     * Handles the info response: keeps the old source and favorite flag, takes the first ad object
     * with client type "0", derives the ad settings from it, posts the item, then starts either
     * the live URL or the link fetch.
     */
    private com.android.volley.Response.Listener<AlbumResponse> videoInfoListener = new com.android.volley.Response.Listener<AlbumResponse>() {
        @Override
        public void onResponse(AlbumResponse response) {
            tracker.markPlayStart();
            // The last KQI value is the time from connect end to play start, both taken from the
            // tracker.
            Utilities.sendKqiLog("getVideo", "/MediaWSRestful/ws/common/getVideo",
                    tracker.getConnectEndTime(), LoginObject.getId(activity),
                    tracker.getPlayStartTime() - tracker.getConnectEndTime());
            if (response.getData() != null) {
                // Read before currentMedia is replaced so the server copy can be given the same
                // values.
                int source = currentMedia == null ? 0 : currentMedia.getSource();
                boolean isFav = currentMedia != null && currentMedia.isFavorite();
                currentMedia = response.getData();
                currentMedia.setSource(source);
                currentMedia.setFavorite(isFav);

                // adObjects is rebuilt from each response; adObject is reassigned only when a
                // client type "0" entry is found, otherwise it keeps its previous value.
                if (adObjects != null) {
                    if (!adObjects.isEmpty()) {
                        adObjects.clear();
                    }
                    if (!currentMedia.getAdObjects().isEmpty()) {
                        adObjects.addAll(currentMedia.getAdObjects());

                        for (int i = 0; i < adObjects.size(); i++) {
                            if (adObjects.get(i).getClientType().equals("0")) {
                                adObject = adObjects.get(i);
                                break;
                            }
                        }
                    }

                    if (adObject != null) {
                        if (!TextUtils.isEmpty(adObject.getParamY())) {
                            try {
                                // A non-numeric value is logged and the previous adFrequency stays
                                // in effect.
                                adFrequency = Integer.parseInt(adObject.getParamY());
                            } catch (NumberFormatException e) {
                                BzLog.e(tag, "onResponse: " + e);
                            }
                        }

                        if (!TextUtils.isEmpty(adObject.getParamZ())) {
                            try {
                                adThreshold = Integer.parseInt(adObject.getParamZ());
                            } catch (NumberFormatException e) {
                                BzLog.e(tag, "onResponse: " + e);
                            }
                        }

                        if (!TextUtils.isEmpty(currentMedia.getDuration())) {
                            try {
                                // The duration arrives in seconds; for example "300" becomes
                                // 300000 ms.
                                durationMs = Long.parseLong(currentMedia.getDuration()) * 1000;
                            } catch (NumberFormatException e) {
                                BzLog.e(tag, "onResponse: " + e);
                            }
                        }

                        if (!TextUtils.isEmpty(adObject.getRuleVtm())) {
                            adRule = adObject.getRuleVtm();
                        }

                        if (!TextUtils.isEmpty(adObject.getTimeSkip())) {
                            // skipFlag is read only when a skip time is present, so with no time
                            // the earlier flag stays.
                            skipFlag = adObject.getIsSkip();
                            try {
                                // Seconds to milliseconds; for example "5" becomes 5000.
                                skipTimeMs = Long.parseLong(adObject.getTimeSkip()) * 1000;
                            } catch (NumberFormatException e) {
                                BzLog.e(tag, "onResponse: " + e);
                            }
                        }

                        // Positions from the previous item are cleared before new ones are built,
                        // so an item with adFrequency 0 ends up with no cue points.
                        if (adPositions != null && !adPositions.isEmpty()) {
                            adPositions.clear();
                        }

                        // With adFrequency 0 no positions are built, so playUrl schedules no
                        // pre-roll and onTitleChanged never matches.
                        if (adFrequency > 0) {
                            prepareAdPositions();
                        }
                    }
                }

                // Other screens receive the updated item before playback starts.
                EventBusHelper.postVideoInfo(currentMedia, playlist);
                updateControls();
                // Live items play the media URL directly with an empty quality list, so
                // onStartPlay opens no quality sheet for them.
                if (currentMedia.isLiveVideo()) {
                    streamingList = new ArrayList<>();
                    playUrl(currentMedia.getMediaUrl());
                } else {
                    streamingList = currentMedia.getResolutionList();
                    if (!streamingList.isEmpty()) {
                        // Added only when resolutions exist; it is inserted into the list object
                        // returned by getResolutionList, and selectQuality treats index 0 as the
                        // normal URL.
                        StreamingModel modelAuto = new StreamingModel();
                        modelAuto.setTitle(activity.getString(R.string.quality_auto));
                        modelAuto.setKey("auto");
                        streamingList.add(0, modelAuto);
                    }

                    // Playback continues asynchronously once the real link arrives in
                    // fetchMediaLinks.
                    fetchMediaLinks(currentMedia.getMediaLink());
                }
            } else {
                // A response without data is handled like a failed request.
                playerView.showLoading(false);
                showLoadError(activity.getString(R.string.get_video_info_null));
            }
        }
    };
    /**
     * Reacts to ExoPlayer callbacks: retries live-window errors, handles the end of an item, logs
     * open and buffering events on READY, warns about unsupported tracks, and records seeks.
     */
    private Player.DefaultEventListener playerEventListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            BzLog.e(tag, "onPlayerError error: " + error + "\ncountError: " + errorCount);
            // A behind-live-window error clears the resume point and prepares the same URL again
            // from its default position, up to five times in a row; with errorCount 4 it still
            // retries, at 5 the error dialog shows. initPlayer does nothing here because the
            // player still exists.
            if (isBehindLiveWindowError(error) && errorCount < 5) {
                resetPlaybackPosition();
                initPlayer();
                playUrl(currentUrl);
            } else {
                // Any other error, or one past the retry limit, is written into the media log
                // state as the error type and renderer index.
                MediaLogModel logModel = App.getMediaLog();
                if (logModel != null) {
                    logModel.setState("error:" + error.type + "|" + error.rendererIndex);
                }

                // The position is kept so a later re-prepare can resume there.
                savePlaybackPosition();
                if (currentMedia != null && currentMedia.getType() == 401) {
                    showLoadError(activity.getString(R.string.get_keengtv_info_null));
                } else {
                    showLoadError(activity.getString(R.string.get_video_info_null));
                }
            }

            errorCount++;
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            BzLog.i(tag, "onPlayerStateChanged playWhenReady: " + playWhenReady
                    + ", playbackState: " + playbackState);

            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    MediaPlaybackStats playbackStats = tracker;
                    // Buffering while an ad is on is neither tracked nor shown as content loading.
                    if (!isAdPlaying) {
                        playbackStats.markBufferingStart();
                        playerView.showLoading(true);
                    }
                    break;
                case Player.STATE_ENDED:
                    // Shows the poster behind the stopped video when the panel is maximized.
                    if (activity.isVideoMaximized()) {
                        setPlayerBackground(currentMedia.getImage310());
                    }
                    playerView.showController();
                    // Runs once per item: finalizes the current media log, then moves to the next
                    // item, hands over to the activity, or rewinds.
                    if (isFirstPlayback) {
                        isFirstPlayback = false;
                        isEndReached = true;
                        MediaLogModel logModel = App.getMediaLog();
                        if (logModel != null) {
                            logModel.setSeek(tracker.isBuffering());
                            logModel.setPercentListen((int) (tracker.getPosition() / 1000));
                            logModel.setBuffer(tracker.getBufferingInfo());
                            logModel.setTime(tracker.getStatsSummary());
                            logModel.setDuration((int) tracker.getPosition() / 1000);
                            // Action 3 when isPlaybackEnded is set, which onPlaybackEnded does
                            // before a replay, else 2.
                            logModel.setAction(isPlaybackEnded ? 3 : 2);
                        }

                        if (playlist != null && !playlist.getVideoList().isEmpty()) {
                            // The next index wraps; for example at the last of 5 items position 4
                            // becomes 5, which is out of range and resets to 0.
                            int newPos = playlist.getCurrentPosition() + 1;
                            if (newPos < 0 || newPos >= playlist.getVideoList().size()) {
                                newPos = 0;
                            }

                            playlist.setCurrentPosition(newPos);
                            AllModel nextMedia = playlist.getVideoList().get(newPos);
                            playMedia(nextMedia, false, false);
                        } else {
                            // Without a playlist, autoNext passes control to the activity;
                            // otherwise the player rewinds and waits for a replay.
                            if (autoNext) {
                                playNextInActivity();
                            } else {
                                onPlaybackEnded();
                            }
                        }
                    }
                    break;
                case Player.STATE_READY: {
                    // A READY state ends an error streak, so a later live-window error gets five
                    // new retries.
                    errorCount = 0;
                    playerView.showLoading(false);

                    if (pendingReadyLog) {
                        isEndReached = false;
                        MediaLogModel model = App.getMediaLog();
                        RequestUtils.sendMediaLogModel(activity, tracker.getSourceId(), tracker.getRetryCount(),
                                isAutoPlay, isPlaybackEnded, model);
                        BzLog.e(tag, "mMediaLogger Duration Ready: " + tracker.getPosition());
                        if (model != null) {
                            BzLog.e(tag, "setupVideo stateReady: " + model.getAction());
                        }
                        pendingReadyLog = false;
                    }

                    // First READY of a newly opened item: reports open success, clears pushId, and
                    // stores a new media log model in App that later ENDED and playMedia calls
                    // fill in.
                    if (isOpening) {
                        RequestUtils.sendSyntaxLog(activity, pushId, "open_success");
                        pushId = "";
                        isOpening = false;
                        tracker.setPosition(player.getDuration());
                        tracker.markStop();
                        playerView.setVideoPlayerMaximized(activity.isVideoMaximized());
                        playerView.setIdle(false);
                        if (currentMedia != null) {
                            AnalyticsHelper.trackAction(currentMedia.getName(),
                                    currentMedia.getType(), AnalyticsHelper.EventType.clickDetailMedia);
                            MediaLogModel model = new MediaLogModel();
                            model.setId(currentMedia.getId());
                            model.setItemType(currentMedia.getType());
                            model.setLocation(currentMedia.getSource());
                            model.setTimePlay(tracker.getPlayTime());
                            model.setState("success");
                            model.setDeviceId(DeviceUtils.getImei(activity, true));
                            App.setMediaLog(model);
                        }
                    } else if ((lastPlaybackState == Player.STATE_BUFFERING
                            || lastPlaybackState == Player.STATE_IDLE)
                            && !player.isPlayingAd() && !isAdPlaying) {
                        String msg = "|" + Math.round(bandwidthMeter.getBitrateEstimate() / 1024) + "|"
                                + (player.getCurrentPosition() / 1000) + "|"
                                + (discontinuity ? 1 : 0) + "|"
                                + currentQuality;
                        tracker.recordBuffering(msg);
                    }

                    // Consumes the replay request: the next READY logs again and the next ENDED is
                    // handled again.
                    if (replayPending) {
                        pendingReadyLog = true;
                        replayPending = false;
                        isFirstPlayback = true;
                    }

                    discontinuity = false;
                    // If READY arrives while the fragment is not resumed, both the ad and the
                    // content are paused again so playback does not run unseen.
                    if (!isResumed) {
                        try {
                            if (adsManager != null && isAdPlaying) {
                                adsManager.pause();
                            }
                            if (player != null && player.getPlayWhenReady()) {
                                player.setPlayWhenReady(false);
                            }
                        } catch (Exception e) {
                            ExceptionUtils.logException(tag, e);
                        }
                    }

                    break;
                }
                case Player.STATE_IDLE:
                    playerView.setIdle(true);
                    break;
            }

            lastPlaybackState = playbackState;
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            BzLog.i(tag, "onTracksChanged");
            // Checks support only when the track groups object differs from the last one seen, so
            // the same groups do not toast twice.
            if (trackGroups != lastTracks && trackSelector != null) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtils.showToast(activity, R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtils.showToast(activity, R.string.error_unsupported_audio);
                    }
                }
                lastTracks = trackGroups;
            }
        }

        @Override
        public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {
            BzLog.i(tag, "onPositionDiscontinuity reason: " + reason);
            switch (reason) {
                case Player.DISCONTINUITY_REASON_PERIOD_TRANSITION:
                    // Player is transitioning to a new period within the current window.
                    discontinuity = false;
                    break;
                case Player.DISCONTINUITY_REASON_SEEK:
                    // The user or application triggered a seek within the current playback window.
                    // Adjusting the playback position using the seek bar will trigger both
                    // DISCONTINUITY_REASON_SEEK and DISCONTINUITY_REASON_SEEK_ADJUSTMENT. The former is
                    // triggered immediately and the latter is called once the seek has been performed to
                    // the nearest keyframe.
                case Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT:
                    // Seeks during opening are ignored; after that, the flag marks the next
                    // buffering record and is passed to the tracker.
                    if (!isOpening) {
                        discontinuity = true;
                        tracker.setPlaying(discontinuity);
                    }
                    break;
                case Player.DISCONTINUITY_REASON_AD_INSERTION:
                    // Playback is transitioning to an ad.
                    discontinuity = false;
                    break;
                default:
                    discontinuity = false;
                    break;
            }

            // If the player already holds an error, the position is saved for a later resume.
            if (player.getPlaybackError() != null) {
                savePlaybackPosition();
            }
        }
    };

    // Ads are shown once every adFrequency plays of the video player.
    private void prepareAdPositions() {
        // Precondition: adFrequency > 0, which both callers check before calling. For example,
        // with adFrequency 3, play counts 0, 3 and 6 get ads, while other counts empty adLink so
        // startAds does nothing.
        if (activity.videoPlayCount %
                adFrequency
                == 0) {
            if (!TextUtils.isEmpty(adObject.getLinkAd())) {
                adLink = adObject.getLinkAd();
            }
            adPositions.clear();
            // The empty list string and false select the duration-based branch of
            // buildAdPositions.
            adPositions.addAll(buildAdPositions(durationMs, "", false));

            if (adPositions != null && !adPositions.isEmpty() && playerView != null) {
                // The positions go to the player view only when at least one exists.
                playerView.setListPosAd(adPositions);
            }
        } else {
            adLink = "";
        }
    }

    /**
     * Picks the ExoPlayer source from the URI's inferred content type. DASH and SmoothStreaming
     * use the given factory for chunks and a second factory without bandwidth meter for manifests;
     * HLS and plain files use the given factory alone. Any other type throws, and playUrl's catch
     * turns that into the error dialog.
     */
    protected MediaSource buildMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler handler, MediaSourceEventListener eventListener) {
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource
                        .Factory(new DefaultDashChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false))
                        .createMediaSource(uri, handler, eventListener);
            case C.TYPE_SS:
                return new SsMediaSource
                        .Factory(new DefaultSsChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false))
                        .createMediaSource(uri, handler, eventListener);
            case C.TYPE_HLS:
                return new HlsMediaSource
                        .Factory(dataSourceFactory)
                        .createMediaSource(uri, handler, eventListener);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource
                        .Factory(dataSourceFactory)
                        .createMediaSource(uri, handler, eventListener);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Clears the resume point, so the next prepare in playUrl starts from the default position.
     */
    private void resetPlaybackPosition() {
        lastWindowIndex = C.INDEX_UNSET;
        lastPosition = 0;
    }

    private void removeAdNotice() {
        // Hides and empties the ad notice layer added by addAdNotice; both checks allow calling it
        // before any notice exists.
        if (adNoticeView != null) {
            adNoticeView.setVisibility(View.GONE);
        }

        if (adNoticeFrame != null) {
            adNoticeFrame.removeAllViews();
        }
    }

    /**
     * Ends ad mode and restarts content only while the fragment is resumed; called for an ad
     * resume request, any ad error and the close button.
     */
    private void resumeAfterAd() {
        releaseAds();
        playerView.showLoading(false);
        BzLog.e(tag, "onAd canPlay: " + isResumed);
        if (player != null && isResumed) {
            player.setPlayWhenReady(true);
        }

        playerView.hideController();
    }

    private void dismissQualityDialog() {
        if (null != qualityDialog) {
            qualityDialog.dismiss();
        }
    }

    /**
     * Builds a new IMA ads loader with its event, error and loaded listeners; startAds calls it
     * before every request because releaseAds sets the loader to null.
     */
    private void setupAdsLoader() {
        adEventListener = new AdEvent.AdEventListener() {
            @Override
            public void onAdEvent(AdEvent adEvent) {
                BzLog.i(tag, "onAdEvent: " + adEvent.getType());
                switch (adEvent.getType()) {
                    // The manager is started as soon as the ad loads and paused straight away if
                    // the fragment is not resumed; onResume resumes it later.
                    case LOADED:
                        isAdPlaying = true;
                        playerView.setPlayingAds(true);
                        playerView.showLoading(false);
                        playerView.hideController();
                        if (adsManager != null) {
                            adFrame.setVisibility(View.VISIBLE);
                            adsManager.start();
                        }
                        if (adsManager != null && !isResumed) {
                            adsManager.pause();
                        }
                        playerView.hideController();
                        break;
                    case STARTED:
                        // The notice is removed once the ad starts; the close button countdown
                        // starts only when skipFlag is "1".
                        removeAdNotice();
                        if (adsManager != null && !isResumed) {
                            adsManager.pause();
                        }

                        if (closeAdButton != null) {
                            BzLog.i(tag, "onAdTimeSkip: " + skipTimeMs);
                            if (skipFlag.equals("1")) {
                                startSkipTimer(skipTimeMs);
                            }
                        }
                        break;
                    case CONTENT_RESUME_REQUESTED:
                        resumeAfterAd();
                        break;
                    case CONTENT_PAUSE_REQUESTED:
                        // Content pauses for the ad break and the ad frame becomes visible.
                        isAdPlaying = true;
                        if (player != null && playerView != null) {
                            player.setPlayWhenReady(false);
                            playerView.hideController();
                        }
                        playerView.setPlayingAds(true);
                        adFrame.setVisibility(View.VISIBLE);
                        break;
                    case AD_PROGRESS:
                        // Pauses again on every progress tick while not resumed, in case the ad
                        // kept playing.
                        if (adsManager != null && !isResumed) {
                            adsManager.pause();
                        }
                        playerView.hideController();
                        break;
                    case RESUMED:
                        if (playerView != null) {
                            playerView.hideController();
                        }
                        break;
                    case ALL_ADS_COMPLETED:
                        // Only the ad state is released here; content is not restarted by this
                        // event.
                        releaseAds();
                        break;
                }
            }
        };

        // Any ad error, from the loader or the manager, logs its details when present and falls
        // back to content.
        adErrorListener = new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                if (adErrorEvent != null && adErrorEvent.getError() != null) {
                    int errorCode = adErrorEvent.getError().getErrorCodeNumber();
                    String errorDes = "error " + adErrorEvent.getError().getMessage();
                    BzLog.e(tag, "onAdError " + errorCode + ": " + errorDes
                            + " ErrorType : " + adErrorEvent.getError().getErrorType());
                }

                resumeAfterAd();
            }
        };

        adsLoadedListener = new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                // The manager gets the same error and event listeners and is initialized; the
                // LOADED event then starts it.
                adsManager = adsManagerLoadedEvent.getAdsManager();
                adsManager.addAdErrorListener(adErrorListener);
                adsManager.addAdEventListener(adEventListener);
                adsManager.init();
            }
        };

        imaFactory = ImaSdkFactory.getInstance();
        adsLoader = imaFactory.createAdsLoader(activity);
        adsLoader.getSettings().setDebugMode(false);
        adsLoader.addAdErrorListener(adErrorListener);
        adsLoader.addAdsLoadedListener(adsLoadedListener);
    }

    /**
     * Creates the player only when none exists, so with a live player it does nothing and
     * releasePlayer must run first for a fresh one. It wires the analytics listener to the new
     * track selector and connects the player view and the activity's control views.
     */
    private void initPlayer() {
        if (player == null) {
            trackSelector = new DefaultTrackSelector(
                    new AdaptiveTrackSelection.Factory(bandwidthMeter));
            lastTracks = null;
            analyticsListener = new PlayerAnalyticsListener(trackSelector);
            player = ExoPlayerFactory.newSimpleInstance(activity, trackSelector);
            player.addListener(playerEventListener);
            player.addListener(analyticsListener);
            player.addMetadataOutput(analyticsListener);
            player.addAudioDebugListener(analyticsListener);
            player.addVideoDebugListener(analyticsListener);
            // Playback starts as soon as the first source is prepared.
            player.setPlayWhenReady(true);

            playerView.setPlayer(player);
            playerView.setPlaybackPreparer(this);
            playerView.setOffGiftMedia(ConfigDao.getInstance().isOffGiftMusic());
            playerView.setOffDownload(ConfigDao.getInstance().isOffDownload());
            activity.setPlayerControlViews(playerView.getControlViews());
        }
    }

    /**
     * Returns the shared fragment, creating it on first use; the second null check inside the lock
     * stops two threads from each creating one.
     */
    public static VideoPlayerFragment getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerFragment.class) {
                if (instance == null) {
                    instance = new VideoPlayerFragment();
                }
            }
        }

        return instance;
    }

    private void playNextInActivity() {
        activity.onContentReady();
    }

    /**
     * The skip timer and pending ad request are stopped first so no ad can start after teardown.
     * With more than one cue point the current break is discarded first; the manager is then
     * destroyed. adsLoader is set to null, so every startAds builds a new one through
     * setupAdsLoader.
     */
    private void releaseAds() {
        // Timer and pending request are stopped before anything is destroyed, so no close button
        // or new request can appear after teardown.
        if (skipTimer != null) {
            skipTimer.cancel();
        }

        if (delayHandler != null) {
            delayHandler.removeCallbacks(requestAdsRunnable);
        }

        // Cleared early so the progress provider and the buffering branch see content mode even if
        // a later step fails.
        isAdPlaying = false;
        if (adDisplayContainer != null) {
            if (adDisplayContainer.getPlayer() != null) {
                adDisplayContainer.getPlayer().stopAd();
            }

            if (adDisplayContainer.getAdContainer() != null) {
                adDisplayContainer.getAdContainer().removeAllViews();
            }
        }

        if (closeAdButton != null) {
            closeAdButton.setVisibility(View.GONE);
        }

        if (adFrame != null) {
            adFrame.removeAllViews();
        }

        if (adsManager != null) {
            if (adsManager.getAdCuePoints().size() > 1) {
                adsManager.discardAdBreak();
            }
            adsManager.removeAdErrorListener(adErrorListener);
            adsManager.removeAdEventListener(adEventListener);
            adsManager.destroy();
            adsManager = null;
        }

        // Empties the whole overlay, which also removes the ad frame and close button that
        // requestAds added there.
        if (playerView != null) {
            playerView.setPlayingAds(false);
            playerView.getOverlayFrameLayout().removeAllViews();
        }

        if (adsLoader != null) {
            adsLoader.contentComplete();
            adsLoader.removeAdsLoadedListener(adsLoadedListener);
            adsLoader.removeAdErrorListener(adErrorListener);
            adsLoader = null;
        }
    }

    /**
     * Returns cue positions in milliseconds as strings. In the duration branch, up to 60 s gets
     * none, over 60 s up to 5 min gets "0", and over 5 min adds 10 s before the end; for example
     * 600000 ms gives "0" and "590000". The list branch maps codes 0, 1 and 2 to start, half and
     * near-end, skipping others; "1" with 600000 gives "300000".
     */
    private ArrayList<String> buildAdPositions(long durationMs, String convertedLinkAds, boolean isCountDown) {
        ArrayList<String> convertedLinkAdList = new ArrayList<>();
        long halfDurationMs = durationMs / 2;
        long nearEndMs = durationMs - 10 * 1000;

        if (!isCountDown || TextUtils.isEmpty(convertedLinkAds)) {
            if (durationMs > 60 * 1000 && durationMs <= 5 * 60 * 1000) {
                convertedLinkAdList.add("0");
            } else if (durationMs > 5 * 60 * 1000) {
                convertedLinkAdList.add("0");
                convertedLinkAdList.add(String.valueOf(nearEndMs));
            }
        } else {
            String posAds[] = convertedLinkAds.split(",");
            for (int i = 0; i < posAds.length; i++) {
                if (posAds[i].equals("0")) {
                    convertedLinkAdList.add("0");
                } else if (posAds[i].equals("1")) {
                    convertedLinkAdList.add(String.valueOf(halfDurationMs));
                } else if (posAds[i].equals("2")) {
                    convertedLinkAdList.add(String.valueOf(nearEndMs));
                }

            }
        }

        return convertedLinkAdList;
    }

    /**
     * Restarts the countdown from scratch; the close button becomes visible when it finishes. A
     * time of 0 or less starts no timer, so the button stays hidden.
     */
    private void startSkipTimer(long timeSkipMs) {
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }
        if (skipTimer == null && timeSkipMs > 0) {
            skipTimer = new CountDownTimer(timeSkipMs, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (closeAdButton != null) {
                        closeAdButton.setVisibility(View.VISIBLE);
                    }
                }
            };
        }

        if (skipTimer != null) {
            skipTimer.start();
        }
    }

    /**
     * Detaches the view and the activity controls, stops and releases the player, and drops the
     * track selector, so the next initPlayer builds everything new; it also clears the resume
     * point.
     */
    private void releasePlayer() {
        activity.setPlayerControlViews(null);
        if (playerView != null) {
            playerView.setFavorite(false);
            playerView.setPlayer(null);
            playerView.setPlaybackPreparer(null);
            playerView.setControllerListener(null);
        }

        if (player != null) {
            resetPlaybackPosition();
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player.removeListener(playerEventListener);
            player.removeListener(analyticsListener);
            player.removeMetadataOutput(analyticsListener);
            player.removeAudioDebugListener(analyticsListener);
            player.removeVideoDebugListener(analyticsListener);
            player = null;
        }

        if (analyticsListener != null) {
            analyticsListener.setTrackSelector(null);
            analyticsListener = null;
        }
        trackSelector = null;
    }

    /**
     * True only for source errors whose cause chain contains BehindLiveWindowException, which
     * ExoPlayer raises when a live stream position falls out of the available window.
     */
    private static boolean isBehindLiveWindowError(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Requires a non-null currentMedia. The quality menu is enabled only for non-live adaptive
     * media, and fast forward only when seekable and maximized.
     */
    private void updateControls() {
        boolean isLiveVideo = currentMedia.isLiveVideo();
        playerView.setFavorite(currentMedia.isFavorite());
        playerView.setEnableQuality(!isLiveVideo && currentMedia.isAdaptiveStreaming());
        playerView.setTitle(currentMedia.getName());
        playerView.setLiveStreaming(isLiveVideo);
        setPlayerBackground(currentMedia.getImage310());
        setPlayerInteractive(true);
        seekable = !isLiveVideo;
        playerView.setVideoPlayerMaximized(activity.isVideoMaximized());
        playerView.setEnableFastForward(seekable && activity.isVideoMaximized());
    }

    /**
     * Requires adFrame from requestAds; the notice frame and view are added into it at the bottom.
     */
    private void addAdNotice() {
        playerView.hideController();
        adNoticeFrame = new FrameLayout(activity);
        adNoticeFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        adNoticeView = LayoutInflater.from(activity).inflate(R.layout.layout_noti_show_ad, adNoticeFrame, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, 0, 0);
        adNoticeView.setLayoutParams(layoutParams);
        adNoticeView.setVisibility(View.VISIBLE);

        adFrame.addView(adNoticeFrame);
        adFrame.addView(adNoticeView);
    }

    /**
     * Negative content positions are clamped to 0; with no player the resume point is cleared
     * instead.
     */
    private void savePlaybackPosition() {
        if (player != null) {
            lastWindowIndex = player.getCurrentWindowIndex();
            lastPosition = Math.max(0, player.getContentPosition());
        } else {
            resetPlaybackPosition();
        }
    }

    /**
     * Expects a JSON array whose first object has a src. A non-empty src becomes the normal media
     * URL and its base URL, and playback goes through selectQuality. An empty response, a parse
     * error, a missing src or a request error plays getMediaUrl at auto quality. Responses
     * arriving when no item is set are dropped.
     */
    private void fetchMediaLinks(String url) {
        ApiClient client = new ApiClient(activity);
        tracker.markFirstFrame();
        client.getLinkMedia(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                tracker.markSeekStart();
                BzLog.d(tag, "getLinkMedia onResponse:" + response);
                if (currentMedia != null) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONArray links = new JSONArray(response);
                            if (links.length() > 0) {
                                JSONObject firstLink = links.getJSONObject(0);
                                if (firstLink != null && firstLink.has("src")) {
                                    String videoUrl = firstLink.getString("src");
                                    if (!TextUtils.isEmpty(videoUrl)) {
                                        currentMedia.setNormalMediaUrl(videoUrl);
                                        mediaBaseUrl = Utilities.getBaseUrl(videoUrl);
                                        selectQuality(selectedQuality);
                                        // Returning here skips the auto fallback below.
                                        return;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            ExceptionUtils.logException(tag, e);
                        } catch (Exception e) {
                            ExceptionUtils.logException(tag, e);
                        }
                    }

                    currentQuality = "auto";
                    playUrl(currentMedia.getMediaUrl());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                tracker.markSeekStart();
                BzLog.logVolleyError(tag, error);
                currentQuality = "auto";
                if (currentMedia != null) {
                    playUrl(currentMedia.getMediaUrl());
                }
            }
        });
    }

    /**
     * Stores the URL, then prepares a new source: a saved resume point is sought first and the
     * position is kept, otherwise it is reset. For non-live items a pre-roll position "0"
     * schedules the ad request two seconds later. An empty URL, or an exception outside the type
     * 401 case, ends in the generic error dialog.
     */
    private void playUrl(String url) {
        currentUrl = url;
        BzLog.i(tag, "playUrl: " + url);
        if (!TextUtils.isEmpty(url)) {
            playerView.showLoading(true);
            try {
                if (isOpening) {
                    tracker.markSeekEnd();
                    Utilities.saveUserLog(LoginObject.getPhoneNumber(activity), currentMedia.getId(), 3, 0);
                }

                Uri uri = Uri.parse(url);
                // Local storage URIs may need permission; after the request,
                // onRequestPermissionsResult calls playUrl again with currentUrl.
                if (Util.maybeRequestReadExternalStoragePermission(activity, uri)) {
                    PermissionHelper.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 37);
                    return;
                }

                tracker.setSource(currentMedia.getId(), url);
                MediaSource mediaSource = buildMediaSource(uri, dataSourceFactory, handler, this);

                if (mediaSource != null) {
                    // A resume point exists only after savePlaybackPosition ran and no reset
                    // followed, as in a quality change.
                    boolean haveResumePosition = lastWindowIndex != C.INDEX_UNSET;
                    if (haveResumePosition) {
                        player.seekTo(lastPosition);
                    }
                    player.prepare(mediaSource, !haveResumePosition, false);
                    player.setPlayWhenReady(true);
                    if (!currentMedia.isLiveVideo()) {
                        if (adPositions != null
                                && !adPositions.isEmpty()
                                && adPositions.get(0).equals("0")) {
                            needAdNotice = false;
                            delayHandler = new Handler();
                            // The pre-roll request waits two seconds after prepare.
                            delayHandler.postDelayed(requestAdsRunnable, 2 * 1000);
                        }
                    }
                }

                return;
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
                if (currentMedia != null && currentMedia.getType() == 401) {
                    showLoadError(activity.getString(R.string.get_keengtv_info_null));
                    return;
                }
            }
        } else {
            playerView.showLoading(false);
        }

        showLoadError(activity.getString(R.string.get_video_info_null));
    }

    /**
     * An empty list or key falls back to the normal URL at auto. Otherwise it walks the list from
     * the end, marks the matching entry selected and plays it: index 0, the auto entry, uses the
     * normal URL, and others join mediaBaseUrl and the file name. The position is saved first so
     * the new source resumes there.
     */
    private void selectQuality(String quality) {
        if (streamingList == null || streamingList.isEmpty() || TextUtils.isEmpty(quality)) {
            currentQuality = "auto";
            playUrl(currentMedia.getNormalMediaUrl());
            return;
        }

        for (int i = streamingList.size() - 1; i >= 0; i--) {
            StreamingModel model = streamingList.get(i);
            if (model != null) {
                if (quality.equalsIgnoreCase(model.getKey())) {
                    model.setSelected(true);
                    savePlaybackPosition();
                    selectedQuality = quality;
                    currentQuality = quality;
                    playUrl(i == 0 ? currentMedia.getNormalMediaUrl() : mediaBaseUrl + model.getFileName());
                } else {
                    model.setSelected(false);
                }

                // Reached only when selectedQuality is empty at index 0: the normal URL plays at
                // the current position and the auto entry is marked.
                if (i == 0 && TextUtils.isEmpty(selectedQuality)) {
                    long currentPosition = 0;
                    if (player != null) {
                        currentPosition = player.getCurrentPosition();
                    }

                    String mediaUrl = currentMedia.getNormalMediaUrl();
                    currentQuality = "auto";
                    playUrl(mediaUrl);
                    if (player != null) {
                        player.seekTo(currentPosition);
                    }
                    model.setSelected(true);
                }
            }
        }

        if (qualityAdapter != null) {
            qualityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires imaFactory and adsLoader from setupAdsLoader. It builds a new ad frame and a hidden
     * close button on the player overlay, binds the frame to a new display container and sends the
     * request.
     */
    private void requestAds(String adTagUrl) {
        BzLog.e(tag, "onAdEvent requestAds: " + adTagUrl);
        adFrame = new FrameLayout(activity);
        adFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        closeAdButton = LayoutInflater.from(activity).inflate(R.layout.btn_close_ads, adFrame, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final int margin = Utilities.dpToPx(activity, 4.0F);
        params.gravity = Gravity.LEFT;
        params.setMargins(margin, margin, 0, 0);
        closeAdButton.setLayoutParams(params);
        closeAdButton.setVisibility(View.INVISIBLE);
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeAfterAd();
            }
        });

        playerView.getOverlayFrameLayout().addView(adFrame);
        playerView.getOverlayFrameLayout().addView(closeAdButton);

        // Swallows clicks on the ad area.
        adFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        adDisplayContainer = imaFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(adFrame);

        AdsRequest request = imaFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                BzLog.i(tag, "onAdEvent getContentProgress " + isAdPlaying);
                // Reports not ready during ads, with no player, or before the duration is known;
                // otherwise it reports content position and duration in milliseconds.
                if (isAdPlaying || player == null || player.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }

                return new VideoProgressUpdate(player.getCurrentPosition(),
                        player.getDuration());
            }
        });

        adsLoader.requestAds(request);
        if (needAdNotice) {
            addAdNotice();
        }
    }

    /**
     * Always clears the previous ad state first; for super VIP users or an empty tag it stops
     * there.
     */
    private void startAds(String adTagUrl) {
        releaseAds();

        if (LoginObject.isSuperVIP(activity)) {
            return;
        }

        if (!TextUtils.isEmpty(adTagUrl)) {
            setupAdsLoader();
            requestAds(adTagUrl);
        }
    }

    /**
     * Reports open failure for the current pushId, clears it, and either dialog button closes the
     * panel and releases ads.
     */
    private void showLoadError(String message) {
        RequestUtils.sendSyntaxLog(activity, pushId, "open_fail");
        pushId = "";
        DialogUtils.showCancelableDialog(activity, message, new DialogUtils.DialogCallback() {
            @Override
            public void onNegative() {
                activity.closeVideoPanel();
                releaseAds();
            }

            @Override
            public void onPositive() {
                activity.closeVideoPanel();
                releaseAds();
            }
        }, true);
    }

    /**
     * Opens the quality sheet; fullscreen uses the landscape layout and dismisses on touch. It
     * does nothing without a quality list, as for live items.
     */
    @Override
    public void onStartPlay() {
        if (streamingList == null || streamingList.isEmpty()) {
            return;
        }

        dismissQualityDialog();
        qualityDialog = new CustomBottomSheetDialog(activity, R.style.style_dialog2);

        View contentView;
        if (isPlayerFullscreen()) {
            contentView = activity.getLayoutInflater().inflate(R.layout.layout_choose_quality_mv_land, null);
            qualityDialog.setDismissOnTouch(true);
        } else {
            contentView = activity.getLayoutInflater().inflate(R.layout.layout_choose_quality_mv, null);
            qualityDialog.setDismissOnTouch(false);
        }

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity));
        qualityAdapter = new StreamingAdapter(streamingList, this);
        qualityAdapter.setCompactMode(false);
        recyclerView.setAdapter(qualityAdapter);
        qualityAdapter.notifyDataSetChanged();

        qualityDialog.setContentView(contentView);
        qualityDialog.setCanceledOnTouchOutside(true);
        qualityDialog.setCancelable(true);
        qualityDialog.show();
    }

    @Override
    public void onStopPlay() {
        // Only pauses; position and source stay, so playback can be resumed.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public String getScreenName() {
        return "VideoPlayerFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_player;
    }

    /**
     * -1 when no item is loaded.
     */
    public long getMediaId() {
        if (currentMedia != null) {
            return currentMedia.getId();
        }

        return -1;
    }

    public View getPlayerView() {
        return playerView;
    }

    public boolean isPlayerFullscreen() {
        return playerView != null && playerView.isFullscreen();
    }

    /**
     * Rewinds and pauses instead of advancing; replayPending makes the next READY log the replay
     * and re-arm the end handling.
     */
    public void onPlaybackEnded() {
        setPlayerInteractive(false);
        if (player != null) {
            resetPlaybackPosition();
            player.seekTo(0);
            player.setPlayWhenReady(false);
        }
        replayPending = true;
        isPlaybackEnded = true;
    }

    public void maximizePlayer() {
        if (playerView != null) {
            playerView.setVideoPlayerMaximized(true);
            // Fast forward is restored only for seekable content outside ads.
            if (seekable && !isAdPlaying) {
                playerView.setEnableFastForward(true);
            }
        }
    }

    public void minimizePlayer() {
        if (playerView != null) {
            playerView.setVideoPlayerMaximized(false);
            playerView.hideController();
            playerView.setEnableFastForward(false);
        }
    }

    public void clearPlaylist() {
        playlist = null;
    }

    public void resetPlayerView() {
        if (playerView != null) {
            playerView.reset();
        }
    }

    /**
     * Returns if the activity is gone or the view is not created; with allowReset, the same item,
     * matched by positive id or identify, outside a playlist is ignored. Otherwise it finishes the
     * old item's log, releases player and ads, and resets per-item state. Type 401 plays or
     * fetches the stream URL, a permitted local file plays directly, and anything else loads media
     * info.
     */
    public void playMedia(AllModel media, boolean playNow, boolean allowReset) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (!viewCreated) {
            return;
        }

        // For example, calling again with allowReset true for the item already playing does
        // nothing.
        if (allowReset && currentMedia != null && media != null
                && ((media.getId() == currentMedia.getId() && media.getId() > 0)
                || (!TextUtils.isEmpty(currentMedia.getIdentify())
                && media.getIdentify().equals(currentMedia.getIdentify())))
                && playlist == null) {
            return;
        }

        autoNext = PrefsManager.openAppPrefs(activity).getBoolean("PREF_AUTO_NEXT_VIDEO", true);
        if (currentRequest != null) {
            currentRequest.cancel();
        }

        if (currentMedia != null && player != null && tracker != null) {
            MediaLogModel model = App.getMediaLog();
            if (model != null) {
                model.setSeek(tracker.isBuffering());
                model.setPercentListen((int) player.getCurrentPosition() / 1000);
                model.setBuffer(tracker.getBufferingInfo());
                model.setTime(tracker.getStatsSummary());
                // If the logged duration equals the tracker position in seconds, the old item gets
                // action 3 after a replay, else 2; any other case gets action 1.
                if (model.getDuration() == tracker.getPosition() / 1000) {
                    model.setAction(isReplay ? 3 : 2);
                    BzLog.e(tag, "setupVideo: " + isReplay);
                } else {
                    model.setAction(1);
                    BzLog.e(tag, "setupVideo: IGNORE");
                }
            }
        }

        isAutoPlay = playNow;
        currentMedia = media;
        // The player is released and rebuilt for every item, so each starts with a new track
        // selector.
        releasePlayer();
        releaseAds();
        isPlaybackEnded = false;
        isFirstPlayback = true;
        replayPending = false;
        errorCount = 0;
        tracker.reset();
        playerView.setControllerListener(this);
        playerView.requestFocus();
        playerView.clearContent();

        // A null item hides the player and stops here.
        if (currentMedia == null) {
            if (getPlayerView() != null) {
                getPlayerView().setVisibility(View.GONE);
            }

            setPlayerInteractive(false);
            pushId = "";
            return;
        }

        pushId = currentMedia.getIdentifyPush();
        if (getPlayerView() != null) {
            getPlayerView().setVisibility(View.VISIBLE);
        }
        playerView.setSeekBar(activity.getSeekBar());
        playerView.requestFocus();
        Utilities.showVipToast(activity);
        tracker.markConnectStart();
        tracker.setSourceId(currentMedia.getId());
        tracker.setRetryCount(currentMedia.getType());
        tracker.onDataReceived(LoginObject.getId(activity));
        // Both flags are consumed by the first READY state of the new item.
        pendingReadyLog = true;
        isOpening = true;
        initPlayer();
        updateControls();
        playerView.showLoading(true);
        AnalyticsHelper.trackModel("PLAYER_VIEW_VIDEO", currentMedia);
        if (401 == currentMedia.getType()) {
            if (TextUtils.isEmpty(currentMedia.getMediaUrl())) {
                // An empty stream URL gets a fixed default and goes through the link fetch.
                currentMedia.setMediaUrl("http://streaming.example/livetv?source=wap");
                fetchMediaLinks(currentMedia.getMediaUrl());
            } else {
                currentQuality = "auto";
                playUrl(currentMedia.getMediaUrl());
            }
        } else {
            // A local copy is used only with storage permission; otherwise the info request runs.
            if (!TextUtils.isEmpty(currentMedia.getLocalUrl())
                    && PermissionHelper.isStoragePermissionGranted(activity)) {
                playUrl(currentMedia.getLocalUrl());
            } else {
                loadMediaInfo(currentMedia);
            }
        }
    }

    @Override
    public void onStreamingSelected(StreamingModel model) {
        // Picking the quality already selected only closes the dialog.
        if (!model.getKey().equals(selectedQuality)) {
            selectQuality(model.getKey());
        }

        dismissQualityDialog();
    }

    /**
     * Stores the playlist and plays the item at its current position with allowReset false, so
     * even the current item restarts; a null or empty playlist closes the panel.
     */
    public void playPlaylist(VideoPlayerModel newPlaylist, boolean playNow) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (!viewCreated) {
            return;
        }

        playlist = newPlaylist;
        isAutoPlay = playNow;
        if (playlist == null || playlist.getVideoList().isEmpty()) {
            activity.closeVideoPanel();
            return;
        }

        AllModel firstMedia = playlist.getVideoList().get(playlist.getCurrentPosition());
        playMedia(firstMedia, playNow, false);

        if (playNow) {
            RequestUtils.sendMediaLogModel(activity, playlist.getParentId(),
                    playlist.getParentType(), playNow, false, null);
        }
    }

    /**
     * Starts the ad break whose position string equals the marker; positions after the first also
     * show the notice. For example, marker "590000" at index 1 sets needAdNotice and starts ads.
     */
    @Override
    public void onTitleChanged(String positionMarker) {
        if (adPositions != null && !adPositions.isEmpty()) {
            for (int i = 0; i < adPositions.size(); i++) {
                if (positionMarker.equals(adPositions.get(i))) {
                    if (i > 0) {
                        needAdNotice = true;
                    }
                    startAds(adLink);
                }
            }
        }
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        activity.toggleFullScreen(isFullscreen);
    }

    /**
     * The bandwidth meter is attached only on request; the manifest factories in buildMediaSource
     * pass false.
     */
    DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return Utilities.buildDataSourceFactory(activity, useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * Focus and keep-screen-on follow whether the player should respond, so a paused or ended
     * player lets the screen turn off.
     */
    public void setPlayerInteractive(boolean isInteractive) {
        if (playerView != null) {
            playerView.setFocusable(isInteractive);
            playerView.setKeepScreenOn(isInteractive);
        }
    }

    public void setControlsVisible(boolean isVisible) {
        if (playerView != null) {
            playerView.setControlsVisible(isVisible);
        }
    }

    public void setPlayerBackground(String url) {
        if (playerView != null) {
            playerView.setBackground(url);
        }
    }

    /**
     * Requests by positive id, else by identify; with neither, the error dialog shows. The request
     * is kept in currentRequest so playMedia can cancel it.
     */
    public void loadMediaInfo(AllModel media) {
        if (media == null) {
            return;
        }

        if (media.getId() > 0) {
            isReplay = false;
            tracker.markConnectEnd();
            currentRequest = new ApiClient(activity)
                    .getVideoInfo(media.getId(), videoInfoListener, videoInfoErrorListener);
        } else {
            if (TextUtils.isEmpty(media.getIdentify())) {
                showLoadError(media.getType() == 401
                        ? activity.getString(R.string.get_keengtv_info_null)
                        : activity.getString(R.string.get_video_info_null));
            } else {
                isReplay = false;
                tracker.markConnectEnd();
                currentRequest = new ApiClient(activity)
                        .getVideoInfoByIdentify(media.getIdentify(), videoInfoListener, videoInfoErrorListener);
            }
        }
    }

    @Override
    public void onSkipNext() {
        // Forwards the current item to the activity.
        activity.onModelDownload(currentMedia);
    }

    @Override
    public void onSkipPrevious() {
        activity.minimizeVideoPanel();
    }

    @Override
    public void onRepeat() {
        activity.onAllModelClick(currentMedia);
    }

    /**
     * Sets shared state: a bandwidth-metered data source factory, the main handler, a process-wide
     * cookie handler and the tracker, which must exist before playMedia runs. The cookie manager
     * is new on every call, so the default handler is always replaced.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adObjects = new ArrayList<>();
        dataSourceFactory = createDataSourceFactory(true);
        handler = new Handler();
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        playInBackground = PrefsManager.openAppPrefs(activity).getBoolean("PREF_PLAY_VIDEO_BACKGROUND", false);
        tracker = new MediaPlaybackStats(activity, "video");

        // A media item passed in before the view existed is played now.
        if (currentMedia != null) {
            playMedia(currentMedia, isAutoPlay, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        playerView = (PlayerView) rootView.findViewById(R.id.player_view);
        return rootView;
    }

    /**
     * Resets the activity play count so ad frequency counting restarts, releases ads and player,
     * and clears the shared instance so getInstance creates a new fragment.
     */
    @Override
    public void onDestroy() {
        activity.videoPlayCount = 0;
        BzLog.i(tag, "onDestroy: ");
        releaseAds();
        releasePlayer();
        playerEventListener = null;
        bandwidthMeter = null;
        cookieManager = null;
        if (qualityAdapter != null) {
            qualityAdapter.setListener(null);
        }
        dataSourceFactory = null;
        handler = null;
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // Ignored
    }

    /**
     * Calls onPause and onResume directly; the flag is set first, so onPause does not stop the
     * content but isResumed becomes false until the dialog closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogSendCommentEvent event) {
        BzLog.i(tag, "onEvent: " + event);
        if (event != null) {
            if (event.isShowDialogSendComment()) {
                commentDialogShowing = true;
                onPause();
            } else if (event.isDismissDialogSendComment()) {
                commentDialogShowing = false;
                onResume();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FavoriteEvent event) {
        if (event != null && playerView != null) {
            playerView.setFavorite(event.isLike());
        }
    }

    /**
     * Applies type 1 to autoNext or type 2 to background play only when the view exists, and in
     * every non-null case removes the sticky event so it is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SettingEvent event) {
        BzLog.i(tag, "onEvent " + event);
        if (event != null) {
            if (viewCreated) {
                switch (event.getType()) {
                    case 1:
                        autoNext = event.isAutoNext();
                        break;
                    case 2:
                        playInBackground = event.isPlayBackground();
                        break;
                }
            }
            EventBusHelper.removeStickyEvent(event);
        }
    }

    @Override
    public void onLoadCanceled(int trackType, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // Ignored
    }

    @Override
    public void onLoadCompleted(int trackType, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // Ignored
    }

    @Override
    public void onLoadError(int trackType, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException e, boolean wasCanceled) {
        // Ignored
    }

    @Override
    public void onLoadStarted(int trackType, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // Ignored
    }

    @Override
    public void onMediaPeriodCreated(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        // Ignored
    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        // Ignored
    }

    /**
     * Stops playback unless background play is on, it is already paused, or the comment dialog is
     * open; pausedByApp tells onResume to restart it.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        tracker.onPlayerStop();

        if (!playInBackground && player != null && player.getPlayWhenReady() && !commentDialogShowing) {
            player.setPlayWhenReady(false);
            pausedByApp = true;
        }

        setPlayerInteractive(false);
    }

    @Override
    public void onReadingStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        // Ignored
    }

    /**
     * Handles the storage request from playUrl, which uses code 37: a grant replays currentUrl, a
     * denial closes the panel.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 37) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])
                        || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        playUrl(currentUrl);
                    } else {
                        ToastUtils.showToast(activity, R.string.storage_permission_denied);
                        activity.closeVideoPanel();
                    }
                    return;
                }
            }
        }
    }

    /**
     * A running ad is resumed and nothing else happens; otherwise content restarts only if onPause
     * paused it.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (isAdPlaying) {
            if (adsManager != null) {
                adsManager.resume();
                return;
            }
        }
        tracker.onPlayerStart();
        if (pausedByApp) {
            pausedByApp = false;
            if (player != null) {
                if (playerView != null && activity.isVideoMaximized()) {
                    playerView.showController();
                }
                player.setPlayWhenReady(true);
            }
        }

        if (player != null && playerView != null) {
            playerView.hideController();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is bound to start and stop, so events are missed while stopped except the
        // sticky SettingEvent, which EventBus delivers on register.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onUpstreamDiscarded(int trackType, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // Ignored
    }

    @Override
    public void onVisibilityChange(int visibility) {
    }

    @Override
    public void preparePlayback() {
    }

    /**
     * Acts only after a natural end: counts the play, then rebuilds positions and starts ads at
     * once if the new count is an ad play.
     */
    @Override
    public void onReplay() {
        if (isEndReached) {
            isReplay = true;
            activity.videoPlayCount++;
            playerView.setIdle(false);
            if (adFrequency > 0) {
                prepareAdPositions();
                startAds(adLink);
            }
        }
    }

    /**
     * Does nothing when download is off in config; a store release shows the config message
     * instead of handing the item to the activity.
     */
    @Override
    public void onClose() {
        if (ConfigDao.getInstance().isOffDownload()) {
            return;
        }

        if (ConfigDao.getInstance().isStoreRelease()) {
            ToastUtils.showToast(activity, ConfigDao.getInstance().getMsgOffFunction());
        } else {
            activity.onAllModelLoaded(currentMedia);
        }
    }
}
