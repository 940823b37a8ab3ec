/*
 * Plays a queue of songs held in a PlayingList through one reused MediaPlayer, and reports every
 * state change to registered PlaybackListeners, the home-screen widget and a media-style
 * notification. A queue arrives through setPlayingList or setPlayingListAndStart; when its song
 * list is empty, loadPlayingDetail fetches the songs from the server, and the reply handlers fill
 * the list and call playModel. playModel and playSongAt reset the player, pick a local file or a
 * stream URL and call prepareAsync; onPrepared then starts playback and the progress timer, and
 * onCompletion picks the next song from repeatMode and the error-retry flags. The integer
 * playState, currentIndex, failCount and errorRetry are shared by all of these paths and must be
 * kept in step. Broadcast receivers, audio-focus callbacks and phone-state changes pause and
 * resume playback, and sendTurnOffBroadcast tears the queue down and stops the service.
 */
package com.jalrolix.keeng.media.player.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.player.AudioPlayerActivity;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.app.IMService;
import com.jalrolix.keeng.event.ClickUrlEvent;
import com.jalrolix.keeng.event.PlaySongEvent;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.MediaPlaybackStats;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.media.player.PlayerWidget4x1;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.ErrorMessage;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaLogModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.api.AccountApi;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.RestfulRequest;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.AlbumResponse;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.PlaylistResponse;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.receiver.MediaButtonControlReceiver;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.DateTimeUtils;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base service that plays the audio queue.
 */
public abstract class PlayMusicServiceBase extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnInfoListener {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name; initMediaSession
     * declares a local variable with the same name that hides this field inside that method.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * Static, so a single value is shared by every instance of this class and its subclasses. It
     * holds the local path or stream URL last passed to setDataSource, and resetPlayingState
     * clears it back to empty.
     */
    private static String currentUrl = "";
    /**
     * Created by initMediaSession each time initPlayer builds a new MediaPlayer and released in
     * onDestroy; buildNotification attaches its token to the media style only below API 29.
     */
    private MediaSessionCompat mediaSession;
    /**
     * Built lazily on the first toggle message and then reused, so every press cancels and
     * restarts the same 800 ms countdown.
     */
    private ToggleTimer toggleTimer;
    /**
     * Set by registerMediaButton; onDestroy passes it to unregisterMediaButtonEventReceiver.
     */
    private ComponentName mediaButtonReceiver;
    /**
     * Filled in by phoneStateReceiver on each phone-state broadcast, so it stays null until the
     * first call event arrives.
     */
    private android.telephony.TelephonyManager telephonyManager;
    /**
     * Last call state seen by phoneStateReceiver; onPrepared only starts playback while this is
     * CALL_STATE_IDLE, so a song that finishes preparing during a call waits silently.
     */
    private int callState = android.telephony.TelephonyManager.CALL_STATE_IDLE;
    // 0 stopped, 2/3 preparing, 4 prepared, 5 playing, 6 paused
    private int playState = 0;
    /**
     * Set by rememberResumeState just before a pause caused by a call or by losing audio focus.
     * The next idle call state or focus gain reads it once, clears it and resumes;
     * sendTurnOffBroadcast also clears it.
     */
    private boolean resumeAfterCall = false;
    /**
     * Obtained in onCreate; requestAudioFocus does nothing while it is null.
     */
    private AudioManager audioManager;
    /**
     * The single player for every song: it is reset and given a new data source for each song
     * instead of being recreated, and it is null only before initPlayer runs or after
     * releasePlayer.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The current queue. getSongList returns this object's own list, so edits made through
     * getSongList change the queue itself. Null means nothing is loaded, and most public methods
     * return early in that case.
     */
    PlayingList playingList = null;
    /**
     * Set by onError so that the following onCompletion replays the current song instead of
     * advancing; playSongAt and playModel clear it whenever a song starts.
     */
    private boolean errorRetry = false;
    /**
     * Counts delayed retries of a failing song; once it is above 1 when onCompletion runs,
     * retrying stops and the counter goes back to 0.
     */
    private int errorCount = 0;
    /**
     * Position of the current song in getSongList; wrap-around, shuffle and removal all adjust it.
     */
    private int currentIndex = 0;
    // 0 off, 1 repeat one, 2 shuffle
    private int repeatMode = 0;
    /**
     * The most recent server request; resetPlayingState cancels it so a late reply cannot refill a
     * queue that has just been replaced.
     */
    private RestfulRequest apiRequest;
    /**
     * Walked by index in notifyListeners. The same listener can be added more than once and is
     * then called once per entry.
     */
    private List<PlaybackListener> listeners = new ArrayList<PlaybackListener>();
    /**
     * Consecutive songs that failed to load or play. When it reaches the queue size, playSongAt,
     * playModel and skipOnError call stop() instead of trying another song; a completion without
     * an error sets it back to 0.
     */
    private int failCount = 0;
    /**
     * Last text passed to showMessage, delivered to listeners by event type 42.
     */
    private String message = "";
    /**
     * Number of toggle messages received while the ToggleTimer window is open;
     * ToggleTimer.onFinish acts on the total and sets it back to 0.
     */
    private int toggleAction = 0;
    /**
     * Latest buffering percentage reported by the player; set to 100 for a local file, which also
     * decides the repeat-one branch in onCompletion.
     */
    private int bufferPercent = 0;
    private AllModel currentSong = null;
    /**
     * Duration in milliseconds from onPrepared; it stays 0 while a song is preparing and is used
     * to turn the position into the progress percentage.
     */
    private int duration = 0;
    /**
     * Allows one token renewal per mix-playlist load; either renewal callback sets it, and the
     * next reply carrying data clears it.
     */
    private boolean tokenRefreshing = false;
    /**
     * Set back to false by playSongAt, playModel and the repeat-one branch of onCompletion.
     */
    public boolean wasStopped = false;
    /**
     * Set back to 0 at each song start.
     */
    public int seekPosition = 0;
    public boolean isLoading = false;
    /**
     * True only between onPrepared and the next song start or reset; playModel does not clear it.
     */
    private boolean prepared = false;
    /**
     * Created in onCreate before initPlayer; it gathers connect, start, seek and buffering
     * timestamps for the media and user logs.
     */
    MediaPlaybackStats playbackTracker;
    /**
     * Set through setPlayingFlag; the next buffering-end entry records it as 1 or 0 and then
     * clears it.
     */
    private boolean autoResumeFlag;

    /**
     * Shared network-failure handler for the playlist, album and ranking requests: it shows the
     * load-fail text and shuts the service down through sendTurnOffBroadcast.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            showMessage(getString(R.string.load_fail));
            sendTurnOffBroadcast(false);
        }
    };
    /**
     * Registered in onCreate for the app action broadcast; it only reacts when the action extra is
     * 150, and then dispatches on the message extra.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("com.vttm.keeng.action.name", 0);
            int message = 0;
            if (action == 150) {
                message = intent.getIntExtra("com.vttm.keeng.action.message",
                        0);
                switch (message) {
                    case 151:
                        BzLog.logWarningTagged(tag, "MESS_MEDIA_PLAYER_CONTROLLER_NEXT");
                        playNext();
                        break;
                    case 152:
                        playPrevious();
                        BzLog.logWarningTagged(tag, "MESS_MEDIA_PLAYER_CONTROLLER_PREV");
                        break;
                    case 153:
                        BzLog.logWarningTagged(tag, "MESS_MEDIA_PLAYER_CONTROLLER_TOGLE");
                        // Each toggle press cancels and restarts an 800 ms countdown and bumps
                        // toggleAction, so presses less than 800 ms apart add up: one press
                        // toggles play and pause, two go to the next song, three to the previous
                        // one. For example, two presses 300 ms apart give toggleAction 2, and
                        // playNext runs 800 ms after the second press.
                        if (toggleTimer == null) {
                            toggleTimer = new ToggleTimer(800, 800);
                        }
                        toggleTimer.cancel();
                        toggleAction++;
                        toggleTimer.setAction(toggleAction);
                        toggleTimer.start();
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Ticks every 500 ms for up to 300000 ms, and onFinish starts it again, so it keeps ticking
     * until cancelled. onPrepared starts it and onDestroy cancels it.
     */
    private CountDownTimer progressTimer = new CountDownTimer(
            300000L, 500L) {

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Ticks outside state 5 are ignored, so nothing is reported while preparing or
                // paused even though the timer keeps running.
                if (mediaPlayer == null || playState != 5) {
                    return;
                }
                // Audio focus is requested again on every tick while playing.
                requestAudioFocus();
                if (duration >= 0 && mediaPlayer.getCurrentPosition() >= 0) {
                    // Event 40 sends each listener DateTimeUtils.percentage of the current
                    // position against duration.
                    notifyListeners(40);
                }
            } catch (Exception e) {
                ExceptionUtils.logException(tag, e);
            }
        }

        @Override
        public void onFinish() {
            // Restarting the same countdown makes the 500 ms ticks continue past the five-minute
            // span.
            start();
        }
    };
    /**
     * Shared by loadSongById and loadSongByIdentify. Either renewal callback sets it, after which
     * a further wrong-token reply is handled as an ordinary error; only a successful loadSongById
     * reply clears it.
     */
    private boolean tokenRetryFlag = false;
    /**
     * Registered in onCreate for ACTION_PHONE_STATE_CHANGED. It reads the current state from
     * TelephonyManager rather than from the intent extras.
     */
    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            telephonyManager = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int state = telephonyManager.getCallState();
            switch (state) {
                case android.telephony.TelephonyManager.CALL_STATE_IDLE:
                    BzLog.logTagged(tag, "callPhoneReceiver CALL_STATE_IDLE: "
                            + state);
                    callState = android.telephony.TelephonyManager.CALL_STATE_IDLE;
                    // Playback resumes only if it was playing when the call rang or went off-hook.
                    if (resumeAfterCall) {
                        resumeAfterCall = false;
                        play();
                    }
                    break;
                case android.telephony.TelephonyManager.CALL_STATE_RINGING:
                    BzLog.logTagged(tag, "callPhoneReceiver CALL_STATE_RINGING: "
                            + state);
                    callState = android.telephony.TelephonyManager.CALL_STATE_RINGING;
                    if (mediaPlayer != null && isPlaying()) {
                        // rememberResumeState must run before pause, because pause moves playState
                        // to 6 and isPlaying would then read false.
                        rememberResumeState();
                        pause();
                    }
                    break;
                case android.telephony.TelephonyManager.CALL_STATE_OFFHOOK:
                    BzLog.logTagged(tag, "callPhoneReceiver CALL_STATE_OFFHOOK: "
                            + state);
                    callState = android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
                    if (mediaPlayer != null && isPlaying()) {
                        rememberResumeState();
                        pause();
                    }
                    break;
                default:
                    BzLog.logTagged(tag, "callPhoneReceiver default state: "
                            + state);
                    break;
            }
        }
    };
    /**
     * This field and the three below are recorded by requestPlayingInfo only when typePlay is 1,
     * and are read through getPlaySource, isPlayWithNotify, isLogFlag and getPlayingId.
     */
    int playSource = 0;
    boolean playWithNotify = false;
    boolean logFlag = false;
    long playingId = 0;

    /**
     * Fetches a mix, shuffles it, keeps at most 20 entries and replaces playingList with a new
     * full-data queue tagged with the mix source, then plays from index 0. A wrong-token reply
     * renews the session token once and retries after 750 ms. Empty data or a network failure logs
     * open_fail against the push identifier, shows a message and shuts the service down.
     */
    private void loadMixPlaylist() {
        apiRequest = new KeengApiClient(this).getMixPlaylist(
                new Response.Listener<AllModelResponse>() {

                    @Override
                    public void onResponse(AllModelResponse response) {
                        playbackTracker.markPlayStart();
                        if (response.getData() != null) {
                            tokenRefreshing = false;
                            List<AllModel> plSongList = response.getData();
                            if (!plSongList.isEmpty()) {
                                // Seeding from nanoTime gives a different order on each load; for
                                // example, 35 returned songs are shuffled and then cut to the
                                // first 20.
                                long seed = System.nanoTime();
                                Collections.shuffle(plSongList, new Random(seed));
                                int total = plSongList.size();
                                if (total > 20) {
                                    total = 20;
                                }
                                // The old push identifier is read before playingList is replaced,
                                // so the success log is tied to the queue that asked for the mix;
                                // playingList is expected to be non-null here, as
                                // loadPlayingDetail has just set it.
                                String oldPush = playingList.getIdentifyPush();
                                playingList = new PlayingList(plSongList.subList(0, total),
                                        PlayingList.TYPE_FULL_DATA, MediaLogModel.SRC_MIX);
                                notifyListeners(53);
                                RequestUtils.sendSyntaxLog(getApplicationContext(), oldPush, "open_success");
                                playingList.setIdentifyPush("");
                                // The new queue's song list is cleared and refilled with only the
                                // playable songs from the same 20 entries, so its length can be
                                // below 20.
                                if (getSongList() != null) {
                                    getSongList().clear();
                                }
                                getSongList().addAll(Utilities.filterPlayableSongs(null, plSongList.subList(0,
                                        total)));
                                playModel(null, 0, false);
                            } else {
                                if (playingList != null) {
                                    RequestUtils.sendSyntaxLog(getApplicationContext(),
                                            playingList.getIdentifyPush(), "open_fail");
                                    playingList.setIdentifyPush("");
                                }
                                handleError(response.getError());
                            }
                        } else {
                            if (response.getError() != null && response.getError()
                                    .isWrongtoken() && !tokenRefreshing) {
                                new AccountApi(getApplicationContext()).renewToken
                                        (false, new Response.Listener<RestCommandResult>() {
                                    @Override
                                    public void onResponse(
                                            RestCommandResult result) {
                                        tokenRefreshing = true;
                                        // A renewal reply without a token ends here: nothing is
                                        // retried and no message is shown.
                                        if (result == null || TextUtils
                                                .isEmpty(result.getData())) {
                                            return;
                                        }
                                        LoginObject
                                                .updateSessionToken(
                                                        getApplicationContext(),
                                                        result.getData());
                                        // The new token is saved first, and the reload is posted
                                        // 750 ms later on a Handler bound to the current thread's
                                        // Looper.
                                        new Handler()
                                                .postDelayed(
                                                        new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                loadMixPlaylist();
                                                            }
                                                        }, 750);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Marking the refresh as spent here as well keeps a failed
                                        // renewal from being attempted again by the same load.
                                        tokenRefreshing = true;
                                        BzLog.logResponseError(
                                                tag, error);
                                        showMessage(getString(R.string.load_fail));
                                        sendTurnOffBroadcast(false);
                                    }
                                });
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (playingList != null) {
                            RequestUtils.sendSyntaxLog(getApplicationContext(), playingList.getIdentifyPush(),
                                    "open_fail");
                            playingList.setIdentifyPush("");
                        }
                        showMessage(getString(R.string.load_fail));
                        sendTurnOffBroadcast(false);
                    }
                });
    }

    // Loads a single song by its id
    private void loadSongById() {
        // Fetches one song by the queue id and builds the queue from it: the song itself goes
        // first, followed by its related songs that pass the playability filter. A wrong-token
        // reply renews the token once and retries; other failures log open_fail, show a message
        // and shut the service down.
        apiRequest = new KeengApiClient(this).getSongById(playingList.getId(), new Response.Listener<AlbumResponse>() {

            @Override
            public void onResponse(AlbumResponse response) {
                playbackTracker.markPlayStart();
                // Logs the request time as play-start minus connect-end in milliseconds; the error
                // path logs -1 in that slot.
                Utilities.saveUserLog("getSong", "/KeengWSRestful/ws/common/getSong", playbackTracker.getConnectEndTime(), LoginObject.getId(getApplicationContext()), playbackTracker.getPlayStartTime() - playbackTracker.getConnectEndTime());
                if (response.getData() != null) {
                    tokenRetryFlag = false;
                    AllModel sdInfo = response.getData();
                    // Marking the returned item as type 1 makes requestPlayingInfo treat it as a
                    // single song when playback starts.
                    sdInfo.type = 1;
                    List<AllModel> queueSongs = new ArrayList<>();
                    // The related songs are copied and filtered before the item's nested list is
                    // cleared, then the item is inserted at index 0 without filtering; five
                    // related songs of which four are playable give a queue of five with the
                    // requested song first.
                    queueSongs.addAll(sdInfo.getSongList());
                    queueSongs = Utilities.filterPlayableSongs(null, queueSongs);
                    sdInfo.getSongList().clear();
                    sdInfo.setSource(playingList.getSource());
                    queueSongs.add(0, sdInfo);
                    ConvertHelper.assignRotatingImages(queueSongs);
                    // Appended rather than replaced; when reached from setPlayingList through
                    // loadPlayingDetail the list was empty beforehand.
                    getSongList().addAll(queueSongs);
                    playingList.setName(sdInfo.getName());
                    // A singer already carried by the queue is kept; only a missing one is taken
                    // from the song.
                    if (TextUtils.isEmpty(playingList.getSinger())) {
                        playingList.setSinger(sdInfo.getSinger());
                    }
                    notifyListeners(53);
                    RequestUtils.sendSyntaxLog(getApplicationContext(), playingList.getIdentifyPush(),
                            "open_success");
                    playingList.setIdentifyPush("");
                    // Passing the song itself lets playModel decide from its typeView whether to
                    // prepare audio or post a ClickUrlEvent.
                    playModel(sdInfo, 0, true);
                } else {
                    if (response.getError() != null && response.getError().isWrongtoken() && !tokenRetryFlag) {
                        new AccountApi(getApplicationContext()).renewToken(false, new Response.Listener<RestCommandResult>() {
                            @Override
                            public void onResponse(RestCommandResult result) {
                                tokenRetryFlag = true;
                                if (result == null || TextUtils.isEmpty(result.getData())) {
                                    return;
                                }
                                LoginObject.updateSessionToken(getApplicationContext(),
                                        result.getData());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadSongById();
                                    }
                                }, 750);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                tokenRetryFlag = true;
                                BzLog.logResponseError(tag, error);
                                showMessage(getString(R.string.load_fail));
                                sendTurnOffBroadcast(false);
                            }
                        });
                    } else {
                        RequestUtils.sendSyntaxLog(getApplicationContext(), playingList.getIdentifyPush(), "open_fail");
                        playingList.setIdentifyPush("");
                        handleError(response.getError());
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utilities.saveUserLog("getSong", "/KeengWSRestful/ws/common/getSong", playbackTracker.getConnectEndTime(), LoginObject.getId(getApplicationContext()), -1);
                if (playingList != null) {
                    RequestUtils.sendSyntaxLog(getApplicationContext(), playingList.getIdentifyPush(),
                            "open_fail");
                    playingList.setIdentifyPush("");
                }
                showMessage(getString(R.string.load_fail));
                sendTurnOffBroadcast(false);
            }
        });
    }

    // Loads a single song by its identify code
    private void loadSongByIdentify() {

        // Same flow as loadSongById but keyed by the identify string. Here the filter runs after
        // the requested song has been inserted at index 0, so the head item can itself be filtered
        // out, and a successful reply does not clear tokenRetryFlag.
        apiRequest = new KeengApiClient(this).getSongByIdentify(playingList.getIdentify(), new Response.Listener<AlbumResponse>() {

            @Override
            public void onResponse(AlbumResponse response) {
                playbackTracker.markPlayStart();
                Utilities.saveUserLog("getSong", "/KeengWSRestful/ws/common/getSong", playbackTracker.getConnectEndTime(), LoginObject.getId(getApplicationContext()), playbackTracker.getPlayStartTime() - playbackTracker.getConnectEndTime());
                if (response.getData() != null) {


                    AllModel sdInfo = response.getData();
                    sdInfo.type = 1;
                    List<AllModel> queueSongs = new ArrayList<>();
                    queueSongs.addAll(sdInfo.getSongList());
                    sdInfo.getSongList().clear();
                    sdInfo.setSource(playingList.getSource());
                    queueSongs.add(0, sdInfo);
                    ConvertHelper.assignRotatingImages(queueSongs);
                    // Filtering after assignRotatingImages means images are assigned to entries
                    // that may then be dropped from the queue.
                    queueSongs = Utilities.filterPlayableSongs(null, queueSongs);
                    getSongList().addAll(queueSongs);
                    playingList.setName(sdInfo.getName());
                    if (TextUtils.isEmpty(playingList.getSinger())) {
                        playingList.setSinger(sdInfo.getSinger());
                    }
                    notifyListeners(53);
                    RequestUtils.sendSyntaxLog(getApplicationContext(), playingList.getIdentifyPush(),
                            "open_success");
                    playingList.setIdentifyPush("");
                    playModel(sdInfo, 0, true);
                } else {
                    if (response.getError() != null && response.getError().isWrongtoken() && !tokenRetryFlag) {
                        new AccountApi(getApplicationContext()).renewToken(false, new Response.Listener<RestCommandResult>() {
                            @Override
                            public void onResponse(RestCommandResult result) {
                                tokenRetryFlag = true;
                                if (result == null || TextUtils.isEmpty(result.getData())) {
                                    return;
                                }
                                LoginObject.updateSessionToken(getApplicationContext(),
                                        result.getData());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadSongByIdentify();
                                    }
                                }, 750);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                tokenRetryFlag = true;
                                BzLog.logResponseError(tag, error);
                                showMessage(getString(R.string.load_fail));
                                sendTurnOffBroadcast(false);
                            }
                        });
                    } else {
                        if (playingList != null) {
                            RequestUtils.sendSyntaxLog(getApplicationContext(), playingList.getIdentifyPush(), "open_fail");
                            playingList.setIdentifyPush("");
                        }
                        handleError(response.getError());
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utilities.saveUserLog("getSong", "/KeengWSRestful/ws/common/getSong", playbackTracker.getConnectEndTime(), LoginObject.getId(getApplicationContext()), -1);
                if (playingList != null) {
                    RequestUtils.sendSyntaxLog(getApplicationContext(), playingList.getIdentifyPush(),
                            "open_fail");
                    playingList.setIdentifyPush("");
                }
                showMessage(getString(R.string.load_fail));
                sendTurnOffBroadcast(false);
            }
        });
    }

    /**
     * Creates a media session bound to MediaButtonControlReceiver, sets the media-button and
     * transport-control flags and activates it. Construction or activation errors are only logged,
     * so mediaSession can be left null and later code must check for that.
     */
    private void initMediaSession() {
        try {
            String tag = "Mocha";
            ComponentName mbrName = new ComponentName(this, MediaButtonControlReceiver.class);
            mediaSession = new MediaSessionCompat(this, tag, mbrName, null);
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onPlay() {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onStop() {
                }

                @Override
                public void onSkipToNext() {
                }

                @Override
                public void onSkipToPrevious() {
                }

                @Override
                public void onSeekTo(long pos) {
                }
            });
            mediaSession.setFlags(
                    MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                            MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setActive(true);
        } catch (IllegalStateException e) {
            BzLog.logDebugTagged(tag, "MediaSessionCompat IllegalStateException Error");
        } catch (RuntimeException e) {
            BzLog.logDebugTagged(tag, "MediaSessionCompat RuntimeException Error");
        }
    }

    /**
     * Builds the media notification for model, or returns null when model is null. Its buttons
     * send previous (103), play or pause (101), next (102) and close (107) actions to
     * PlayMusicService, and dismissing the notification sends 108; processWidgetAction handles
     * these codes.
     */
    private Notification buildNotification(Bitmap bitmap, AllModel model) {
        if (model == null)
            return null;
        boolean playing = isPlaying();
        // The button shows pause while playing and play otherwise, so the notification has to be
        // rebuilt after every state change; play, pause and stop all call updateNotification for
        // that reason.
        int playPause = playing ? R.drawable.exo_controls_pause : R.drawable.exo_controls_play;
        Intent notificationIntent = new Intent(this, AudioPlayerActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent for opening the
        // player screen, and FLAG_IMMUTABLE is required when targeting API 31 or higher.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 9123,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channelID = App.getInstance().getNotificationChannelId(2147483646);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(bitmap);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(model.getName());
        builder.setContentText(model.getSinger());
        builder.addAction(R.drawable.exo_icon_previous, "",
                PendingIntent.getService(this, 3, buildActionIntent(103),
                        PendingIntent.FLAG_IMMUTABLE));
        builder.addAction(playPause, "", PendingIntent.getService(this, 2,
                buildActionIntent(101),
                PendingIntent.FLAG_IMMUTABLE));
        builder.addAction(R.drawable.exo_icon_next, "", PendingIntent.getService(this, 1, buildActionIntent(102),
                PendingIntent.FLAG_IMMUTABLE));
        builder.addAction(R.drawable.ic_close_black_18dp, "",
                PendingIntent.getService(this, 4, buildActionIntent(107),
                        PendingIntent.FLAG_IMMUTABLE));
        builder.setDeleteIntent(PendingIntent.getService(this, 4, buildActionIntent(108), PendingIntent.FLAG_IMMUTABLE));
        // Ongoing only while playing, so the user can swipe the notification away once playback is
        // paused.
        builder.setOngoing(playing);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
            // The session token is attached only below API 29 and only when initMediaSession
            // succeeded.
            if (Build.VERSION.SDK_INT < 29 && mediaSession != null) {
                style.setMediaSession(mediaSession.getSessionToken());

            }
            // Indexes 0 to 3 match the four addAction calls in order: previous, play or pause,
            // next, close.
            style.setShowActionsInCompactView(0, 1, 2, 3);

            builder.setStyle(style);
        }
        // The accent colour is the artwork's dark muted Palette colour, falling back to the fixed
        // hex value when the Palette finds none.
        if (bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String colorHex = "#403f4d";
            builder.setColor(androidx.palette.graphics.Palette.from(bitmap).generate().getDarkMutedColor(Color.parseColor(colorHex)));
        }
        Notification notification = builder.build();
        notification.tickerText = model.getName();
        return notification;
    }

    /**
     * A null error skips the message but still shuts the service down.
     */
    private void handleError(ErrorMessage error) {
        if (error != null) {
            showMessage(error.getMessage());
        }
        sendTurnOffBroadcast(false);
    }

    /**
     * Draws uniformly from 0 to size minus 1 and draws again whenever the result equals index, so
     * shuffle never repeats the current song back to back. A queue of one or none gives 0; with
     * size 3 and index 1 the result is 0 or 2.
     */
    private int getRandomIndex(int index) {
        if (getSongList().size() <= 1) {
            return 0;
        }
        int min = 0;
        int max = getSongList().size() - 1;
        Random rand = new Random();
        int newIndex = rand.nextInt((max - min) + 1) + min;
        if (newIndex == index)
            return getRandomIndex(index);
        return newIndex;
    }

    /**
     * Passes a message to the listeners.
     *
     * @param msg
     */
    private void showMessage(String msg) {
        // Stores the text before notifying, because event 42 reads the message field rather than a
        // parameter.
        BzLog.logWarningTagged(tag, "sendMessageFromService: " + msg);
        message = msg;
        notifyListeners(42);
    }

    /**
     * Treats two queues as the same when id and play type match and the id is not -1, and on a
     * match copies the lossless flag and the new song list into the current queue.
     * resetPlayingState sets playingList to null whenever a player exists, so callers that reset
     * first get false in that case.
     */
    private boolean isSamePlayingList(PlayingList newPlayingList) {
        if (newPlayingList != null && playingList != null && newPlayingList.getId() == playingList.getId() &&
                newPlayingList.getTypePlaying() == playingList.getTypePlaying() && newPlayingList.getId() != -1) {
            playingList.setHasLossless(newPlayingList.isHasLossless());
            playingList.setSongList(newPlayingList.getSongList());
            return true;
        }
        return false;
    }

    /**
     * Installs newPlayingList with no songs and fetches them by typePlaying: -1 a mix playlist, 1 a
     * single song, 20 a playlist, 2 an album, 50 to 52 a ranking. Any other type shuts the service
     * down through sendTurnOffBroadcast. So does a single song or album with neither a positive id
     * nor an identify. newPlayingList must not be null.
     */
    private void loadPlayingDetail(PlayingList newPlayingList) {
        BzLog.logWarningTagged(tag, "loadDetailPlayingList: " + newPlayingList);
        // The new queue, a cleared current song and failure count, and event 1 (onGettingData) are
        // set before any request goes out, so listeners can show a loading state.
        playingList = newPlayingList;
        currentSong = null;
        failCount = 0;
        notifyListeners(1);
        switch (newPlayingList.getTypePlaying()) {
            case PlayingList.TYPE_RANDOM:
                // Each branch marks connect-end just before its request, and each reply marks
                // play-start, so the tracker measures request time alone.
                playbackTracker.markConnectEnd();
                loadMixPlaylist();
                break;
            case PlayingList.TYPE_SONG:
                if (playingList.getId() > 0) {
                    playbackTracker.markConnectEnd();
                    loadSongById();
                } else if (!TextUtils.isEmpty(playingList.getIdentify())) {
                    playbackTracker.markConnectEnd();
                    loadSongByIdentify();
                } else {
                    sendTurnOffBroadcast(false);
                }
                break;
            case PlayingList.TYPE_PLAYLIST:
                playbackTracker.markConnectEnd();
                apiRequest = new KeengApiClient(this).getInfoPlaylist(
                        playingList.getId(),
                        new ResponseListener<PlaylistResponse>() {

                            @Override
                            public void onResponse(PlaylistResponse response) {
                                playbackTracker.markPlayStart();
                                PlayListModel detail = response.getData();
                                if (detail != null) {
                                    playingList.setName(detail.getName());
                                    ConvertHelper.setSourceAndAssignImages(detail.getMediaList(), MediaLogModel.SRC_PLAYLIST);
                                    playingList.setSongList(detail.getMediaList());
                                    // Logs the playlist play with notify true, the same call
                                    // setPlayingList makes for a playlist that already has songs.
                                    requestPlayingInfo(playingList.getId(), playingList.getTypePlaying(), true);
                                    notifyListeners(53);
                                    if (getSongList() != null) {
                                        getSongList().clear();
                                    }
                                    // A null or empty media list leaves the queue empty, and
                                    // playModel then returns right after resetting the player.
                                    if (detail.getMediaList() != null && !detail.getMediaList().isEmpty()) {
                                        getSongList().addAll(Utilities.filterPlayableSongs(null, detail.getMediaList()));
                                    }
                                    playModel(null, 0, false);
                                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                                            getString(R.string.ga_action_top_play_playlist),
                                            playingList.getName());
                                } else {
                                    handleError(response.getError());
                                }
                            }
                        }, errorListener);
                break;
            case PlayingList.TYPE_ALBUM:
                if (playingList.getId() > 0) {
                    playbackTracker.markConnectEnd();
                    apiRequest = new KeengApiClient(this).getAlbumById(
                            playingList.getId(),
                            new ResponseListener<AlbumResponse>() {

                                @Override
                                public void onResponse(AlbumResponse response) {
                                    playbackTracker.markPlayStart();
                                    if (response.getData() != null) {
                                        AllModel sdInfo = response.getData();
                                        ConvertHelper.setSourceAndAssignImages(sdInfo.getSongList(),
                                                MediaLogModel.SRC_ALBUM);
                                        playingList.setSongList(sdInfo.getSongList());
                                        playingList.setName(sdInfo.getName());
                                        playingList.setSinger(sdInfo.getSinger());
                                        requestPlayingInfo(playingList.getId(), playingList.getTypePlaying(), true);
                                        notifyListeners(53);
                                        if (getSongList() != null) {
                                            getSongList().clear();
                                        }
                                        if (sdInfo.getSongList() != null && !sdInfo
                                                .getSongList().isEmpty()) {
                                            getSongList().addAll(
                                                    Utilities.filterPlayableSongs(null, sdInfo.getSongList
                                                            ()));
                                        }
                                        playModel(null, 0, false);
                                        AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                                                getString(R.string.ga_action_top_play_album),
                                                playingList.getName());
                                    } else {
                                        handleError(response.getError());
                                    }
                                }
                            }, errorListener);
                } else {
                    // An album with neither a positive id nor an identify cannot be fetched, so
                    // the service shuts down immediately.
                    if (TextUtils.isEmpty(newPlayingList.getIdentify())) {
                        sendTurnOffBroadcast(false);
                        return;
                    }
                    playbackTracker.markConnectEnd();
                    apiRequest = new KeengApiClient(this).getAlbumByIdentify(
                            playingList.getIdentify(),
                            new ResponseListener<AlbumResponse>() {

                                @Override
                                public void onResponse(AlbumResponse response) {
                                    playbackTracker.markPlayStart();
                                    if (response.getData() != null) {
                                        AllModel sdInfo = response.getData();
                                        ConvertHelper.setSourceAndAssignImages(sdInfo.getSongList(),
                                                MediaLogModel.SRC_ALBUM);
                                        playingList.setSongList(sdInfo.getSongList());
                                        playingList.setName(sdInfo.getName());
                                        playingList.setSinger(sdInfo.getSinger());
                                        requestPlayingInfo(playingList.getId(), playingList.getTypePlaying(), true);
                                        notifyListeners(53);
                                        if (getSongList() != null) {
                                            getSongList().clear();
                                        }
                                        if (sdInfo.getSongList() != null && !sdInfo
                                                .getSongList().isEmpty()) {
                                            getSongList().addAll(Utilities.filterPlayableSongs(null, sdInfo
                                                    .getSongList()));
                                        }
                                        playModel(null, 0, false);
                                        AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                                                getString(R.string.ga_action_top_play_album),
                                                playingList.getName());
                                    } else {
                                        handleError(response.getError());
                                    }
                                }
                            }, errorListener);
                }
                break;
            // The three ranking types share one loader, which is given the play type itself.
            case PlayingList.TYPE_SONG_BXH_VN:
            case PlayingList.TYPE_SONG_BXH_CA:
            case PlayingList.TYPE_SONG_BXH_AM:
                playbackTracker.markConnectEnd();
                loadSongsByType(newPlayingList.getTypePlaying());
                break;
            default:
                sendTurnOffBroadcast(false);
                break;
        }
    }

    /**
     * Allows one token renewal per ranking load; a reply carrying data clears it.
     */
    boolean rankRetryFlag = false;

    /**
     * Requests a ranking list for type, tags the songs with the rank source, installs them as the
     * queue, keeps the playable ones and plays from index 0. A wrong-token reply renews the token
     * once and retries after 750 ms; other error replies go to handleError and network failures to
     * errorListener.
     */
    final void loadSongsByType(final int type) {
        apiRequest = new KeengApiClient(this).getRankByType(
                1, type, 1, 30,
                new ResponseListener<AllModelResponse>() {

                    @Override
                    public void onResponse(AllModelResponse response) {
                        playbackTracker.markPlayStart();
                        if (response.getData() != null) {
                            rankRetryFlag = false;
                            ConvertHelper.setSourceAndAssignImages(response.getData(), MediaLogModel.SRC_RANK);
                            playingList.setSongList(response.getData());
                            requestPlayingInfo(playingList.getId(),
                                    playingList.getTypePlaying(), true);
                            notifyListeners(53);
                            if (getSongList() != null) {
                                getSongList().clear();
                            }
                            if (response.getData() != null && !response.getData().isEmpty()) {
                                getSongList().addAll(Utilities.filterPlayableSongs(null, response.getData()));
                            }
                            playModel(null, 0, false);
                            AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                                    getString(R.string.ga_action_top_play_rank),
                                    playingList.getName());
                        } else if (response.getError() != null && response.getError()
                                .isWrongtoken() && !rankRetryFlag) {
                            new AccountApi(getApplicationContext()).renewToken
                                    (false, new Response.Listener<RestCommandResult>() {
                                        @Override
                                        public void onResponse(
                                                RestCommandResult result) {
                                            rankRetryFlag = true;
                                            // Unlike the mix loader, an empty renewal result
                                            // simply skips the retry, leaving the queue empty with
                                            // no message.
                                            if (result != null && !TextUtils
                                                    .isEmpty(result.getData())) {
                                                LoginObject
                                                        .updateSessionToken(
                                                                getApplicationContext(),
                                                                result.getData());
                                                new Handler()
                                                        .postDelayed(
                                                                new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        loadSongsByType(type);
                                                                    }
                                                                }, 750);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            rankRetryFlag = true;
                                            BzLog.logDebugTagged(
                                                    tag, "onErrorResponse: " + error);
                                            showMessage(getString(R.string.load_fail));
                                            sendTurnOffBroadcast(false);
                                        }
                                    });
                        } else {
                            handleError(response.getError());
                        }
                    }
                },
                errorListener);
    }

    /**
     * Counts a failure and tries nextIndex, wrapping to 0 past the end. Once failures reach the
     * queue size, stop() runs, the count restarts and play stops; with 3 songs, the third
     * consecutive failure calls stop(). The next song is only attempted when not paused.
     */
    private void skipOnError(final int nextIndex) {
        failCount++;
        // Wrap-around example: with 4 songs and nextIndex 4, index becomes 0.
        int index = nextIndex;
        if (index >= getSongList().size()) {
            index = 0;
        }
        // Checked after incrementing, so the call that brings failCount up to the queue size stops
        // playback instead of trying another song.
        if (failCount >= getSongList().size()) {
            stop();
            failCount = 0;
            return;
        }
        // A paused service records the failure but does not start the next song.
        if (!this.isPaused()) {
            BzLog.logWarningTagged(tag, "playNextWhenError retry error");
            playSongAt(index, false);
        }
    }

    // ----------------------------
    // -------HELPER METHOD -------
    // ----------------------------

    private Intent buildActionIntent(int action) {
        // Builds an explicit intent to PlayMusicService carrying the action code in the
        // action-name extra; the notification buttons wrap these in service PendingIntents.
        ComponentName componentName = new ComponentName(this, PlayMusicService.class);
        Intent actionIntent = new Intent(this, PlayMusicService.class);
        actionIntent.setAction("com.vttm.keeng.action");
        actionIntent.putExtra("com.vttm.keeng.action.name", action);
        actionIntent.setComponent(componentName);
        return actionIntent;
    }

    /**
     * Dispatches one event code to every non-null listener in order. Codes 0, 3, 5 and 6 also
     * write playState, but only inside the loop, so with no listeners registered playState keeps
     * its previous value. Code 50 refreshes the widget once per listener, code 40 is skipped while
     * there is no player, and unknown codes do nothing.
     */
    final void notifyListeners(int type) {
        for (int i = 0; i < listeners.size(); i++) {
            PlaybackListener listener = listeners.get(i);
            if (listener != null) {
                switch (type) {
                    case 0:
                        playState = type;
                        listener.onIdle();
                        break;
                    case 1:
                        listener.onGettingData(playingList);
                        break;
                    case 3:
                        playState = type;
                        listener.onPreparing(playingList, getCurrentSong(), currentIndex);
                        break;
                    case 31:
                        listener.onCompleted(playingList,
                                getCurrentSong(), currentIndex);
                        break;
                    case 5:
                        playState = type;
                        if (getCurrentSong() != null) {
                            listener.onPlaying(playingList, getCurrentSong(), currentIndex);
                        }
                        break;
                    case 6:
                        playState = type;
                        if (getCurrentSong() != null) {
                            listener.onPaused(playingList, getCurrentSong(), currentIndex);
                        }
                        break;
                    case 40:
                        if (mediaPlayer != null) {
                            listener.onPlaybackProgress(DateTimeUtils.percentage(
                                    mediaPlayer.getCurrentPosition(),
                                    duration));
                        }
                        break;
                    case 41:
                        listener.onPlayerEvent(getMediaPlayer(), bufferPercent);
                        break;
                    case 42:
                        listener.onServiceMessage(message);
                        break;
                    case 50:
                        updateWidget();
                        break;
                    case 51:
                        listener.onRepeatChanged(repeatMode);
                        break;
                    case 52:
                        listener.onError();
                        break;
                    case 53:
                        listener.onReset();
                        break;
                    case 54:
                        listener.onRelease();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Pauses the player only when it is playing, but always notifies listeners with the paused
     * event and refreshes the widget and notification, so the UI reflects paused even when nothing
     * was playing.
     */
    public void pause() {
        if (playingList == null) {
            return;
        }
        if (isPlaying()) {
            mediaPlayer.pause();
            playState = 6;
        }
        notifyListeners(6);
        updateWidgetUi();
        updateNotification();
    }

    /**
     * Like pause but also calls stopForeground(true), which drops foreground status and removes
     * its notification; updateNotification then posts a fresh notification through
     * NotificationManager. It does nothing while there is no player or no queue.
     */
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        if (playingList == null) {
            return;
        }
        if (isPlaying()) {
            mediaPlayer.pause();
            playState = 6;
            requestAudioFocus();
        }
        notifyListeners(6);
        stopForeground(true);
        updateWidgetUi();
        updateNotification();
    }

    /**
     * Records progress of the current song first, so its log entry is closed before the index
     * changes.
     */
    public void playPrevious() {
        if (playingList == null || getSongList().isEmpty()) {
            return;
        }
        logPlayProgress();
        // In shuffle mode, previous and next both jump to a random song other than the current
        // one.
        if (repeatMode == 2) {
            currentIndex = getRandomIndex(currentIndex);
            playSongAt(currentIndex, false);
            return;
        }
        int index = currentIndex;
        // Going back from the first song wraps to the last; with 5 songs, index 0 becomes 4.
        if (index == 0) {
            currentIndex = getSongList().size() - 1;
            index = currentIndex;
        } else {
            index--;
        }
        playSongAt(index, false);
    }

    /**
     * Mirrors playPrevious: it logs progress, shuffles in mode 2, and otherwise advances with
     * wrap-around, so index 4 of 5 goes to 0.
     */
    public void playNext() {
        if (playingList == null || getSongList().isEmpty()) {
            return;
        }

        logPlayProgress();
        if (repeatMode == 2) {
            currentIndex = getRandomIndex(currentIndex);
            playSongAt(currentIndex, false);
            return;
        }
        int index;
        if (currentIndex == getSongList().size() - 1) {
            currentIndex = 0;
            index = currentIndex;
        } else {
            index = currentIndex + 1;
        }
        playSongAt(index, false);
    }

    /**
     * Re-sends event 5 or 6 from the current playState so a listener that has just attached can
     * sync.
     */
    public void notifyPlayState() {
        notifyListeners(isPlaying() ? 5 : 6);
    }

    /**
     * Uses the legacy AudioManager media-button registration and only logs failures.
     */
    public void registerMediaButton() {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            mediaButtonReceiver = new ComponentName(this,
                    MediaButtonControlReceiver.class);
            audioManager
                    .registerMediaButtonEventReceiver(mediaButtonReceiver);
        } catch (SecurityException e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * On API 26 and higher the stored request is abandoned and cleared, and it is skipped when no
     * request was made; older versions abandon by listener. It expects audioManager to be set.
     */
    public void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
                audioFocusRequest = null;
            }
        } else {
            audioManager.abandonAudioFocus(this);
        }

    }

    /**
     * stop, reset and release are called in order and the field is set to null, so a later
     * initPlayer builds a new player with fresh listeners and a new media session.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        abandonAudioFocus();
    }

    public void updateWidget() {
        PlayerWidget4x1.updateDefaultWidget(getApplicationContext());
    }

    /**
     * Creates the player if it is missing. While preparing (state 3 or 2) start is skipped,
     * because onPrepared starts playback itself; the widget and notification are refreshed either
     * way.
     */
    public void play() {
        if (playingList == null) {
            return;
        }
        initPlayer();
        if (playState != 3 && playState != 2) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                playState = 5;
                notifyListeners(5);
            }
        }
        updateWidgetUi();
        updateNotification();
    }

    /**
     * Stops and resets the player only when it is playing, then sends the idle event, which sets
     * playState to 0 when listeners exist.
     */
    public void resetPlayer() {
        if (playingList == null) {
            return;
        }
        if (isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                playState = 6;
            }
        }
        notifyListeners(0);
        updateWidgetUi();
        updateNotification();
    }

    /**
     * Clears the current queue's song list before the null check, so it runs even when the method
     * returns early. With a player present it logs progress, stops and resets the player and
     * clears every per-queue field, including playingList. It then sends idle, drops foreground,
     * cancels the notification and stops IMService.
     */
    public void resetPlayingState() {
        getSongList().clear();
        prepared = false;
        if (playingList == null) {
            return;
        }
        if (apiRequest != null) {
            apiRequest.cancel();
        }
        if (currentSong != null && mediaPlayer != null) {
            logPlayProgress();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            playingList = null;
            currentSong = null;
            failCount = 0;
            playState = 0;
            currentUrl = "";
            bufferPercent = 0;
            duration = 0;
        }
        notifyListeners(0);
        stopForeground(true);
        if (App.getInstance() != null) {
            App.getInstance().cancelNotification(2147483646);
        }
        IMService.stop(App.getInstance());
    }

    /**
     * play followed by an analytics event for a play-button press.
     */
    public void playAndTrack() {
        play();
        AnalyticsHelper.sendEvent(getString(R.string.ga_category_player_control),
                getString(R.string.ga_action_song_player),
                getString(R.string.ga_label_press_play));
    }

    /**
     * Returns without change when the index is outside the queue or the current song has no image.
     * Otherwise it loads the artwork asynchronously and posts the notification under the same
     * fixed id that resetPlayingState and processWidgetAction cancel. The song is captured now, so
     * the notification shows it even if the index moves before the bitmap arrives.
     */
    public void updateNotification() {
        if (playingList == null || getSongList()
                .size() <= currentIndex || currentIndex < 0 || getSongList().get(
                currentIndex
        ) == null) {
            return;
        }
        AllModel sd = getSongList().get(currentIndex);
        if (sd == null || TextUtils.isEmpty(sd.getImage())) {
            return;
        }
        ImageLoader.loadBitmapInto(this, sd.getImage(), R.drawable.default_player,
                new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                        Notification notification = buildNotification(resource, sd);
                        if (notification != null) {
                            // On API 26 and higher the low-importance channel is created again
                            // before each post, so the channel exists before notify is called.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (App.getInstance().notificationManager != null) {
                                    String channelID = App.getInstance().getNotificationChannelId(2147483646);
                                    String channelName = "Music";
                                    NotificationChannel notificationChannel =
                                            new NotificationChannel(channelID, channelName,
                                                    NotificationManager.IMPORTANCE_LOW);
                                    notificationChannel.enableLights(true);
                                    notificationChannel.enableVibration(false);
                                    App.getInstance().notificationManager.createNotificationChannel(notificationChannel);
                                }
                            }
                            App.getInstance().notificationManager.notify(2147483646, notification);
                            // Posting the notification also makes sure IMService is running.
                            if (!IMService.isRunning() && App.getInstance() != null) {
                                App.getInstance().startIMService();
                            }
                        }
                    }
                });
    }

    /**
     * Pushes the current song, play state and repeat mode to the widget, and skips when the index
     * is outside the queue. Any exception from the widget update is only logged.
     */
    public void updateWidgetUi() {
        try {
            if (playingList == null || getSongList()
                    .size() <= currentIndex || currentIndex < 0) {
                return;
            }
            PlayerWidget4x1.updateWidget(getApplicationContext(), getSongList()
                    .get(currentIndex), playState, repeatMode);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    /**
     * Takes the value as given and does not notify listeners or refresh the widget;
     * processWidgetAction does those itself after changing the mode.
     */
    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /**
     * Starts the song at pos: it resets the player, checks the failure limit, chooses the source,
     * sets the data source and audio attributes, and calls prepareAsync so that onPrepared starts
     * playback. Any exception along the way counts as a failure and moves on through
     * skipOnError(pos + 1).
     */
    public void playSongAt(int pos, boolean withNotify) {
        isLoading = false;
        this.wasStopped = false;
        seekPosition = 0;
        prepared = false;
        if (mediaPlayer == null) {
            initPlayer();
        }
        try {
            // reset returns the player to the idle state, the only state in which setDataSource
            // may be called.
            mediaPlayer.reset();
            playbackTracker.resetTimestamps();
            playbackTracker.markConnectStart();
            if (getSongList().isEmpty()) {
                return;
            }
            // A pos that is negative or above the queue size starts from 0; with 4 songs, pos 7
            // becomes 0.
            if (getSongList().size() < pos || pos < 0) {
                pos = 0;
            }
            // Checked before anything is loaded, so once every song in the queue has failed,
            // playback stops and the count starts over.
            if (failCount >= getSongList().size()) {
                stop();
                failCount = 0;
                return;
            }
            errorRetry = false;
            currentIndex = pos;
            currentSong = getSongList().get(currentIndex);

            // Reports the listen to the server with the media log currently held by App.
            requestPlayingInfo(currentSong.getId(), currentSong.getType(), withNotify, false, App.getMediaLog());
            bufferPercent = 0;
            duration = 0;
            String path = Utilities.getLocalSongPath(getSongList().get(currentIndex));
            // A local copy is used only when a path exists and isStoragePermissionGranted returns
            // true. bufferPercent 100 also means repeat-one replays this song on completion.
            if (!TextUtils.isEmpty(path) && PermissionHelper.isStoragePermissionGranted(getApplicationContext())) {
                currentUrl = path;
                bufferPercent = 100;
            } else {
                // Use the lossless stream when available and wanted
                if (currentSong.isLossless() && (currentSong.isPlayLossless() || playingList.isHasLossless())) {
                    currentUrl = currentSong.getLosslessUrl();
                } else {
                    currentUrl = currentSong.getMediaUrl();
                }
            }
            // Seek-end is marked just before setDataSource so the tracker's timing covers source
            // selection.
            playbackTracker.markSeekEnd();
            mediaPlayer.setDataSource(currentUrl);
            playbackTracker.setSource(currentSong.getId(), currentUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build();
                mediaPlayer.setAudioAttributes(attributes);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            // State 3 is set directly as well as through event 3, so the preparing state holds
            // even with no listeners; event 51 re-sends the repeat mode first.
            playState = 3;
            notifyListeners(51);
            notifyListeners(3);
            // Clearing App's video and live flags and posting a sticky PlaySongEvent lets other
            // players stop, including subscribers that register later.
            App.getInstance().videoPlaying = false;
            App.getInstance().livePlaying = false;
            EventBus.getDefault().postSticky(new PlaySongEvent());
            // Prepare asynchronously so the main thread is not blocked
            mediaPlayer.prepareAsync();
            BzLog.logDebugTagged(tag, "playSong: prepare");
            // Subclass hook called after preparation has been requested.
            onPlaybackStart();
            requestAudioFocus();
            updateWidgetUi();
            updateNotification();
            AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                    getString(R.string.ga_action_top_listen),
                    currentSong.getName());
            AnalyticsHelper.validate(getString(R.string.ga_screen,
                    "PLAYER_VIEW: " + currentSong.getName()));
            AnalyticsHelper.trackModel("PLAYER_VIEW_AUDIO", currentSong);
            Utilities.saveListenLog(LoginObject.getPhoneNumber(this), currentSong.getId(), 0, 0);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
            // A failure on this song tries the next index; skipOnError wraps past the end and
            // stops once failures reach the queue size.
            skipOnError(pos + 1);
        }
    }

    /**
     * Empty in this class; playSongAt calls it right after prepareAsync.
     */
    public void onPlaybackStart() {

    }

    /**
     * Shorthand without the log flag or a media log.
     */
    public void requestPlayingInfo(long id, int typePlay, boolean withNotify) {
        requestPlayingInfo(id, typePlay, withNotify, false, null);
    }

    /**
     * Sends a play-activity log through UserApi, and does nothing for id 0. For typePlay 1 it also
     * records id, type, notify and log flag in fields; type 31 is sent to the server as 2.
     */
    public void requestPlayingInfo(long id, int typePlay, boolean withNotify, boolean logFlag, MediaLogModel log) {
        if (id == 0) {
            return;
        }
        if (typePlay == 1) {
            playingId = id;
            playSource = typePlay;
            playWithNotify = withNotify;
            this.logFlag = logFlag;
        }
        if (typePlay == 31) {
            typePlay = 2;
        }
        new UserApi(this).logActivity(typePlay, id, withNotify, logFlag, log);
    }

    /**
     * Handles the notification and widget action codes. Without a queue it only refreshes the
     * widget; otherwise 102 goes next, 103 previous, 101 toggles, 107 and 108 shut down and cancel
     * the notification, and 122 cycles the repeat mode.
     */
    public void processWidgetAction(Intent intent) {
        int action = intent.getIntExtra("com.vttm.keeng.action.name", 0);
        BzLog.logWarningTagged(tag, "processWidget action: " + action);

        if (playingList == null || getSongList().isEmpty()) {
            updateWidget();
            return;
        }
        switch (action) {
            case 102:
                playNext();
                break;
            case 103:
                playPrevious();
                break;
            case 101:
                // While a song is still preparing, the toggle restarts preparation of the same
                // index instead of calling play, which would skip start in that state.
                if (playState == 5) {
                    pause();
                } else if (playState == 3
                        || playState == 2) {
                    playSongAt(currentIndex, false);
                } else {
                    play();
                }
                break;
            case 108:
            case 107:
                sendTurnOffBroadcast(false);
                if (App.getInstance() != null) {
                    App.getInstance().cancelNotification(2147483646);
                }
                break;
            case 122:
                // Cycles off, repeat one, shuffle and back: 2 becomes 3, which wraps to 0.
                repeatMode++;
                if (repeatMode > 2) {
                    repeatMode = 0;
                }
                notifyListeners(51);
                updateWidgetUi();
                break;
            default:
                break;
        }
    }


    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    /**
     * Appends sd unless a song with the same id is queued, and shows a message either way. If the
     * queue is empty, a new single-song queue named after sd replaces it first, so getSongList
     * returns a list that is kept. Adding the first song also starts playing it.
     */
    public void addToPlaying(AllModel sd) {
        if (sd == null) {
            return;
        }
        boolean isDuplicate = false;
        if (!getSongList().isEmpty()) {
            for (int i = 0; i < getSongList().size(); i++) {
                if (sd.getId() == getSongList().get(i).getId()) {
                    isDuplicate = true;
                    break;
                }
            }
        } else {
            playingList = new PlayingList(PlayingList.TYPE_SONG,
                    sd.getId(), sd.getName(), sd.getSinger(), sd.getIdentify());
            currentSong = null;
            failCount = 0;
        }
        if (isDuplicate) {
            showMessage(getString(R.string.add_playing_duplicate));
        } else {
            getSongList().add(sd);
            // Event 31 calls listeners' onCompleted, which is how they learn of changes to the
            // queue.
            notifyListeners(31);
            showMessage(getString(R.string.add_playing_done));
            if (getSongList().size() == 1) {
                playSongAt(0, false);
            }
        }

    }

    /**
     * Same start sequence as playSongAt, with these differences: it leaves prepared and the
     * tracker's connect timestamps untouched, sets only the legacy stream type, skips the App
     * flags, the sticky event and onPlaybackStart, and drops the pos-based wrap in favour of
     * skipOnError(pos + 1). When sd is given, its typeView chooses what happens next.
     */
    public void playModel(AllModel sd, int pos, boolean withNotify) {
        isLoading = false;
        this.wasStopped = false;
        seekPosition = 0;
        if (this.mediaPlayer == null) {
            initPlayer();
        }
        try {
            this.mediaPlayer.reset();
            if (this.getSongList().isEmpty()) {
                return;
            }
            // Same clamp as playSongAt: a negative pos or one above the size becomes 0.
            if (this.getSongList().size() < pos || pos < 0) {
                pos = 0;
            }
            if (this.failCount >= this.getSongList().size()) {
                this.stop();
                this.failCount = 0;
                return;
            }
            this.errorRetry = false;
            this.currentIndex = pos;
            this.currentSong = this.getSongList().get(this.currentIndex);

            this.requestPlayingInfo(this.currentSong.getId(), this.currentSong.getType(), withNotify, false, App.getMediaLog());
            this.bufferPercent = 0;
            this.duration = 0;
            String path = Utilities.getLocalSongPath(this.getSongList().get(this.currentIndex));
            if (!TextUtils.isEmpty(path) && PermissionHelper.isStoragePermissionGranted(getApplicationContext())) {
                this.currentUrl = path;
                this.bufferPercent = 100;
            } else {
                // Use the lossless stream when available and wanted
                if (currentSong.isLossless() && (currentSong.isPlayLossless() || playingList.isHasLossless())) {
                    currentUrl = currentSong.getLosslessUrl();
                } else {
                    currentUrl = currentSong.getMediaUrl();
                }
            }
            playbackTracker.markSeekEnd();
            this.mediaPlayer.setDataSource(this.currentUrl);
            playbackTracker.setSource(currentSong.getId(), currentUrl);
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            this.playState = 3;
            this.notifyListeners(51);
            this.notifyListeners(3);
            this.requestAudioFocus();
            updateWidgetUi();
            updateNotification();
            if (sd != null) {
                // typeView 1 prepares audio; 0 and 2 post ClickUrlEvent 0 or 2 after 800 ms and
                // never prepare, so onPrepared does not run; any other value does neither.
                if (sd.getTypeView() == 1) {
                    mediaPlayer.prepareAsync();
                } else if (sd.getTypeView() == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ClickUrlEvent(0));
                        }
                    }, 800);
                } else if (sd.getTypeView() == 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ClickUrlEvent(2));
                        }
                    }, 800);
                }
            } else {
                mediaPlayer.prepareAsync();
            }
            AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                    getString(R.string.ga_action_top_listen), currentSong.getName());
            AnalyticsHelper.validate(getString(R.string.ga_screen,
                    "PLAYER_VIEW: " + currentSong.getName()));
            AnalyticsHelper.trackModel("PLAYER_VIEW_AUDIO", currentSong);
            Utilities.saveListenLog(LoginObject.getPhoneNumber(this), currentSong.getId(), 0, 0);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
            this.skipOnError(pos + 1);
        }
    }

    /**
     * Resets the service, then replays startIndex when the list is null or is the same queue at
     * the same index. A queue without songs is fetched through loadPlayingDetail. A queue with
     * songs is installed and played from startIndex; playlist, ranking and album queues also log
     * the list play and an analytics event.
     */
    public void setPlayingList(PlayingList newPlayingList, int startIndex) {
        BzLog.logTagged(tag, "setPlayingList: " + newPlayingList + " ---------------");
        resetPlayingState();
        boolean sameList = isSamePlayingList(newPlayingList);
        if (newPlayingList == null || (sameList && startIndex == getCurrentIndex
                ())) {
            playSongAt(startIndex, false);
            return;
        }
        // Tracker timestamps and buffering history are cleared here so the connect-start mark
        // covers loading the new queue.
        playbackTracker.resetTimestamps();
        playbackTracker.resetBuffering();
        playbackTracker.markConnectStart();
        if (newPlayingList.getSongList().isEmpty()) {
            loadPlayingDetail(newPlayingList);
        } else {
            int type = newPlayingList.getTypePlaying();
            playingList = newPlayingList;
            failCount = 0;
            currentSong = null;
            notifyListeners(53);
            switch (type) {
                case PlayingList.TYPE_PLAYLIST:
                    playSongAt(startIndex, false);
                    requestPlayingInfo(playingList.getId(), playingList
                            .getTypePlaying(), true);
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                            getString(R.string.ga_action_top_play_playlist),
                            playingList.getName());
                    break;
                case PlayingList.TYPE_SONG_BXH_VN:
                case PlayingList.TYPE_SONG_BXH_CA:
                case PlayingList.TYPE_SONG_BXH_AM:
                    playSongAt(startIndex, false);
                    requestPlayingInfo(playingList.getId(), playingList.getTypePlaying(), true);
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                            getString(R.string.ga_action_top_play_rank),
                            playingList.getName());
                    break;
                case PlayingList.TYPE_ALBUM:
                    playSongAt(startIndex, false);
                    requestPlayingInfo(playingList.getId(), playingList
                            .getTypePlaying(), true);
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                            getString(R.string.ga_action_top_play_album),
                            playingList.getName());
                    break;
                default:
                    // Other queue types pass notify true to the song's play log instead of logging
                    // the list.
                    playSongAt(startIndex, true);
                    break;

            }
        }
    }

    /**
     * Like setPlayingList but also sets repeatMode and ignores a null list. In shuffle mode it
     * sets currentIndex to 0 and calls playNext, which draws a random index other than 0; with 5
     * songs that is 1 to 4. Other modes start at startIndex.
     */
    public void setPlayingListAndStart(PlayingList newPlayingList, int startIndex, int repeatMode) {
        if (newPlayingList == null) {
            return;
        }
        resetPlayingState();
        setRepeatMode(repeatMode);
        if (isSamePlayingList(newPlayingList)) {
            if (repeatMode == 2) {
                currentIndex = 0;
                playNext();
            } else {
                playSongAt(startIndex, false);
            }
            return;
        }
        playbackTracker.resetTimestamps();
        playbackTracker.resetBuffering();
        playbackTracker.markConnectStart();
        if (newPlayingList.getSongList().isEmpty()) {
            loadPlayingDetail(newPlayingList);
        } else {
            playingList = newPlayingList;
            failCount = 0;
            currentSong = null;
            notifyListeners(53);
            if (repeatMode == 2) {
                currentIndex = 0;
                playNext();
            } else {
                playSongAt(startIndex, false);
            }
            // The list-level play log and analytics run after playback has been requested, unlike
            // setPlayingList, which logs after playSongAt within each case.
            switch (playingList.getTypePlaying()) {
                case PlayingList.TYPE_PLAYLIST:
                    requestPlayingInfo(playingList.getId(), playingList
                            .getTypePlaying(), true);
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                            getString(R.string.ga_action_top_play_playlist),
                            playingList.getName());
                    break;
                case PlayingList.TYPE_SONG_BXH_VN:
                case PlayingList.TYPE_SONG_BXH_CA:
                case PlayingList.TYPE_SONG_BXH_AM:
                    requestPlayingInfo(playingList.getId(), playingList.getTypePlaying(), true);
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                            getString(R.string.ga_action_top_play_rank),
                            playingList.getName());
                    break;
                case PlayingList.TYPE_ALBUM:
                    requestPlayingInfo(playingList.getId(), playingList
                            .getTypePlaying(), true);
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_media),
                            getString(R.string.ga_action_top_play_album),
                            playingList.getName());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets the queue, sends the release event and a widget refresh, broadcasts the app action
     * with name 10 for logout or 1 otherwise, then leaves the foreground and stops the service.
     * Exceptions are logged, and resumeAfterCall is cleared after the try block, so it is cleared
     * even on failure.
     */
    public void sendTurnOffBroadcast(boolean logout) {
        try {
            BzLog.logDebugTagged(tag, "sendBroadCastTurnOffApp: " + logout);
            resetPlayingState();
            notifyListeners(54);
            notifyListeners(50);
            Intent intent = new Intent();
            intent.setAction("com.vttm.keeng.action");
            if (logout) {
                intent.putExtra("com.vttm.keeng.action.name", 10);
            } else {
                intent.putExtra("com.vttm.keeng.action.name", 1);
            }
            sendBroadcast(intent);
            stopForeground(true);
            stopSelf();
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }

        resumeAfterCall = false;
    }

    public void rememberResumeState() {
        // Resuming is remembered only when playback is active at the moment of the interruption.
        resumeAfterCall = isPlaying();
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    /**
     * Removes the first queued song whose id matches sd and moves currentIndex back when the
     * removed entry lay before it, so the current song stays the same: current 3, remove index 1,
     * current becomes 2. Removing the current entry itself leaves the index pointing at the song
     * that followed it.
     */
    public void removeFromPlaying(AllModel sd) {
        if (sd == null) {
            return;
        }
        boolean isExisted = false;
        if (!getSongList().isEmpty()) {
            for (int i = 0; i < getSongList().size(); i++) {
                if (sd.getId() == getSongList().get(i).getId()) {
                    isExisted = true;
                    getSongList().remove(i);
                    if (i < currentIndex) {
                        currentIndex--;
                    }
                    break;
                }
            }
        }
        if (isExisted) {
            notifyListeners(31);
            showMessage(getApplicationContext()
                    .getString(R.string.remove_playing_done));
            // Songs whose source is 4 also send a download log when removed.
            if (sd.getSource() == 4) {
                RequestUtils.sendDownloadLog(getApplicationContext(), sd.getId(), sd.getType());
            }
        } else {
            showMessage(getString(R.string.remove_playing_none));
        }
    }

    /**
     * Stores the flag for the next buffering-end entry and forwards it to the tracker when one
     * exists.
     */
    public void setPlayingFlag(boolean autoResumeFlag) {
        this.autoResumeFlag = autoResumeFlag;
        if (playbackTracker != null) {
            playbackTracker.setPlaying(autoResumeFlag);
        }
    }

    /**
     * On API 26 and higher a new AUDIOFOCUS_GAIN request is built on every call and kept in
     * audioFocusRequest, so abandonAudioFocus releases the latest one; the granted result is not
     * checked.
     */
    protected void requestAudioFocus() {
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioFocusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(this).build();
                audioManager.requestAudioFocus(audioFocusRequest);
            } else {
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    AudioFocusRequest audioFocusRequest;

    // ----------------------------
    // -------GET SET METHOD -------
    // ----------------------------

    public void togglePlayPause(boolean trackProgress) {
        // Playing state goes to stop, not pause, so the service also leaves the foreground; any
        // other state calls play. Analytics are sent only when trackProgress is true.
        if (getPlayState() == 5) {
            stop();
            if (trackProgress) {
                AnalyticsHelper.sendEvent(
                        getString(R.string.ga_category_player_control),
                        getString(R.string.ga_action_song_player),
                        getString(R.string.ga_label_press_pause));
            } else {
                return;
            }
        } else {
            play();
            if (trackProgress) {
                AnalyticsHelper.sendEvent(
                        getString(R.string.ga_category_player_control),
                        getString(R.string.ga_action_song_player),
                        getString(R.string.ga_label_press_play));
            } else {
                return;
            }
        }
    }

    public int getDuration() {
        return duration;
    }

    public long getPlayingId() {
        return playingId;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPlaySource() {
        return playSource;
    }

    /**
     * Builds the player on first access, so this never returns null after initPlayer succeeds.
     */
    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            initPlayer();
        }
        return mediaPlayer;
    }

    public PlayingList getPlayingList() {
        return playingList;
    }

    public AllModel getCurrentSong() {
        return currentSong;
    }

    /**
     * Without a queue this returns a new empty list on each call, so anything added to it is not
     * kept.
     */
    public List<AllModel> getSongList() {
        if (playingList == null) {
            return new ArrayList<AllModel>();
        }

        return playingList.getSongList();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.media.AudioManager.OnAudioFocusChangeListener#onAudioFocusChange
     * (int)
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        // Gain events resume only when a call or focus loss paused playing audio, and they restore
        // full volume; with no player they create one. Permanent and transient losses pause and
        // remember whether to resume. A duckable loss changes nothing.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                BzLog.logWarningTagged(tag, "onAudioFocusChange AUDIOFOCUS_GAIN");
                if (mediaPlayer != null && resumeAfterCall) {
                    try {
                        resumeAfterCall = false;
                        play();
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    } catch (Exception e) {
                        ExceptionUtils.logException(tag, e);
                    }
                } else if (mediaPlayer == null) {
                    initPlayer();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                BzLog.logDebugTagged(tag, "onAudioFocusChange AUDIOFOCUS_LOSS");
                if (mediaPlayer != null && isPlaying()) {
                    rememberResumeState();
                    pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                BzLog.logDebugTagged(tag, "onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (mediaPlayer != null && isPlaying()) {
                    rememberResumeState();
                    pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                BzLog.logDebugTagged(tag, "onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                // Lost focus for a short time, but it's ok to keep playing
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                BzLog.logWarningTagged(tag, "onAudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                if (mediaPlayer != null && resumeAfterCall) {
                    try {
                        resumeAfterCall = false;
                        play();
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    } catch (Exception e) {
                        ExceptionUtils.logException(tag, e);
                    }
                } else if (mediaPlayer == null) {
                    initPlayer();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                BzLog.logWarningTagged(tag, "onAudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                if (mediaPlayer != null && resumeAfterCall) {
                    try {
                        resumeAfterCall = false;
                        play();
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    } catch (Exception e) {
                        ExceptionUtils.logException(tag, e);
                    }
                } else if (mediaPlayer == null) {
                    initPlayer();
                }
                break;
            default:
                break;
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.media.MediaPlayer.OnBufferingUpdateListener#onBufferingUpdate
     * (android.media.MediaPlayer, int)
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Every buffering update is stored and sent to listeners as event 41 along with the
        // player.
        BzLog.logDebugTagged(tag, "onBufferingUpdate percent: " + percent);
        bufferPercent = percent;
        notifyListeners(41);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.
     * media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Runs after a normal end and also after onError, which returns false. Nothing happens
        // without a queue or while paused.
        BzLog.logDebugTagged(tag, "onCompletion: ");
        if (playingList == null || getSongList().isEmpty()
                || isPaused()) {
            return;
        }
        // The pending media log is completed before moving on; listen time is the tracker position
        // divided by 1000, and the action is 3 for repeat one and 2 otherwise.
        final MediaLogModel mediaLogModel = App.getMediaLog();
        if (mediaLogModel != null) {
            mediaLogModel.setSeek(playbackTracker.isBuffering());
            mediaLogModel.setPercentListen((int) (playbackTracker.getPosition() / 1000));
            mediaLogModel.setBuffer(playbackTracker.getBufferingInfo());
            mediaLogModel.setTime(playbackTracker.getStatsSummary());
            mediaLogModel.setAction((repeatMode == 1) ? 3 : 2);
        }
        // After a playback error the current song is retried a limited number of times
        if (!errorRetry) {
            // A clean completion clears failCount. A failing song is retried after one second up
            // to two times: errorCount 0 and 1 retry, and when errorCount is 2 the retry flag is
            // cleared and the queue advances as below.
            failCount = 0;
        } else if (errorCount > 1) {
            errorRetry = false;
            errorCount = 0;
        }
        if (errorRetry) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playSongAt(currentIndex, false);
                    errorCount++;
                }
            }, 1000);
            return;
        }
        switch (repeatMode) {
            case 0:
                // Repeat off still wraps from the last song to the first, so the queue loops.
                if (currentIndex >= getSongList().size() - 1) {
                    playSongAt(0, false);
                } else {
                    playSongAt(currentIndex + 1, false);
                }
                break;
            case 1:
                // In repeat one, a song whose buffering stopped between 1 and 98 percent is reset
                // instead of replayed. A local file (100) or a fully buffered stream is restarted
                // by play, since start after completion plays again from the beginning.
                if (bufferPercent > 0 && bufferPercent < 99) {
                    resetPlayer();
                    bufferPercent = 0;
                    return;
                }
                if (mediaLogModel != null) {
                    mediaLogModel.setAction(3);
                }
                AllModel current = getCurrentSong();
                if (current != null) {
                    requestPlayingInfo(current.getId(), current.getType(), false, true, App.getMediaLog());
                    wasStopped = false;
                    isLoading = false;
                    seekPosition = 0;
                }
                play();
                break;
            case 2:
                // Shuffle picks a random song other than the current one for each completion.
                currentIndex = getRandomIndex(currentIndex);
                playSongAt(currentIndex, false);
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        // Registers the action and phone-state receivers and creates the tracker before
        // initPlayer. The EventBus registration delivers the sticky string events to onEvent.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        registerReceiver(actionReceiver, new IntentFilter(
                "com.vttm.keeng.action"));
        IntentFilter iFilter = new IntentFilter(
                TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, iFilter);
        playbackTracker = new MediaPlaybackStats(this, "audio");
        initPlayer();
        EventBusHelper.getEventBus().register(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Clears the queue reference first, then cancels the progress timer, releases the player
        // and session, and unregisters the EventBus subscriber and both receivers; unregister
        // errors are only logged.
        BzLog.logDebugTagged(tag, "onDestroy: ");
        playingList = null;
        progressTimer.cancel();
        releasePlayer();
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
        EventBusHelper.getEventBus().unregister(this);
        try {
            unregisterReceiver(actionReceiver);
            unregisterReceiver(phoneStateReceiver);
            audioManager
                    .unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.logException(tag, e);
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
        stopForeground(true);
        stopSelf();
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.
     * MediaPlayer, int, int)
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Marks the current song for retry and counts a failure. Returning false makes the
        // MediaPlayer call onCompletion next, where the retry logic runs.
        BzLog.logDebugTagged(tag, "onError: what: " + what + " ,extra : "
                + extra);
        errorRetry = true;
        failCount++;
        return false;
    }

    /**
     * Sticky and delivered on the main thread. The stop string stops playback, and the exit string
     * shuts down with the logout action. The sticky copy is removed after handling so it is not
     * delivered again on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        BzLog.logWarningTagged(tag, "onEvent " + msg);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        switch (msg) {
            case "com.vttm.keeng.alarm.stopmusic":
                stop();
                break;
            case "com.vttm.keeng.alarm.exitapp":
                sendTurnOffBroadcast(true);
                break;
            default:
                break;
        }
        EventBusHelper.removeStickyEvent(msg);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.media.MediaPlayer.OnInfoListener#onInfo(android.media.
     * MediaPlayer, int, int)
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start and end feed the tracker and return at once; other known codes are only
        // logged. It returns true in every case.
        BzLog.logDebugTagged(tag, "onInfo what: " + what + ", extra: " + extra);
        String infoLabel = "";
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                infoLabel = "MEDIA_INFO_BAD_INTERLEAVING extra: ";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                infoLabel = "MEDIA_INFO_BUFFERING_END extra: ";
                BzLog.logWarningTagged(tag, infoLabel + extra);
                // The entry is pipe-separated: 0, position in seconds, autoResumeFlag as 1 or 0,
                // then auto; at 65400 ms with the flag set it reads |0|65|1|auto.
                String bufferEnd = "|" + 0 + "|" + (mediaPlayer.getCurrentPosition() / 1000) + "|" + (autoResumeFlag ? 1 : 0) + "|auto";
                playbackTracker.recordBuffering(bufferEnd);
                autoResumeFlag = false;
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                infoLabel = "MEDIA_INFO_BUFFERING_START extra: ";
                BzLog.logWarningTagged(tag, infoLabel + extra);
                playbackTracker.markBufferingStart();
                return true;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                infoLabel = "MEDIA_INFO_METADATA_UPDATE extra: ";
                break;
            case MediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                infoLabel = "MEDIA_INFO_NETWORK_BANDWIDTH extra: ";
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                infoLabel = "MEDIA_INFO_NOT_SEEKABLE extra: ";
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                infoLabel = "MEDIA_INFO_SUBTITLE_TIMED_OUT extra: ";
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                infoLabel = "MEDIA_INFO_UNKNOWN extra: ";
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                infoLabel = "MEDIA_INFO_UNSUPPORTED_SUBTITLE extra: ";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                infoLabel = "MEDIA_INFO_VIDEO_RENDERING_START extra: ";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                infoLabel = "MEDIA_INFO_VIDEO_TRACK_LAGGING extra: ";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(infoLabel)) {
            BzLog.logWarningTagged(tag, infoLabel + extra);
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media
     * .MediaPlayer)
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Records the duration, builds a fresh media log for the current song and stores it on
        // App, restarts the progress timer, and then starts playback unless the song was paused
        // while loading or a call is active.
        if (mp == null) {
            return;
        }
        try {
            prepared = true;
            // The tracker position is set to the duration in milliseconds; logPlayProgress later
            // compares the player position against it to tell a finished song from a skipped one.
            playbackTracker.setPosition(mp.getDuration());
            playbackTracker.markStop();
            duration = mp.getDuration();
            if (currentSong != null) {
                MediaLogModel mediaLogModel = new MediaLogModel();
                mediaLogModel.setId(currentSong.getId());
                mediaLogModel.setItemType(currentSong.getType());
                mediaLogModel.setLocation(currentSong.getSource());
                // Stored in seconds: a 245000 ms track logs 245.
                mediaLogModel.setDuration((int) playbackTracker.getPosition() / 1000);
                mediaLogModel.setTimePlay(playbackTracker.getPlayTime());
                mediaLogModel.setState("success");
                mediaLogModel.setDeviceId(DeviceUtils.getImei(getApplicationContext(), true));
                App.setMediaLog(mediaLogModel);
            }
            // cancel before start restarts the five-minute countdown from the beginning for each
            // new song.
            progressTimer.cancel();
            progressTimer.start();
            // State 4 is set first, and notifyListeners then moves playState to 5, or to 6 when the
            // user paused during loading. That happens only when at least one non-null listener is
            // registered; with none, playState stays 4. The paused state is read before either write.
            boolean pausedWhileLoading = isPaused();
            playState = 4;
            BzLog.logDebugTagged(tag, "checkState: UPDATE_STATE_PLAYING");
            notifyListeners(pausedWhileLoading ? 6 : 5);
            // mp.start is followed by play, which calls start again on the same player and then
            // refreshes the widget and notification.
            if (!pausedWhileLoading && callState == android.telephony.TelephonyManager.CALL_STATE_IDLE) {
                mp.start();
                BzLog.logDebugTagged(tag, "onPrepared: " + currentSong.getName());
                play();
            }
        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onRebind(android.content.Intent)
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onUnbind(android.content.Intent)
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public int getPlayState() {
        return playState;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    // ---------------------------
    // ------ UTIL METHOD --------
    // ---------------------------
    public void initPlayer() {
        // Builds the player only when none exists, with music audio attributes, this class as
        // every listener and a partial wake lock that keeps the CPU awake during playback. Each
        // new player also gets a new media session.
        if (mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build();
                mediaPlayer.setAudioAttributes(attributes);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setWakeMode(this, android.os.PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setScreenOnWhilePlaying(true);
            initMediaSession();
        }
    }

    public boolean isPlayWithNotify() {
        return playWithNotify;
    }

    public boolean isLogFlag() {
        return logFlag;
    }

    /**
     * Any state other than 0, preparing included, counts as active.
     */
    public boolean isActive() {
        return playState != 0;
    }

    public boolean isPaused() {
        return playState == 6;
    }

    public boolean isPlaying() {
        return playState == 5;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Completes the pending media log for the current song. It expects mediaPlayer to be non-null
     * whenever App holds a log. Action 2 or 3 means the position reached the tracker's recorded
     * duration; any other position logs 1, so at 120000 of 245000 ms the action is 1.
     */
    public void logPlayProgress() {
        MediaLogModel mediaLogModel = App.getMediaLog();
        if (mediaLogModel != null) {
            mediaLogModel.setSeek(playbackTracker.isBuffering());
            mediaLogModel.setPercentListen(mediaPlayer.getCurrentPosition() / 1000);
            mediaLogModel.setBuffer(playbackTracker.getBufferingInfo());
            mediaLogModel.setTime(playbackTracker.getStatsSummary());
            if (mediaPlayer.getCurrentPosition() == playbackTracker.getPosition()) {
                mediaLogModel.setAction((repeatMode == 1) ? 3 : 2);
            } else {
                mediaLogModel.setAction(1);
            }
        }
    }

    /**
     * Countdown used only to group toggle presses: its ticks are ignored and onFinish acts once on
     * the press count.
     */
    private class ToggleTimer extends CountDownTimer {

        private int action = 0;

        public ToggleTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void setAction(int action) {
            this.action = action;
        }

        @Override
        public void onFinish() {
            // One press toggles, two go next, three go previous; four or more do nothing but still
            // reset the count.
            if (action == 1) {
                BzLog.logWarningTagged(tag, "onFinish 1: toogleMusic");
                togglePlayPause(false);
            } else if (action == 2) {
                BzLog.logWarningTagged(tag, "onFinish 2: playNextMusic");
                playNext();
            } else if (action == 3) {
                BzLog.logWarningTagged(tag, "onFinish 3: playForwardMusic");
                playPrevious();
            }
            // Resetting the shared counter makes the next burst of presses start from 1.
            toggleAction = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }

}
