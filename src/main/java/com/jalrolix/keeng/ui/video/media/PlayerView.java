package com.jalrolix.keeng.ui.video.media;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.jalrolix.keeng.detail.listener.PlayerControlListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.vttm.keeng.R;

import app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Video view of the video player: the player's picture (kept at the video's aspect ratio), a
 * background image shown until the first frame, a loading spinner, an overlay frame for ads, and
 * a controller with title, favourite mark, quality and download buttons, previous / rewind /
 * play-pause / fast-forward / next, repeat, position, seek bar, duration and a fullscreen toggle.
 * A tap shows or hides the controller; while playing it hides itself after a few seconds. Without
 * an exact height the view is 16:9 of its width. The views are built in code.
 *
 * <p>Controller events go to the PlayerControlListener: quality button to onStartPlay, pause to
 * onStopPlay, download to onClose, fullscreen to onFullscreenChanged, previous/next to
 * onSkipPrevious/onSkipNext, repeat to onRepeat, playing again after the end to onReplay,
 * controller visibility to onVisibilityChange, and each ad position given to setListPosAd, once
 * content playback reaches it, to onTitleChanged (with the position string).
 */
public class PlayerView extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private static final long PROGRESS_UPDATE_MS = 500;
    private static final long CONTROLLER_HIDE_MS = 3000;
    private static final long SEEK_STEP_MS = 10000;

    private final AspectRatioFrame contentFrame;
    private final TextureView textureView;
    private final View shutterView;
    private final ImageView backgroundView;
    private final FrameLayout overlayFrameLayout;
    private final ProgressBar loadingView;

    private final LinearLayout controllerView;
    private final TextView titleView;
    private final ImageView favoriteView;
    private final ImageButton qualityButton;
    private final ImageButton downloadButton;
    private final ImageButton previousButton;
    private final ImageButton rewindButton;
    private final ImageButton playPauseButton;
    private final ImageButton fastForwardButton;
    private final ImageButton nextButton;
    private final ImageButton repeatButton;
    private final TextView positionView;
    private final SeekBar seekBar;
    private final TextView durationView;
    private final ImageButton fullscreenButton;
    @Nullable
    private SeekBar smallSeekBar;

    @Nullable
    private SimpleExoPlayer player;
    @Nullable
    private PlaybackPreparer playbackPreparer;
    @Nullable
    private PlayerControlListener controllerListener;
    private final ComponentListener componentListener = new ComponentListener();

    private boolean controlsEnabled = true;
    private boolean controllerVisible;
    private boolean maximized = true;
    private boolean fullscreen;
    private boolean playingAds;
    private boolean idle;
    private boolean ended;
    private boolean liveStreaming;
    private boolean fastForwardEnabled;
    private boolean userSeeking;

    private final List<String> adPositions = new ArrayList<>();
    private final Set<String> passedAdPositions = new HashSet<>();

    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private final Runnable hideControllerAction = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };

    public PlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);

        contentFrame = new AspectRatioFrame(context);
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        textureView = new TextureView(context);
        contentFrame.addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shutterView = new View(context);
        shutterView.setBackgroundColor(Color.BLACK);
        contentFrame.addView(shutterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.setVisibility(GONE);
        addView(backgroundView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(dp(48), dp(48), Gravity.CENTER));

        // Controller: a top bar, the transport row in the middle and the time bar at the bottom.
        controllerView = new LinearLayout(context);
        controllerView.setOrientation(LinearLayout.VERTICAL);
        controllerView.setBackgroundColor(0x66000000);
        controllerView.setVisibility(GONE);
        addView(controllerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(dp(8), dp(4), dp(4), 0);
        controllerView.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        favoriteView = new ImageView(context);
        favoriteView.setImageResource(R.drawable.ic_liked);
        favoriteView.setVisibility(GONE);
        topBar.addView(favoriteView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        qualityButton = addButton(topBar, android.R.drawable.ic_menu_preferences, 40);
        qualityButton.setVisibility(GONE);
        downloadButton = addButton(topBar, R.drawable.ic_download_new_black, 40);

        LinearLayout centerRow = new LinearLayout(context);
        centerRow.setOrientation(LinearLayout.HORIZONTAL);
        centerRow.setGravity(Gravity.CENTER);
        controllerView.addView(centerRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0, 1f));
        previousButton = addButton(centerRow, R.drawable.exo_icon_previous, 48);
        rewindButton = addButton(centerRow, android.R.drawable.ic_media_rew, 48);
        playPauseButton = addButton(centerRow, R.drawable.ic_play_new_white, 64);
        fastForwardButton = addButton(centerRow, android.R.drawable.ic_media_ff, 48);
        nextButton = addButton(centerRow, R.drawable.exo_icon_next, 48);
        rewindButton.setVisibility(GONE);
        fastForwardButton.setVisibility(GONE);

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(dp(8), 0, dp(4), dp(4));
        controllerView.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        repeatButton = addButton(bottomBar, R.drawable.ic_repeat_all_new_white, 40);
        positionView = addTimeView(bottomBar);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        durationView = addTimeView(bottomBar);
        fullscreenButton = addButton(bottomBar, R.drawable.ic_fullscreen, 40);

        // Ads are drawn above everything else.
        overlayFrameLayout = new FrameLayout(context);
        addView(overlayFrameLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        updateTimes(0, 0, 0);
    }

    private ImageButton addButton(LinearLayout parent, int iconResId, int sizeDp) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(iconResId);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setPadding(dp(8), dp(8), dp(8), dp(8));
        button.setOnClickListener(this);
        parent.addView(button, new LinearLayout.LayoutParams(dp(sizeDp), dp(sizeDp)));
        return button;
    }

    private TextView addTimeView(LinearLayout parent) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setPadding(dp(4), 0, dp(4), 0);
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // Player.

    /**
     * Shows this player's video and follows its state; null detaches the current player.
     */
    public void setPlayer(@Nullable SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
            this.player.removeVideoListener(componentListener);
            this.player.setVideoTextureView(null);
        }
        this.player = player;
        if (player != null) {
            player.setVideoTextureView(textureView);
            player.addVideoListener(componentListener);
            player.addListener(componentListener);
        } else {
            shutterView.setVisibility(VISIBLE);
        }
        updatePlayPauseButton();
        updateProgress();
    }

    /**
     * Asked to prepare again when play is pressed while the player is idle (e.g. after an error).
     */
    public void setPlaybackPreparer(@Nullable PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    public void setControllerListener(@Nullable PlayerControlListener listener) {
        this.controllerListener = listener;
    }

    // Controller state set by the host.

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setFavorite(boolean favorite) {
        favoriteView.setVisibility(favorite ? VISIBLE : GONE);
    }

    /**
     * The quality button is shown only when enabled (adaptive, non-live media).
     */
    public void setEnableQuality(boolean enable) {
        qualityButton.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Shows the rewind and fast-forward buttons (10 s steps).
     */
    public void setEnableFastForward(boolean enable) {
        fastForwardEnabled = enable;
        rewindButton.setVisibility(enable && !liveStreaming ? VISIBLE : GONE);
        fastForwardButton.setVisibility(enable && !liveStreaming ? VISIBLE : GONE);
    }

    /**
     * Live streams have no position, seek bar or duration.
     */
    public void setLiveStreaming(boolean liveStreaming) {
        this.liveStreaming = liveStreaming;
        int visibility = liveStreaming ? INVISIBLE : VISIBLE;
        positionView.setVisibility(visibility);
        durationView.setVisibility(visibility);
        updateSeekBarVisibility();
        setEnableFastForward(fastForwardEnabled);
    }

    /**
     * True hides the download button.
     */
    public void setOffDownload(boolean offDownload) {
        downloadButton.setVisibility(offDownload ? GONE : VISIBLE);
    }

    /**
     * Whether gift actions are switched off for this media. This view has no gift control of its
     * own, so the value is not kept.
     */
    public void setOffGiftMedia(boolean offGiftMedia) {
    }

    /**
     * A minimized player shows no controller and ignores taps.
     */
    public void setVideoPlayerMaximized(boolean maximized) {
        this.maximized = maximized;
        if (!maximized) {
            hideController();
        }
        updateSeekBarVisibility();
    }

    /**
     * Idle (nothing playing, e.g. after an error or stop) shows the replay icon; play then asks
     * the playback preparer to prepare again. Leaving idle also clears the ended state.
     */
    public void setIdle(boolean idle) {
        this.idle = idle;
        if (!idle) {
            ended = false;
        }
        updatePlayPauseButton();
    }

    /**
     * While an ad plays the controller is hidden and taps do not bring it back.
     */
    public void setPlayingAds(boolean playingAds) {
        this.playingAds = playingAds;
        if (playingAds) {
            hideController();
        }
    }

    /**
     * False hides the controller and keeps it hidden until set true again.
     */
    public void setControlsVisible(boolean visible) {
        controlsEnabled = visible;
        if (!visible) {
            hideController();
        }
    }

    /**
     * Positions (milliseconds, as strings) at which content playback reports onTitleChanged, for
     * ads. The positions reached are counted afresh from this call.
     */
    public void setListPosAd(@Nullable List<String> positions) {
        adPositions.clear();
        passedAdPositions.clear();
        if (positions != null) {
            adPositions.addAll(positions);
        }
    }

    /**
     * The external seek bar (e.g. the one under a minimized player). It mirrors the position,
     * seeks when dragged, and is shown instead of the controller's bar outside fullscreen.
     */
    public void setSeekBar(@Nullable SeekBar seekBar) {
        if (smallSeekBar != null && smallSeekBar != seekBar) {
            smallSeekBar.setOnSeekBarChangeListener(null);
        }
        smallSeekBar = seekBar;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
        }
        updateSeekBarVisibility();
        updateProgress();
    }

    /**
     * Shows the image at url behind the controls until the video's first frame is drawn; an empty
     * url removes it.
     */
    public void setBackground(String url) {
        if (TextUtils.isEmpty(url)) {
            backgroundView.setImageDrawable(null);
            backgroundView.setVisibility(GONE);
        } else {
            ImageLoader.loadVideoImage(backgroundView, url);
            backgroundView.setVisibility(VISIBLE);
        }
    }

    public void showLoading(boolean show) {
        loadingView.setVisibility(show ? VISIBLE : GONE);
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * The controls a host must let touches through to (e.g. a draggable panel).
     */
    public List<View> getControlViews() {
        List<View> controls = new ArrayList<>();
        if (smallSeekBar != null) {
            controls.add(smallSeekBar);
        }
        controls.add(seekBar);
        controls.add(playPauseButton);
        controls.add(previousButton);
        controls.add(nextButton);
        controls.add(rewindButton);
        controls.add(fastForwardButton);
        controls.add(repeatButton);
        controls.add(qualityButton);
        controls.add(downloadButton);
        controls.add(fullscreenButton);
        return controls;
    }

    /**
     * Hides the old picture (the shutter covers the video) and the background image, for the
     * next media.
     */
    public void clearContent() {
        shutterView.setVisibility(VISIBLE);
        setBackground((String) null);
        overlayFrameLayout.removeAllViews();
    }

    /**
     * Back to the state before any media: no position, duration, ad positions or ended state, and
     * the controller hidden.
     */
    public void reset() {
        ended = false;
        idle = false;
        adPositions.clear();
        passedAdPositions.clear();
        hideController();
        showLoading(false);
        shutterView.setVisibility(VISIBLE);
        updateTimes(0, 0, 0);
        updatePlayPauseButton();
    }

    // Controller visibility.

    public void showController() {
        if (!controlsEnabled || !maximized || playingAds) {
            return;
        }
        if (!controllerVisible) {
            controllerVisible = true;
            controllerView.setVisibility(VISIBLE);
            updatePlayPauseButton();
            updateProgress();
            if (controllerListener != null) {
                controllerListener.onVisibilityChange(VISIBLE);
            }
        }
        scheduleHide();
    }

    public void hideController() {
        removeCallbacks(hideControllerAction);
        if (controllerVisible) {
            controllerVisible = false;
            controllerView.setVisibility(GONE);
            if (controllerListener != null) {
                controllerListener.onVisibilityChange(GONE);
            }
        }
    }

    /**
     * While playing, the controller hides itself after CONTROLLER_HIDE_MS; paused or ended it
     * stays.
     */
    private void scheduleHide() {
        removeCallbacks(hideControllerAction);
        if (isPlaying()) {
            postDelayed(hideControllerAction, CONTROLLER_HIDE_MS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!controlsEnabled || !maximized || playingAds || player == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (controllerVisible) {
                hideController();
            } else {
                showController();
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // Clicks and seeking.

    @Override
    public void onClick(View view) {
        if (view == playPauseButton) {
            if (isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (view == previousButton) {
            if (controllerListener != null) {
                controllerListener.onSkipPrevious();
            }
        } else if (view == nextButton) {
            if (controllerListener != null) {
                controllerListener.onSkipNext();
            }
        } else if (view == rewindButton) {
            seekBy(-SEEK_STEP_MS);
        } else if (view == fastForwardButton) {
            seekBy(SEEK_STEP_MS);
        } else if (view == repeatButton) {
            if (controllerListener != null) {
                controllerListener.onRepeat();
            }
        } else if (view == qualityButton) {
            if (controllerListener != null) {
                controllerListener.onStartPlay();
            }
        } else if (view == downloadButton) {
            if (controllerListener != null) {
                controllerListener.onClose();
            }
        } else if (view == fullscreenButton) {
            fullscreen = !fullscreen;
            fullscreenButton.setImageResource(fullscreen ? R.drawable.ic_smallscreen : R.drawable.ic_fullscreen);
            updateSeekBarVisibility();
            if (controllerListener != null) {
                controllerListener.onFullscreenChanged(fullscreen);
            }
        }
        scheduleHide();
    }

    /**
     * After the end, play starts again from the beginning and the host is told first (it may
     * start a pre-roll itself, so ad positions already reached are not reported again). While
     * idle the playback preparer prepares the media again.
     */
    private void play() {
        if (player == null) {
            return;
        }
        boolean replay = ended || player.getPlaybackState() == Player.STATE_ENDED;
        if (replay && controllerListener != null) {
            controllerListener.onReplay();
        }
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            if (playbackPreparer != null) {
                playbackPreparer.preparePlayback();
            }
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        }
        if (replay) {
            ended = false;
            markReachedAdPositions(player.getCurrentPosition());
        }
        player.setPlayWhenReady(true);
        updatePlayPauseButton();
    }

    private void pause() {
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(false);
        if (controllerListener != null) {
            controllerListener.onStopPlay();
        }
        updatePlayPauseButton();
    }

    private void seekBy(long deltaMs) {
        if (player == null || liveStreaming) {
            return;
        }
        long durationMs = player.getDuration();
        long positionMs = Math.max(0, player.getCurrentPosition() + deltaMs);
        if (durationMs != C.TIME_UNSET) {
            positionMs = Math.min(positionMs, durationMs);
        }
        player.seekTo(positionMs);
        updateProgress();
    }

    private boolean isPlaying() {
        return player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        userSeeking = true;
        removeCallbacks(hideControllerAction);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            positionView.setText(DateTimeUtils.formatDuration((long) progress));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        userSeeking = false;
        if (player != null && !liveStreaming) {
            player.seekTo(bar.getProgress());
        }
        scheduleHide();
        updateProgress();
    }

    // Progress.

    private void updateProgress() {
        removeCallbacks(updateProgressAction);
        if (player == null) {
            return;
        }
        long durationMs = player.getDuration();
        long positionMs = player.getCurrentPosition();
        long bufferedMs = player.getBufferedPosition();
        if (!userSeeking) {
            updateTimes(positionMs, bufferedMs, durationMs == C.TIME_UNSET ? 0 : durationMs);
        }
        if (isPlaying() && player.getPlaybackState() == Player.STATE_READY && !playingAds) {
            reportAdPositions(positionMs);
        }
        int state = player.getPlaybackState();
        if (isAttachedToWindow() && state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
            postDelayed(updateProgressAction, PROGRESS_UPDATE_MS);
        }
    }

    private void updateTimes(long positionMs, long bufferedMs, long durationMs) {
        int max = (int) Math.min(Integer.MAX_VALUE, Math.max(0, durationMs));
        int progress = (int) Math.min(max, Math.max(0, positionMs));
        int secondary = (int) Math.min(max, Math.max(0, bufferedMs));
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setSecondaryProgress(secondary);
        if (smallSeekBar != null) {
            smallSeekBar.setMax(max);
            smallSeekBar.setProgress(progress);
            smallSeekBar.setSecondaryProgress(secondary);
        }
        positionView.setText(DateTimeUtils.formatDuration(positionMs));
        durationView.setText(DateTimeUtils.formatDuration(durationMs));
    }

    /**
     * Reports the furthest ad position reached and not reported yet; positions passed over with
     * it (e.g. by a seek) are counted as reached without a report of their own.
     */
    private void reportAdPositions(long positionMs) {
        String reached = null;
        long reachedMs = -1;
        for (String position : adPositions) {
            if (passedAdPositions.contains(position)) {
                continue;
            }
            long ms = parsePosition(position);
            if (ms >= 0 && ms <= positionMs) {
                passedAdPositions.add(position);
                if (ms >= reachedMs) {
                    reachedMs = ms;
                    reached = position;
                }
            }
        }
        if (reached != null && controllerListener != null) {
            controllerListener.onTitleChanged(reached);
        }
    }

    private void markReachedAdPositions(long positionMs) {
        for (String position : adPositions) {
            long ms = parsePosition(position);
            if (ms >= 0 && ms <= positionMs) {
                passedAdPositions.add(position);
            }
        }
    }

    private static long parsePosition(String position) {
        try {
            return Long.parseLong(position.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private void updatePlayPauseButton() {
        int icon;
        if (isPlaying()) {
            icon = R.drawable.ic_pause_new_white;
        } else if (idle || ended) {
            icon = R.drawable.ic_repeat_all_new_white;
        } else {
            icon = R.drawable.ic_play_new_white;
        }
        playPauseButton.setImageResource(icon);
    }

    /**
     * Outside fullscreen the external seek bar, when there is one, replaces the controller's.
     */
    private void updateSeekBarVisibility() {
        if (liveStreaming) {
            seekBar.setVisibility(INVISIBLE);
            if (smallSeekBar != null) {
                smallSeekBar.setVisibility(INVISIBLE);
            }
            return;
        }
        if (smallSeekBar != null && !fullscreen) {
            smallSeekBar.setVisibility(VISIBLE);
            seekBar.setVisibility(INVISIBLE);
        } else {
            if (smallSeekBar != null) {
                smallSeekBar.setVisibility(INVISIBLE);
            }
            seekBar.setVisibility(VISIBLE);
        }
    }

    // Layout.

    /**
     * Without an exact height the view takes 16:9 of its width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateProgress();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideControllerAction);
        super.onDetachedFromWindow();
    }

    private final class ComponentListener implements Player.EventListener, VideoListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                ended = true;
            } else if (playbackState == Player.STATE_READY
                    || playbackState == Player.STATE_BUFFERING) {
                ended = false;
            }
            updatePlayPauseButton();
            updateProgress();
            if (controllerVisible) {
                scheduleHide();
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateProgress();
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            float ratio = height == 0 ? 0 : width * pixelWidthHeightRatio / height;
            if (unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270) {
                ratio = ratio == 0 ? 0 : 1 / ratio;
            }
            contentFrame.setAspectRatio(ratio);
        }

        @Override
        public void onRenderedFirstFrame() {
            shutterView.setVisibility(GONE);
            backgroundView.setVisibility(GONE);
        }
    }

    /**
     * Sizes its children to the largest box of the video's aspect ratio that fits, centred.
     */
    private static final class AspectRatioFrame extends FrameLayout {
        private float aspectRatio;

        AspectRatioFrame(Context context) {
            super(context);
        }

        void setAspectRatio(float aspectRatio) {
            if (this.aspectRatio != aspectRatio) {
                this.aspectRatio = aspectRatio;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (aspectRatio <= 0) {
                return;
            }
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width == 0 || height == 0) {
                return;
            }
            float viewRatio = (float) width / height;
            if (aspectRatio > viewRatio) {
                height = Math.round(width / aspectRatio);
            } else {
                width = Math.round(height * aspectRatio);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
