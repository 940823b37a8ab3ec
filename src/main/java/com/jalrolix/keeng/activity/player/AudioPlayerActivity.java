/*
 * Full-screen audio player screen that mirrors the state of a bound music playback service and
 * sends user actions back to it. Once the service is bound, attachService registers the activity
 * as a PlaybackListener and caches its MediaPlayer. The service's callbacks then update the shared
 * fields playingList, currentMedia, duration and playingPosition, and refresh the title, timers,
 * seek bar, play and repeat icons and per-track action buttons, mostly through runOnUiThread.
 * Seek-bar drags, button clicks and EventBus events between onStart and onStop drive playback,
 * likes, dialogs and navigation. On close, the screen lets playback continue in the background
 * only when overlay drawing is allowed.
 */
package com.jalrolix.keeng.activity.player;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.costum.android.widget.TriToggleButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.CategoryMenus;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.abs.AbsBusinessActivity;
import com.jalrolix.keeng.adapter.ViewPagerDetailAdapter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.callback.ResultCallback;
import com.jalrolix.keeng.callback.ValueCallback;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.data.config.MediaDao;
import com.jalrolix.keeng.dialog.ConfirmDialog;
import com.jalrolix.keeng.dialog.MessageDialogFragment;
import com.jalrolix.keeng.dialog.ScheduleDialog;
import com.jalrolix.keeng.event.ClickUrlEvent;
import com.jalrolix.keeng.event.MessageEvent;
import com.jalrolix.keeng.event.OpenMiniMusicEvent;
import com.jalrolix.keeng.event.PlaySongEvent;
import com.jalrolix.keeng.event.PlayerMusicEvent;
import com.jalrolix.keeng.event.PlayerPosition;
import com.jalrolix.keeng.fragment.player.PlayerLyricFragment;
import com.jalrolix.keeng.fragment.player.PlayingListFragment;
import com.jalrolix.keeng.fragment.player.RegisterVipFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.ShareHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.media.player.service.PlayMusicService;
import com.jalrolix.keeng.media.player.service.PlaybackListener;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.CategoryModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.network.response.AlbumResponse;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.BzLog;
import app.util.DateTimeUtils;
import app.util.ExceptionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the pager's page listener, as the click handler for every player button, and as the
 * service's playback listener, so one instance receives all three kinds of callbacks.
 */
public class AudioPlayerActivity extends AbsBusinessActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, PlaybackListener {
    /**
     * Comes from the "DATA" intent extra in onCreate and is later replaced by the list each
     * service callback passes in; applyTrackUi reads its type to choose the title.
     */
    private PlayingList playingList;
    /**
     * The track that the action buttons work on. Most click branches return early while it is
     * null, and attachService and the service callbacks overwrite it, including with null.
     */
    private AllModel currentMedia;

    private ViewPager viewPager;
    private AppCompatImageView backgroundImage;

    // Player
    private AppCompatImageView backButton;
    private AppCompatImageView playButton;
    private AppCompatImageView nextButton;
    private AppCompatImageView previousButton;

    // View Three Point
    private AppCompatImageView downloadButton;
    private AppCompatImageView likeButton;
    private AppCompatImageView commentButton;
    private AppCompatImageView shareButton;
    private AppCompatImageView addPlaylistButton;
    private AppCompatImageView listenTogetherButton;
    private AppCompatImageView giftButton;
    private AppCompatImageView tab1Icon;
    private AppCompatImageView tab2Icon;
    private AppCompatImageView tab3Icon;
    private AppCompatImageView scheduleButton;
    private AppCompatImageView moreButton;

    private TextView titleText;
    private TextView playingTimer;
    private TextView totalTimer;

    private SeekBar seekBar;
    /**
     * Cached from the service in attachService and null until the service is bound; the seek
     * handlers and onProgressTick skip their work while it is null.
     */
    private MediaPlayer mediaPlayer;
    private TriToggleButton repeatButton;
    private ViewPagerDetailAdapter pagerAdapter;
    private PrefsManager preferences;

    /**
     * Milliseconds reported by the service, refreshed on each progress update, seek and onPlaying;
     * it keeps its previous value when the service is not bound.
     */
    private long duration = 0;
    /**
     * True while a finger is on the seek bar, so onProgressTick does not move the thumb under the
     * user.
     */
    private boolean isSeeking = false;
    /**
     * Last known playback position in milliseconds. onProgressTick compares against it so the
     * timer text is only reformatted when the position changes.
     */
    private long playingPosition = 0;
    /**
     * Whole seconds captured when a drag starts and right after the seek lands; onProgressTick
     * combines them to count listened seconds while the service is flagged as loading.
     */
    int seekStartSecond = 0;
    int seekEndSecond = 0;


    private ScheduleDialog scheduleDialog;
    /**
     * At most one instance is kept; showCrbtDialog and onUpdateShowCrbtEvent dismiss it with state
     * loss allowed, so dismissing after onSaveInstanceState does not throw.
     */
    MessageDialogFragment crbtMessageDialog;

    /**
     * Guarded by two flags on the App instance. Because crbtDialogShown is set before showing and
     * nothing here clears it, the dialog appears at most once while that flag stays set, however
     * often the seek bar passes the threshold.
     */
    private void showCrbtDialog() {
        if (currentMedia == null || isFinishing() || App.getInstance().crbtDialogShown
                || App.getInstance().crbtDialogBlocked) {
            return;
        }

        if (crbtMessageDialog != null) {
            crbtMessageDialog.dismissAllowingStateLoss();
            crbtMessageDialog = null;
        }

        App.getInstance().crbtDialogShown = true;
        // Both the text and the positive button label depend on this value: the item's own name
        // and price text when it is true, otherwise the generic remote text with a register label.
        final boolean hasCrbt = currentMedia.hasRingbacktone();
        String message;
        String positiveLabel;
        // The Firebase Remote Config value wins; a null or empty string falls back to the bundled
        // string resource.
        String text = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("CRBT_PLUS_MUSIC");
        if (text == null || text.isEmpty()) {
            text = getString(R.string.text_ring_back_tone_iplus);
        }
        message = text;
        positiveLabel = getString(R.string.register_now);
        if (hasCrbt) {
            message = getString(R.string.desc_crbt_keeng, currentMedia.getName(),
                    currentMedia.getPriceRBTForDialog());
            positiveLabel = getString(R.string.agree);
        }
        crbtMessageDialog = MessageDialogFragment.newInstance(message, "", positiveLabel, hasCrbt);
        // Not cancelable, so the user has to leave through one of the dialog's buttons.
        crbtMessageDialog.setCancelable(false);
        crbtMessageDialog.setPositiveCallback(new ValueCallback<Object>() {
            @Override
            public void onValue(Object value) {
                // The SMS body depends on hasCrbt: the item's crbt code is appended to a fixed
                // prefix, or else a fixed keyword is sent. Both go to the same destination through
                // Utilities.sendSms.
                String syntax;
                if (hasCrbt) {
                    syntax = "KB3 " + currentMedia.getCrbtCode();
                } else {
                    syntax = "DK";
                }
                Utilities.sendSms(AudioPlayerActivity.this, syntax, "1221");

            }
        });
        crbtMessageDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Dismisses a schedule dialog that is still showing before creating a new one, so repeated
     * taps never stack two dialogs.
     */
    private void showScheduleDialog() {
        if (scheduleDialog != null && scheduleDialog.isShowing()) {
            scheduleDialog.dismiss();
        }

        scheduleDialog = new ScheduleDialog(this);
        scheduleDialog.show();
    }

    /**
     * Flips the like state on the item and the like button, then writes a user log whose last
     * argument is 2 for unlike and 1 for like. Calling it twice restores the original state, and
     * likeMedia relies on that to roll back.
     */
    private void toggleLike(AllModel item) {
        if (item.isLiked()) {
            item.unlike();
            likeButton.setSelected(false);
            Utilities.saveUserLog(LoginObject.getPhoneNumber(this), item.getId(), 0, 2);
        } else {
            item.like();
            likeButton.setSelected(true);
            Utilities.saveUserLog(LoginObject.getPhoneNumber(this), item.getId(), 0, 1);
        }
    }

    /**
     * For the list types in the first group the title is the playing list's name; for any other
     * type it is the track's name, and the title is left unchanged when the track is null. The
     * track is then posted to the lyric, media and playing-list subscribers, and the action
     * buttons follow the track's id. Returns without any change while playingList is null.
     */
    private void applyTrackUi(AllModel selectedMedia) {
        if (playingList == null) {
            return;
        }

        switch (playingList.getTypePlaying()) {
            case PlayingList.TYPE_ALBUM:
            case PlayingList.TYPE_TOPIC:
            case PlayingList.TYPE_PLAYLIST:
            case PlayingList.TYPE_SONG_BXH_VN:
            case PlayingList.TYPE_SONG_BXH_CA:
            case PlayingList.TYPE_SONG_BXH_AM:
                resetPlayerInfo(playingList.getName());
                break;
            default:
                if (selectedMedia != null) {
                    resetPlayerInfo(selectedMedia.getName());
                }
                break;
        }
        // update Media item and Lyric
        currentMedia = selectedMedia;
        EventBusHelper.postLyric(currentMedia);
        EventBusHelper.postUpdateMedia(currentMedia);
        EventBusHelper.postPlayingList(playingList);

        // Only items with an id above zero enable the per-track buttons; an id of 0 or below
        // disables all six, even if the item otherwise has data.
        if (selectedMedia != null && selectedMedia.getId() > 0) {
            if (likeButton != null) {
                likeButton.setEnabled(true);
            }
            if (commentButton != null) {
                commentButton.setEnabled(true);
            }
            if (shareButton != null) {
                shareButton.setEnabled(true);
            }
            if (moreButton != null) {
                moreButton.setEnabled(true);
            }

            if (downloadButton != null) {
                downloadButton.setEnabled(true);
            }
            if (listenTogetherButton != null) {
                listenTogetherButton.setEnabled(true);
            }

            // The like button's selected state is copied from the item each time the track
            // changes, so it never carries over from the previous track.
            if (likeButton != null) {
                boolean isLike = selectedMedia.isLiked();
                likeButton.setSelected(isLike);
            }
        } else {
            if (likeButton != null) {
                likeButton.setEnabled(false);
            }
            if (commentButton != null) {
                commentButton.setEnabled(false);
            }
            if (shareButton != null) {
                shareButton.setEnabled(false);
            }
            if (moreButton != null) {
                moreButton.setEnabled(false);
            }

            if (downloadButton != null) {
                downloadButton.setEnabled(false);
            }
            if (listenTogetherButton != null) {
                listenTogetherButton.setEnabled(false);
            }
        }
    }

    /**
     * Stores only. Callers follow it with applyTrackUi or the icon updates, because this method
     * refreshes no views.
     */
    private void setPlayingData(PlayingList playingList, AllModel selectedMedia) {
        // Update playing list
        this.playingList = playingList;

        // update Media item and Lyric
        this.currentMedia = selectedMedia;
    }

    /**
     * Does nothing unless the service is bound and refresh is true; onPaused passes false so
     * pausing keeps the current background. With refresh true, a stateDownloading of -2 selects
     * the fixed drawable, and any other value loads the current song's image.
     */
    private void updateBackgroundState(AllModel media, boolean refresh) {
        if (getPlayMusicService() != null) {
            if (refresh) {
                updateBackground(media.stateDownloading == -2);
            }
        }
    }

    /**
     * Precondition: when useFixedBackground is false the service must be bound, because
     * getPlayMusicService() is dereferenced without a null check; both callers check it first.
     */
    private void updateBackground(boolean useFixedBackground) {

        if (backgroundImage == null) {
            return;
        }

        if (useFixedBackground) {
            backgroundImage.setImageResource(R.drawable.bg_player1);
        } else {
            if (getPlayMusicService().getCurrentSong() != null)
                ImageLoader.loadTransformedImage(backgroundImage,
                        getPlayMusicService().getCurrentSong().getImage(), 150);
        }
    }

    /**
     * Only writes a debug log; no progress view is shown or hidden.
     */
    private void showProgressBar(boolean isLoading) {
        BzLog.logDebug(TAG, "showProgressBar " + isLoading);
    }

    /**
     * Clears the timers to "00:00", both seek bar progress values and the stored position. Any
     * exception is logged instead of thrown.
     */
    private void resetPlayerInfo(String titlePlayer) {
        try {
            this.playingPosition = 0;
            titleText.setText(titlePlayer);
            titleText.setSelected(true);
            playingTimer.setText("00:00");
            totalTimer.setText("00:00");
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * The order matters: preferences are opened before the schedule state is read, and the pager
     * is set up before attachService, whose showMainPage moves it to page 1. All views must
     * already be found, since they are dereferenced here without checks.
     */
    private void initViews() {
        Utilities.hideKeyboard(null, this, TAG);

        preferences = PrefsManager.openAppPrefs(this);
        setupViewPager();
        attachService();

        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);

        // When downloads are switched off in config, the button has no listener, is drawn at half
        // alpha and is disabled. The click branch checks the same flag again.
        if (ConfigDao.getInstance().isOffDownload()) {
            downloadButton.setOnClickListener(null);
            downloadButton.setAlpha(0.5f);
            downloadButton.setEnabled(false);
        } else {
            downloadButton.setOnClickListener(this);
            downloadButton.setAlpha(1.0f);
            downloadButton.setEnabled(true);
        }

        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addPlaylistButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // A click listener is attached only when the button is shown.
        if (ConfigDao.getInstance().isOffMocha()) {
            listenTogetherButton.setVisibility(View.GONE);
        } else {
            listenTogetherButton.setVisibility(View.VISIBLE);
            listenTogetherButton.setOnClickListener(this);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                try {
                    if (getPlayMusicService() != null) {
                        duration = getPlayMusicService().getDuration();
                        // Local variable; the field playingPosition is not changed here.
                        long playingPosition = DateTimeUtils.percentOf(progress, duration);
                        if (playingPosition > 10000) {
                            showCrbtDialog();
                        }
                        totalTimer.setText(DateTimeUtils.formatElapsed(duration));
                        playingTimer.setText(DateTimeUtils.formatElapsed(playingPosition));
                    }

                } catch (Exception e) {
                    ExceptionUtils.logException(TAG, e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
                seekStartSecond = mediaPlayer != null ? mediaPlayer.getCurrentPosition() / 1000 : 0;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playMusicService.isLoading = true;
                isSeeking = false;

                if (mediaPlayer != null) {
                    getPlayMusicService().setPlayingFlag(true);
                    duration = getPlayMusicService().getDuration();
                    int playingPosition = DateTimeUtils.percentOf(seekBar.getProgress(), duration);
                    // The player is only asked to seek when both the duration and the computed
                    // target are non-negative.
                    if (duration >= 0 && playingPosition >= 0) {
                        mediaPlayer.seekTo(playingPosition);
                    }
                    // Read immediately after seekTo and stored in whole seconds as the reference
                    // point for onProgressTick.
                    seekEndSecond = mediaPlayer.getCurrentPosition() / 1000;
                }
            }
        });

        // With no saved stop time the default is the current time, giving a remaining time of 0,
        // so the button shows unselected. A saved time 300000 ms ahead keeps the stored flag,
        // while any time already past forces it to false.
        long currentTime = System.currentTimeMillis();
        long stopTime = preferences.getLong("SCHEDULE_STOP_MUSIC_TIME", currentTime);
        long remainingTime = stopTime - currentTime;
        boolean scheduleStop = preferences.getBoolean("SCHEDULE_STOP_MUSIC", false);
        if (remainingTime <= 0) {
            scheduleStop = false;
        }
        scheduleButton.setSelected(scheduleStop);

        // Only ever selects the button here; clearing it is left to applyTrackUi.
        if (currentMedia != null && currentMedia.isLiked()) {
            likeButton.setSelected(true);
        }
    }

    /**
     * With a current track and playback not paused or still playing, the activity may only close
     * into background play when overlays are allowed. On API 23+ without permission a dialog
     * offers the overlay settings screen, or stopping playback and opening MainActivity. Below API
     * 23 canDrawOverlays is always false, so playback stops. The dialog and fallback paths return
     * before finish.
     */
    private void closeWithOverlayCheck() {
        if (currentMedia != null) {
            // This is false only when the service is paused and not playing; in every other state
            // the overlay check runs.
            boolean canPlayOnBackground = playMusicService.isPlaying() || !playMusicService.isPaused();
            if (canPlayOnBackground) {
                if (!canDrawOverlays()) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(this, true);
                        confirmDialog.setTitleText(getString(R.string.permission_allow_floating_view));
                        confirmDialog.setMessage(getString(R.string.permission_allow_floating_view_content));
                        confirmDialog.setHtmlEnabled(true);
                        confirmDialog.setNegativeText(getString(R.string.cancel));
                        confirmDialog.setPositiveText(getString(R.string.ok));
                        confirmDialog.setPositiveCallback(new ValueCallback<Object>() {
                            @Override
                            public void onValue(Object value) {
                                // Opens the system overlay-permission screen for this package. The
                                // activity stays open because the enclosing branch returns before
                                // finish.
                                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 2084);
                            }
                        });
                        confirmDialog.setNegativeCallback(new ResultCallback() {
                            @Override
                            public void onResult(Object value) {
                                stopMusic();
                                startActivity(new Intent(AudioPlayerActivity.this, MainActivity.class));
                            }
                        });
                        confirmDialog.show();
                        return;
                    } else {
                        stopMusic();
                        startActivity(new Intent(this, MainActivity.class));
                        return;
                    }
                } else {
                    // Starts the service explicitly so it keeps running after this activity
                    // finishes.
                    startPlayService();
                }
            }
        }
        finish();
    }

    /**
     * Method update Progress
     */
    private void updateProgress() {
        try {
            if (getPlayMusicService() != null && mediaPlayer != null) {
                duration = getPlayMusicService().getDuration();
                playingPosition = mediaPlayer.getCurrentPosition();

                // Update text
                totalTimer.setText(DateTimeUtils.formatElapsed(duration));
                playingTimer.setText(DateTimeUtils.formatElapsed(playingPosition));

                int progress = DateTimeUtils.percentage(playingPosition, duration);
                seekBar.setProgress(progress);
                // Update background
                updateBackground(false);
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Optimistic like: after the null, login and offline checks, the state flips at once through
     * toggleLike and the request is sent. A failed response or network error calls toggleLike
     * again to undo the flip.
     */
    public void likeMedia(final AllModel model) {
        if (model == null) {
            return;
        }

        if (!LoginObject.isLogin(this)) {
            DialogUtils.showLoginDialog(this);
            return;
        }

        // A local item without a valid id cannot be liked on the server, so only a toast is shown
        // and the state stays untouched.
        if (Utilities.hasLocalFile(model) && !Utilities.hasValidId(model)) {
            ToastUtils.showToast(this,
                    getString(R.string.notifi_like_media_offline, getString(R.string.song)));
            return;
        }

        toggleLike(model);

        // Refers to the same object as model; both callbacks roll back that one item.
        final AllModel media = model;
        UserApi api = new UserApi(this);
        api.likeItem(model.getId(), model.getType(), 0L, new Response.Listener<RestDataMessage>() {
            @Override
            public void onResponse(RestDataMessage response) {
                // A null response is treated like success and keeps the new state; only a non-null
                // failed response shows its error and rolls back.
                if (response == null || response.isSuccess(AudioPlayerActivity.this)) {
                    return;
                }
                response.showErrorMessage(AudioPlayerActivity.this);
                toggleLike(model);
            }
        }, new ModelErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(TAG, error);
                ToastUtils.showToast(AudioPlayerActivity.this, R.string.connection_error);
                toggleLike(media);

            }
        });
    }

    /**
     * Called from initViews and again when a connect MessageEvent arrives (the base class posts it
     * once the service is bound, for this screen and its pages). It does nothing until the service
     * is bound, and it caches the service's MediaPlayer for the seek handlers.
     */
    private void attachService() {
        // Removing before adding keeps a single registration when this runs again on a later
        // connect event.
        if (getPlayMusicService() != null) {
            getPlayMusicService().removeListener(this);
            getPlayMusicService().addListener(this);
            mediaPlayer = getPlayMusicService().getMediaPlayer();
            updateRepeatIcon(getPlayMusicService().getRepeatMode());
            updatePlayState(getPlayMusicService().isPlaying());
            getPlayMusicService().notifyPlayState();

            // Replaced by the service's current song even when that is null; the page and progress
            // refresh only run when a song is present.
            currentMedia = getPlayMusicService().getCurrentSong();
            if (currentMedia != null) {
                applyTrackUi(currentMedia);
                showMainPage();
                updateProgress();
            }
        }
    }

    @Override
    public void postDisconnectEvent() {
        if (getPlayMusicService() != null) {
            getPlayMusicService().removeListener(this);
        }
    }

    @Override
    protected void logReceiverFinish() {
        super.logReceiverFinish();
        stopMusic();
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void openMediaById(long mediaId, int type) {

        App.getInstance().cancelPendingRequests((Object) "TAG_GET_MEDIA_RELATIONSHIP");

        showProcessing();

        KeengApiClient keengApiClient = new KeengApiClient(this);

        ResponseListener<AlbumResponse> listenerSuccess = new ResponseListener<AlbumResponse>() {
            @Override
            public void onResponse(AlbumResponse response) {
                // Progress is dismissed first on both the success and the error path, so the
                // spinner never stays up.
                dismissProgress();
                // error null
                if (response == null) {
                    ToastUtils.showToast(getApplicationContext(), R.string.error_message_default);
                    return;
                }

                AllModel mediaModel = response.getData();
                if (mediaModel != null) {
                    // The fetched item's source is set to 0 before any branch uses it, and the
                    // one-song list is given the same source.
                    mediaModel.setSource(0);
                    switch (mediaModel.getType()) {
                        case 1:
                            PlayingList playingList = new PlayingList();
                            playingList.setTypePlaying(PlayingList.TYPE_SONG);
                            playingList.setId(mediaModel.getId());
                            playingList.setName(mediaModel.getName());
                            playingList.setSinger(mediaModel.getSinger());
                            playingList.setSource(0);
                            playList(playingList, 0);
                            break;
                        case 2:
                        case 101:

                            openMedia(mediaModel);
                            break;
                        case 3:
                            Intent intent = new Intent(AudioPlayerActivity.this, MainActivity.class);
                            intent.putExtra("OPEN_VIDEO", true);
                            intent.putExtra("MEDIA_MODEL", mediaModel);
                            startActivity(intent);
                            break;
                        case 20:
                        case 100:
                            openPlaylist(ConvertHelper.allModelToPlayList(mediaModel));
                            break;
                        default:
                            // do nothing
                            break;
                    }
                } else {
                    // No data in an otherwise non-null response shows the server's own error
                    // message.
                    response.showErrorMessage(getApplicationContext());
                }
            }

        };

        Response.ErrorListener listenerError = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(TAG, error);
                dismissProgress();
                ToastUtils.showToast(getApplicationContext(), R.string.error_network);
            }
        };

        keengApiClient.getMediaRelationship(mediaId, type, listenerSuccess, listenerError);
    }

    @Override
    public void onPlayerEvent(MediaPlayer mediaPlayer, int bufferPercent) {
        seekBar.setSecondaryProgress(bufferPercent);
    }

    @Override
    public void onCategorySelected(CategoryModel category) {
        super.onCategorySelected(category);

        if (category.getType() == 39) {
            openMediaById(category.getMedia().getId(), category.getMedia().getType());
        }
    }

    @Override
    public void onGettingData(PlayingList playingList) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressBar(true);
            }
        });
    }

    @Override
    public void onPaused(final PlayingList playingList, final AllModel selectedMedia,
                         final int playingPosition) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPlayingData(playingList, selectedMedia);
                updateBackgroundState(selectedMedia, false);
                updatePlayState(false);
            }
        });
    }

    @Override
    public void onServiceMessage(final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(AudioPlayerActivity.this, message);
            }
        });
    }

    @Override
    public void onPageSelected(int tabIndex) {
        Resources res = getResources();
        int colorSelected = res.getColor(R.color.tab_indicator);
        int colorNormal = res.getColor(R.color.tab_line);
        tab1Icon.setColorFilter(colorNormal, PorterDuff.Mode.SRC_ATOP);
        tab2Icon.setColorFilter(colorNormal, PorterDuff.Mode.SRC_ATOP);
        tab3Icon.setColorFilter(colorNormal, PorterDuff.Mode.SRC_ATOP);
        ImageView selectedView;
        if (tabIndex == 0) {
            selectedView = tab1Icon;
        } else if (tabIndex == 1) {
            selectedView = tab2Icon;
        } else if (tabIndex == 2) {
            selectedView = tab3Icon;
        } else {
            selectedView = tab1Icon;
        }
        selectedView.setColorFilter(colorSelected, PorterDuff.Mode.SRC_ATOP);

    }

    @Override
    public void onCompleted(final PlayingList playingList, final AllModel selectedMedia,
                            final int playingPosition) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateBackgroundState(selectedMedia, true);
                AudioPlayerActivity.this.playingList = playingList;
                applyTrackUi(selectedMedia);
            }
        });
    }

    @Override
    public void onPlaybackProgress(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onProgressTick(percent);
            }
        });
    }

    @Override
    public void onPlaying(final PlayingList playingList, final AllModel selectedMedia,
                          final int playingPosition) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getPlayMusicService() != null) {
                    duration = getPlayMusicService().getDuration();
                }
                totalTimer.setText(DateTimeUtils.formatElapsed(duration));
                setPlayingData(playingList, selectedMedia);
                updateBackgroundState(selectedMedia, true);
                showProgressBar(false);
                updatePlayState(true);
            }
        });
    }

    public void openUserProfileInMain(UserInfo user) {
        Intent intent = new Intent(AudioPlayerActivity.this, MainActivity.class);
        intent.putExtra("USER_INFO", user);
        startActivity(intent);
    }

    @Override
    public void onRepeatChanged(final int repeatMode) {
        BzLog.logTagged(TAG, "onChangeStateRepeat");
        updateRepeatIcon(repeatMode);
    }

    @Override
    public void onPreparing(final PlayingList playingList, final AllModel selectedMedia,
                            final int playingPosition) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPlayingData(playingList, selectedMedia);
                applyTrackUi(selectedMedia);
                if (selectedMedia != null && selectedMedia.getId() > 0) {
                    selectedMedia.setActionType("PLAYLIST_LISTENED_LOCAL");
                    MediaDao.getInstance().deleteMedia(selectedMedia.getId(),
                            "PLAYLIST_LISTENED_LOCAL");
                    MediaDao.getInstance().insert(selectedMedia);
                }
                updateBackgroundState(selectedMedia, true);
                updatePlayState(false);
            }
        });
    }

    @Override
    public void onReset() {

    }

    /**
     * true shows the pause drawable and false the play drawable, so the icon shows the action a
     * tap would take.
     */
    public void updatePlayState(boolean isPlay) {
        setPlayIcon(isPlay);
    }

    public void setPlayIcon(boolean isPlay) {
        if (isPlay) {
            playButton.setImageResource(R.drawable.ic_pause_new_white);
        } else {
            playButton.setImageResource(R.drawable.ic_play_new_white);
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onIdle() {
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    /**
     * Does nothing while the service is unbound; the repeat icon is not changed here.
     */
    public void changeRepeatState(int stateRepeat) {
        if (getPlayMusicService() != null) {
            getPlayMusicService().setRepeatMode(stateRepeat);
        }
    }

    /**
     * Logs the current track's play progress before jumping, so the switch does not lose that
     * record.
     */
    public void playAt(int position) {
        if (getPlayMusicService() != null) {
            getPlayMusicService().logPlayProgress();
            getPlayMusicService().playSongAt(position, false);
        }
    }

    public void updateRepeatIcon(int repeatMode) {
        // The service's repeat mode value is passed to the toggle button as its state without any
        // mapping.
        repeatButton.setState(repeatMode);
    }

    /**
     * While the service is loading after a drag, listened seconds are the drag start plus seconds
     * played since the seek landed. For example, with seekStartSecond 12, seekEndSecond 60 and
     * position 63500 ms, that is 12 + (63 - 60) = 15. Otherwise they are the position in whole
     * seconds, so 10999 ms gives 10 and no report, while 11000 ms gives 11.
     */
    public void onProgressTick(int progressValue) {
        if (!isSeeking && mediaPlayer != null) {
            seekBar.setProgress(progressValue);
            long position = mediaPlayer.getCurrentPosition();
            // Avoids reformatting the timer text when the player position has not moved since the
            // last tick.
            if (position != playingPosition) {
                playingPosition = position;
                playingTimer.setText(DateTimeUtils.formatElapsed(playingPosition));
            }
            // Report the listen once, after more than 10 seconds have been played
            if (!playMusicService.wasStopped) {
                if (playMusicService.isLoading) {
                    int secondsSinceSeek = (int) (playingPosition / 1000 - seekEndSecond);
                    playMusicService.seekPosition = seekStartSecond + secondsSinceSeek;
                } else
                    playMusicService.seekPosition = (int) playingPosition / 1000;
                if (playMusicService.seekPosition > 10) {
                    // Set before the report so later ticks skip this block until something else
                    // clears the flag.
                    playMusicService.wasStopped = true;
                    App.getListenLog().setLog_10s(1);
                    App.getListenLog().setPercentListen(playMusicService.seekPosition);
                    playMusicService.requestPlayingInfo(playMusicService.getPlayingId(),
                            playMusicService.getPlaySource(),
                            playMusicService.isPlayWithNotify(), playMusicService.isLogFlag(),
                            App.getListenLog());
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        closeWithOverlayCheck();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.button_play:
            case R.id.btnPlayMini:
                togglePlayback();
                break;
            case R.id.btnNextMini:
                playNext();
                break;
            case R.id.button_next:
                // Next and previous first pass the tapped view to
                // PlaylistAvatarUtils.disableTemporarily; the mini next button skips this.
                PlaylistAvatarUtils.disableTemporarily(view);
                playNext();
                break;
            case R.id.button_previous:
                PlaylistAvatarUtils.disableTemporarily(view);
                playPrevious();
                break;
            case R.id.button_repeat:
                if (!(view instanceof TriToggleButton)) {
                    return;
                }
                TriToggleButton repeatButton = (TriToggleButton) view;
                // State 1 and state 2 send their own analytics labels and any other value sends
                // the third; the same value is then handed to the service unchanged.
                int repeat = repeatButton.getState();
                if (repeat == 1) {
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_player_control), getString(R.string.ga_action_song_player), getString(R.string.ga_label_press_repeat_one));
                } else if (repeat == 2) {
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_player_control), getString(R.string.ga_action_song_player), getString(R.string.ga_label_press_repeat_shuffle));
                } else {
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_player_control), getString(R.string.ga_action_song_player), getString(R.string.ga_label_press_repeat_all));
                }
                changeRepeatState(repeat);
                break;
            case R.id.button_download:
                // Checked again even though initViews already removed the listener when downloads
                // are off.
                if (ConfigDao.getInstance().isOffDownload()) {
                    return;
                }
                if (ConfigDao.getInstance().isStoreRelease()) {
                    ToastUtils.showToast(this, ConfigDao.getInstance().getMsgOffFunction());
                    return;
                }

                if (currentMedia == null) {
                    return;
                }
                if (LoginObject.isLogin(this)) {
                    startDownload(currentMedia);
                    AnalyticsHelper.sendEvent(getString(R.string.ga_category_player_control), getString(R.string.ga_action_song_player), getString(R.string.ga_label_press_download));
                } else {
                    DialogUtils.showLoginDialog(this);
                }
                break;
            case R.id.button_like:
                if (currentMedia == null) {
                    return;
                }
                if (LoginObject.isLogin(this)) {
                    // Requires login, and items downloaded without a URL only get an offline
                    // toast. likeMedia then repeats its own login and offline checks.
                    if (Utilities.isDownloadedWithoutUrl(currentMedia)) {
                        ToastUtils.showToast(this, getString(R.string.notifi_like_media_offline, getString(R.string.song)));
                    } else {
                        likeMedia(currentMedia);
                        AnalyticsHelper.trackAction(currentMedia.getName(), currentMedia.getType(), AnalyticsHelper.EventType.likeMedia);
                    }
                } else {
                    DialogUtils.showLoginDialog(this);
                }
                break;
            case R.id.button_comment:
                if (currentMedia == null) {
                    return;
                }
                if (Utilities.isDownloadedWithoutUrl(currentMedia)) {
                    ToastUtils.showToast(this, R.string.song_offline_error_invite_listen);
                } else {
                    showFeedCommentDialog(null, currentMedia, TAG);
                }
                break;
            case R.id.button_share:
                if (currentMedia == null) {
                    return;
                }
                if (Utilities.isDownloadedWithoutUrl(currentMedia)) {
                    ToastUtils.showToast(this, R.string.song_offline_error_invite_listen);
                } else {
                    ShareHelper.shareModel(this, currentMedia);
                }
                break;
            case R.id.button_add_playlist:
                if (currentMedia == null) {
                    return;
                }
                if (LoginObject.isLogin(this)) {
                    // Adding to a playlist needs a valid server id; local-only items get the
                    // offline toast.
                    if (Utilities.hasValidId(currentMedia)) {
                        showAddToPlaylistSheet(currentMedia);
                    } else {
                        ToastUtils.showToast(this, R.string.song_offline_error_invite_listen);
                    }
                } else {
                    DialogUtils.showLoginDialog(this);
                }

                break;
            case R.id.button_gift:
                // The store-release check runs before the null-track check, so the message shows
                // even with no track loaded.
                if (ConfigDao.getInstance().isStoreRelease()) {
                    ToastUtils.showToast(this, ConfigDao.getInstance().getMsgOffFunction());
                    return;
                }
                if (currentMedia == null) {
                    return;
                }
                if (LoginObject.isLogin(this)) {
                    if (Utilities.isDownloadedWithoutUrl(currentMedia)) {
                        ToastUtils.showToast(this, R.string.song_offline_error_invite_listen);
                    } else {
                        handleGiftClick(currentMedia, false);
                    }
                } else {
                    DialogUtils.showLoginDialog(this);
                }
                break;
            case R.id.button_schedule:
                showScheduleDialog();
                break;
            case R.id.button_listen_together:
                if (currentMedia == null) {
                    return;
                }
                if (!LoginObject.isLogin(this)) {
                    DialogUtils.showLoginDialog(this);
                    return;
                }
                if (Utilities.isDownloadedWithoutUrl(currentMedia)) {
                    ToastUtils.showToast(this, R.string.song_offline_error_invite_listen);
                } else {
                    showSongSheet(currentMedia);
                }
                // Sent for every logged-in tap with a track, including taps that only showed the
                // offline toast.
                AnalyticsHelper.sendEvent(getString(R.string.ga_category_player_control), getString(R.string.ga_action_song_player), getString(R.string.ga_label_press_listen_together));
                break;
            case R.id.button_more:
                if (currentMedia == null) {
                    return;
                }
                // The menu is built from the current track and handed to onCategoriesLoaded, which
                // the shown code never overrides.
                onCategoriesLoaded(CategoryMenus.getRingbackCategories(currentMedia), currentMedia);
                break;
            case R.id.top_container_mini:
                // Only acts while the sliding panel is collapsed; other states ignore the tap.
                if (getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    Utilities.hideKeyboard(null, this, TAG);
                    showMainPage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            PlayingList itemModelReceived = (PlayingList) getIntent().getSerializableExtra("DATA");
            if (itemModelReceived != null) {
                playingList = itemModelReceived;
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }

        setContentView(R.layout.fragment_audio_player);
        titleText = (TextView) findViewById(R.id.title);
        playingTimer = (TextView) findViewById(R.id.playing_timer);
        totalTimer = (TextView) findViewById(R.id.total_timer);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backgroundImage = (AppCompatImageView) findViewById(R.id.image_background);

        // Player
        backButton = (AppCompatImageView) findViewById(R.id.button_back);
        playButton = (AppCompatImageView) findViewById(R.id.button_play);
        nextButton = (AppCompatImageView) findViewById(R.id.button_next);
        previousButton = (AppCompatImageView) findViewById(R.id.button_previous);
        repeatButton = (TriToggleButton) findViewById(R.id.button_repeat);

        // View Three Point
        downloadButton = (AppCompatImageView) findViewById(R.id.button_download);
        likeButton = (AppCompatImageView) findViewById(R.id.button_like);
        commentButton = (AppCompatImageView) findViewById(R.id.button_comment);
        shareButton = (AppCompatImageView) findViewById(R.id.button_share);
        addPlaylistButton = (AppCompatImageView) findViewById(R.id.button_add_playlist);
        listenTogetherButton = (AppCompatImageView) findViewById(R.id.button_listen_together);
        scheduleButton = (AppCompatImageView) findViewById(R.id.button_schedule);
        moreButton = (AppCompatImageView) findViewById(R.id.button_more);
        giftButton = (AppCompatImageView) findViewById(R.id.button_gift);
        tab1Icon = (AppCompatImageView) findViewById(R.id.img_tab1);
        tab2Icon = (AppCompatImageView) findViewById(R.id.img_tab2);
        tab3Icon = (AppCompatImageView) findViewById(R.id.img_tab3);
        seekBar = (SeekBar) findViewById(R.id.seekbar_timer);
        RelativeLayout rootPlayer = (RelativeLayout) findViewById(R.id.layout_root_player);
        titleText.setSelected(true);
        // Must run after every findViewById above. initViews and attachService use these views
        // straight away.
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
        postDisconnectEvent();
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final ClickUrlEvent messageEvent) {
        BzLog.logWarningTagged(TAG, "onEvent " + messageEvent);
        if (messageEvent.getType() == 0) {
            showRegisVipDialog(this);
        } else if (messageEvent.getType() == 2) {
            showCopyrightDialog(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageEvent messageEvent) {
        if (messageEvent != null && messageEvent.getType() == 1) {
            attachService();
        } else if (messageEvent != null && messageEvent.getType() == 2) {
            postDisconnectEvent();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final PlayerMusicEvent messageEvent) {
        BzLog.logWarningTagged(TAG, "onEvent " + messageEvent);
        if (messageEvent == null) {
            return;
        }

        if (messageEvent.isStopMusic()) {
            if (scheduleButton != null) {
                scheduleButton.setSelected(true);
            }
        } else if (messageEvent.isCancelStopMusic()) {
            if (scheduleButton != null) {
                scheduleButton.setSelected(false);
            }
        }
        EventBusHelper.removeStickyEvent(messageEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PlayerPosition messageEvent) {
        if (messageEvent != null) {
            int playingPosition = messageEvent.getPosition();
            BzLog.logWarningTagged(TAG, "onEvent: next" + playingPosition);
            if (playingPosition >= 0) {
                playAt(playingPosition);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onOpenMiniPlayerEvent(final OpenMiniMusicEvent messageEvent) {
        if (messageEvent != null) {
            closeWithoutPrompt();
        }
        EventBusHelper.removeStickyEvent(messageEvent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getPlayMusicService() == null) {
            bindMusicService();
        }

        EventBusHelper.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateShowCrbtEvent(PlaySongEvent messageEvent) {
        BzLog.logWarningTagged(TAG, "onEvent " + messageEvent);
        if (messageEvent == null) {
            return;
        }
        dismissCrbtDialog();
        if (crbtMessageDialog != null) {
            crbtMessageDialog.dismissAllowingStateLoss();
            crbtMessageDialog = null;
        }
        EventBusHelper.removeStickyEvent(messageEvent);
    }

    /**
     * Always false below API 23, so the closing paths treat older devices as lacking overlay
     * permission.
     */
    public boolean canDrawOverlays() {
        return (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(AudioPlayerActivity.this));
    }

    /**
     * Same decision as closeWithOverlayCheck, but without the dialog: missing permission stops
     * playback and opens MainActivity straight away.
     */
    public void closeWithoutPrompt() {
        if (currentMedia != null) {
            boolean canPlayOnBackground = playMusicService.isPlaying() || !playMusicService.isPaused();
            if (canPlayOnBackground) {
                if (canDrawOverlays()) {
                    startPlayService();
                } else {
                    stopMusic();
                    startActivity(new Intent(AudioPlayerActivity.this, MainActivity.class));
                    return;
                }
            }
        }
        finish();
    }

    public void playNext() {
        if (getPlayMusicService() != null) {
            getPlayMusicService().playNext();
        }
    }

    public void playPrevious() {
        if (getPlayMusicService() != null) {
            getPlayMusicService().playPrevious();
        }
    }

    /**
     * An offscreen limit of 2 keeps all three pages alive while the middle one is shown. The
     * adapter is built once and reused, pages are added as playing list, register and lyric in
     * that order, and page 1 is selected.
     */
    public void setupViewPager() {
        // Setup view data
        viewPager.setOffscreenPageLimit(2);
        if (pagerAdapter == null) {
            pagerAdapter = new ViewPagerDetailAdapter(getSupportFragmentManager());
            pagerAdapter.addFragment(PlayingListFragment.newInstance(), "One Fragment");
            pagerAdapter.addFragment(RegisterVipFragment.newInstance(), "Two Fragment");
            pagerAdapter.addFragment(PlayerLyricFragment.newInstance(), "Lyric Fragment");
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(1);
    }

    /**
     * Shows the VIP toast first, then moves the pager to page 1; pager errors are logged, not
     * thrown.
     */
    public void showMainPage() {
        Utilities.showVipToast(this);
        try {
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Method start Play Service
     */
    public void startPlayService() {
        Intent intent = new Intent(this, PlayMusicService.class);
        intent.putExtra("DATA_PUSH", TAG);
        startService(intent);
    }

    /**
     * Method Toggle Play Song
     */
    public void togglePlayback() {
        if (getPlayMusicService() != null) {
            getPlayMusicService().togglePlayPause(true);
        }
    }
}
