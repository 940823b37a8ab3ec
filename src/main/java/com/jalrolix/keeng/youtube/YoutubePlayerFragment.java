/*
 * Plays a YouTube video in the hosting activity's video panel and records playback statistics.
 * setVideo closes out the previous video's media log, resets the player and controller, and calls
 * loadVideoInfo. The reply there replaces the video model and calls playVideo, which cues the
 * YouTube id and sends logs. The player initializes asynchronously from onActivityCreated, so
 * youTubePlayer and playerController stay null until onInitSuccess, and most methods check for
 * that. logger collects timing marks along this path, and YouTube callbacks feed it the current
 * second and the duration. getInstance hands out one shared fragment, which onDestroy forgets
 * again.
 */
package com.jalrolix.keeng.youtube;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.MediaPlaybackStats;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.MediaLogModel;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.network.response.AlbumResponse;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.RequestUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.DeviceUtils;

public class YoutubePlayerFragment extends BaseFragment
        implements YoutubePlayerActions, YouTubePlayerListener {
    private YouTubePlayerView playerView;
    private YouTubePlayer youTubePlayer;
    private AllModel video;
    private YoutubePlayerController playerController;
    private View customPlayerUi;
    private boolean fromPlaylist;
    private MediaPlaybackStats logger;
    private boolean isRepeat;
    private boolean loading;
    private boolean wasPlayingOnPause = false;
    private boolean isFullscreen;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * fragment.
     */
    private static volatile YoutubePlayerFragment instance;

    /**
     * Runs only if onCreateView found the player view. The controller is built in onInitSuccess
     * because it needs the initialized player, and then both the controller and this fragment are
     * registered as player listeners.
     */
    private void initPlayer() {
        if (playerView != null) {
            playerView.initialize(new YouTubePlayerInitListener() {
                @Override
                public void onInitSuccess(YouTubePlayer initializedYouTubePlayer) {
                    youTubePlayer = initializedYouTubePlayer;
                    playerController = new YoutubePlayerController(customPlayerUi, playerView, youTubePlayer);
                    playerController.setSeekListener(logger);
                    playerController.setActionListener(YoutubePlayerFragment.this);
                    youTubePlayer.addListener(playerController);
                    youTubePlayer.addListener(YoutubePlayerFragment.this);
                }
            }, true);
        }
    }

    /**
     * After onDestroy clears instance, the next call builds a new fragment.
     */
    public static YoutubePlayerFragment getInstance() {
        if (instance == null) {
            synchronized (YoutubePlayerFragment.class) {
                if (instance == null) {
                    instance = new YoutubePlayerFragment();
                }
            }
        }
        return instance;
    }

    private void playVideo() {
        // While loadVideoInfo waits for a reply, loading is true and this method does nothing; the
        // reply handler clears loading before calling here.
        if (youTubePlayer != null && video != null && !loading) {
            logger.markSeekEnd();
            youTubePlayer.cueVideo(video.getIdYoutube(), 0);
            youTubePlayer.play();
            // This send gets the media log left over from the previous video, because the new
            // model replaces it only at the end of this method.
            RequestUtils.sendMediaLogModel(activity,
                    video.getId(), video.getType(), fromPlaylist, isRepeat, App.getCurrentMediaLog());
            AnalyticsHelper.trackAction(video.getName(),
                    video.getType(),
                    AnalyticsHelper.EventType.clickDetailMedia);

            // The log built here becomes App's current media log, which setVideo fills with stats
            // when the next video is chosen.
            MediaLogModel model = new MediaLogModel();
            model.setId(video.getId());
            model.setItemType(video.getType());
            model.setLocation(video.getSource());
            model.setDuration((int) logger.getPosition());
            model.setTimePlay(logger.getPlayTime());
            model.setState("success");
            model.setDeviceId(DeviceUtils.getImei(activity, true));
            App.setCurrentMediaLog(model);
        }
    }

    private void releasePlayer() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
        if (playerView != null) {
            playerView.release();
        }
    }

    private void showError(String msg) {
        // Either button closes the video panel.
        DialogUtils.showCancelableDialog(activity, msg, new DialogUtils.DialogCallback() {
            @Override
            public void onNegative() {
                activity.closeVideoPanel();
            }

            @Override
            public void onPositive() {

                activity.closeVideoPanel();
            }
        }, true);
    }

    /**
     * loading blocks playVideo until the reply arrives. Both the success and the error path clear
     * it again; a late reply for a video that is no longer set is dropped.
     */
    private void loadVideoInfo(AllModel video) {
        if (video == null || activity == null) {
            return;
        }
        loading = true;
        final AllModel requested = video;
        logger.markConnectEnd();
        new KeengApiClient(activity).getVideoYoutube(video.getId(), new Response.Listener<AlbumResponse>() {
            @Override
            public void onResponse(AlbumResponse response) {
                if (YoutubePlayerFragment.this.video != requested) {
                    return;
                }
                logger.markPlayStart();
                loading = false;
                if (response.getAllModel() != null) {
                    // The server's model replaces the current one but keeps its source, so a video
                    // set with source 5 still has source 5 after this swap.
                    int source = YoutubePlayerFragment.this.video != null
                            ? YoutubePlayerFragment.this.video.getSource() : 0;
                    YoutubePlayerFragment.this.video = response.getAllModel();
                    YoutubePlayerFragment.this.video.setSource(source);
                    // Posted before playVideo runs, so event bus listeners receive the model from
                    // the server before playback is started.
                    EventBusHelper.postVideoMedia(YoutubePlayerFragment.this.video);
                    playVideo();
                } else {
                    showError(activity.getString(R.string.get_video_info_null));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (YoutubePlayerFragment.this.video != requested) {
                    return;
                }
                logger.markPlayStart();
                BzLog.logResponseError(tag, error);
                loading = false;
                showError(activity.getString(R.string.get_video_info_null));
            }
        });
    }

    @Override
    public String getScreenName() {
        return "YoutubePlayerFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_youtube_player;
    }

    public View getPlayerView() {
        return playerView;
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public void onPlayerStart() {

    }

    public void onPlayerStop() {

    }

    public void hideControls() {
        if (playerController != null) {
            playerController.hideControls();
        }
    }

    public void onFullscreenClick() {
        toggleFullscreen();
    }

    /**
     * Ignored until the activity is alive and the view exists. A video with the same positive id
     * as the current one is also ignored, but ids of zero or less always reload. So setting id 12
     * twice loads once, while setting id 0 twice loads twice.
     */
    public void setVideo(AllModel video, boolean fromPlaylist) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!viewCreated) {
            return;
        }
        BzLog.logWarningTagged(tag, "setVideo: " + video);
        if (this.video != null && video != null && video.getId() == this.video.getId() && video.getId() > 0) {
            return;
        }
        // Before switching, the previous video's media log gets its stats. The action is 2 when
        // the last reported second equals the duration, 3 if that happened on repeat, and 1
        // otherwise. Both values are truncated to long by onCurrentSecond and onVideoDuration, so
        // second 215.2 against duration 215.7 counts as finished.
        if (this.video != null && youTubePlayer != null && logger != null) {
            MediaLogModel model = App.getCurrentMediaLog();
            if (model != null) {
                model.setSeek(logger.isBuffering());
                model.setPercentListen((int) logger.getTotalBytes());
                model.setBuffer(logger.getBufferingInfo());
                model.setTime(logger.getStatsSummary());
                if (logger.getTotalBytes() == logger.getPosition()) {
                    model.setAction(isRepeat ? 3 : 2);
                } else {
                    model.setAction(1);
                }
            }
        }
        // Fullscreen and repeat state start fresh for every video, including a null one.
        this.isFullscreen = false;
        isRepeat = false;
        this.video = video;
        this.fromPlaylist = fromPlaylist;
        // logger must exist at this point; it is created in onActivityCreated, which also replays
        // any video that was set earlier.
        logger.reset();
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
        if (playerController != null) {
            playerController.reset();
        }
        // A null video only pauses, hides the player view and drops focus and keep-screen-on; no
        // request is made.
        if (this.video == null) {
            if (getPlayerView() != null) {
                getPlayerView().setVisibility(View.GONE);
            }
            setFocusAndKeepScreen(false);
            return;
        }
        if (playerController != null) {
            playerController.setSmallSeekBar(activity.getSeekBar());
            playerController.setFullscreen(isFullscreen);
            playerController.setLoading(true);
            playerController.setTitle(this.video.getName());
            activity.setPlayerControlViews(playerController.getControlViews());
        }
        if (getPlayerView() != null) {
            getPlayerView().setVisibility(View.VISIBLE);
        }
        playerView.requestFocus();
        Utilities.showVipToast(activity);
        // The timing marks run in this order across a load: markConnectStart here, markConnectEnd
        // just before the request is made, markPlayStart on the reply, and markSeekEnd in
        // playVideo.
        logger.markConnectStart();
        logger.setSourceId(this.video.getId());
        logger.setRetryCount(this.video.getType());
        logger.onDataReceived(LoginObject.getId(activity));
        loadVideoInfo(this.video);
    }

    public void setFocusAndKeepScreen(boolean enabled) {
        if (playerView != null) {
            playerView.setFocusable(enabled);
            playerView.setKeepScreenOn(enabled);
        }
    }

    @Override
    public void share() {
        activity.onModelAdd(video);
    }

    @Override
    public void openComments() {
        activity.minimizeVideoPanel();
    }

    @Override
    public void addToFavorite() {
        activity.onAllModelClick(video);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // logger is created before initPlayer so that it exists when onInitSuccess hands it to the
        // controller as the seek listener.
        logger = new MediaPlaybackStats(activity, "youtube");
        initPlayer();
        // Replays a video set before this point; clearing the field first keeps the same-id check
        // in setVideo from skipping it.
        if (video != null) {
            AllModel current = video;
            video = null;
            setVideo(current, fromPlaylist);
        }
    }

    @Override
    public void onApiChange() {
        BzLog.logWarningTagged(tag, "onApiChange");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        playerView = view.findViewById(R.id.youtube_player_view);
        if (playerView != null) {
            // Registering the view as a lifecycle observer lets it follow this fragment's
            // lifecycle.
            getLifecycle().addObserver(playerView);
            // The custom controls inflated here are passed to YoutubePlayerController once the
            // player initializes.
            customPlayerUi = (playerView).inflateCustomPlayerUI(R.layout.youtube_controller);
            playerView.enterFullScreen();
        }
        return view;
    }

    @Override
    public void onCurrentSecond(float second) {
        // The current playback second is stored through setTotalBytes; setVideo compares it
        // against the duration to decide whether the video finished.
        logger.setTotalBytes((long) second);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onError(PlayerConstants.PlayerError error) {
        BzLog.logWarningTagged(tag, "onError: " + error);
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.onPlayerStart();
        if (playerController != null) {
            // Remembers whether the video was playing so that onResume can bring back the
            // controls; if there is no controller yet, it counts as not playing.
            wasPlayingOnPause = playerController.isPlaying();
            if (wasPlayingOnPause) {
                if (youTubePlayer != null) {
                    youTubePlayer.pause();
                }
            }
        } else {
            wasPlayingOnPause = false;
        }
        setFocusAndKeepScreen(false);
    }

    @Override
    public void onPlaybackQualityChange(PlayerConstants.PlaybackQuality quality) {
        BzLog.logWarningTagged(tag, "onPlaybackQualityChange: " + quality);
    }

    @Override
    public void onPlaybackRateChange(PlayerConstants.PlaybackRate rate) {
        BzLog.logWarningTagged(tag, "onPlaybackRateChange: " + rate);
    }

    @Override
    public void onReady() {
        BzLog.logWarningTagged(tag, "onReady");
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.onPlayerStop();
        // Only shows the controls again, and only when playback was running at pause and the panel
        // is maximized; it does not restart the video.
        if (youTubePlayer != null && wasPlayingOnPause && activity.isVideoMaximized()) {
            if (playerController != null) {
                playerController.showControls();
            }
        }
    }

    @Override
    public void onStateChange(PlayerConstants.PlayerState state) {
        BzLog.logWarningTagged(tag, "onStateChange: " + state);
    }

    @Override
    public void onVideoDuration(float duration) {
        BzLog.logWarningTagged(tag, "onVideoDuration: " + duration);
        // The duration is passed to setPosition. playVideo reads getPosition for the log's
        // duration, and setVideo compares it with the current second.
        logger.setPosition((long) duration);
    }

    @Override
    public void onVideoId(String videoId) {
        BzLog.logWarningTagged(tag, "onVideoId: " + videoId);
    }

    @Override
    public void onVideoLoadedFraction(float loadedFraction) {

    }

    @Override
    public void toggleFullscreen() {
        // The controller is told the new state and the activity the old one, and the flag flips
        // last. Starting from false, the controller gets true, the activity gets false, and then
        // isFullscreen becomes true.
        if (playerController != null) {
            playerController.setFullscreen(!isFullscreen);
            playerController.hideControls();
        }
        if (activity != null) {
            activity.toggleFullScreen(isFullscreen);
        }
        isFullscreen = !isFullscreen;
    }
}
