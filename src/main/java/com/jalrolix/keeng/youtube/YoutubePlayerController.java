package com.jalrolix.keeng.youtube;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;
import com.jalrolix.keeng.helper.MediaPlaybackStats;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the custom overlay from player callbacks, seek bar drags and clicks. The main seekBar
 * lives in the controls. The optional smallSeekBar, when set, replaces it outside fullscreen. Both
 * bars count whole seconds.
 */
public class YoutubePlayerController implements YouTubePlayerListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener{
    private MediaPlaybackStats seekListener;
    private final YouTubePlayer player;
    private final YouTubePlayerView youtubePlayerView;

    private View panelView;
    private View controlsView;
    private TextView currentTimeTextView;
    private TextView durationTextView;
    private ProgressBar progressBar;
    private ImageView playPauseButton;
    private SeekBar seekBar, smallSeekBar;
    private TextView videoTitleTextView;
    private ImageButton fullScreenButton;
    private ImageButton buttonSmall;
    private ImageButton buttonOption;
    private ImageButton buttonFavorite;

    private boolean isFullscreen;
    private boolean isPlaying = false;
    private boolean areControlsVisible = true;
    private boolean autoHide = true;
    private boolean showPlayButton = true;
    private boolean showBuffer = true;

    private YoutubePlayerActions actionListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fades the controls out. It is posted 3 s after they become visible while playing.
     */
    private final Runnable hideUiRunnable = new Runnable() {
        public void run() {
            animateControls(0);
        }
    };
    private boolean controlsLocked;

    public YoutubePlayerController(View root, YouTubePlayerView youTubePlayerView,
                                   YouTubePlayer youTubePlayer) {
        this.player = youTubePlayer;
        this.youtubePlayerView = youTubePlayerView;
        bindViews(root);
    }

    private void bindViews(View root) {
        panelView = root.findViewById(R.id.panel);
        controlsView = root.findViewById(R.id.controls_root);

        currentTimeTextView = root.findViewById(R.id.video_current_time);
        durationTextView = root.findViewById(R.id.video_duration);
        TextView liveVideoIndicatorTextView = root.findViewById(R.id.live_video_indicator);

        progressBar = root.findViewById(R.id.progress);

        playPauseButton = root.findViewById(R.id.play_pause_button);
        playPauseButton.setOnClickListener(this);

        seekBar = root.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        videoTitleTextView = root.findViewById(R.id.title);

        fullScreenButton = root.findViewById(R.id.toggle_screen);
        fullScreenButton.setOnClickListener(this);

        buttonSmall = root.findViewById(R.id.button_small);
        buttonSmall.setOnClickListener(this);

        buttonFavorite = root.findViewById(R.id.button_favorite);
        buttonFavorite.setOnClickListener(this);

        buttonOption = root.findViewById(R.id.button_option);
        buttonOption.setOnClickListener(this);

        panelView.setOnClickListener(this);
    }

    /**
     * smallSeekBar is listed only after setSmallSeekBar has set it.
     */
    public List<View> getControlViews() {
        List<View> controls = new ArrayList<>();
        if (smallSeekBar != null) {
            controls.add(smallSeekBar);
        }
        if (seekBar != null) {
            controls.add(seekBar);
        }
        if (playPauseButton != null) {
            controls.add(playPauseButton);
        }
        if (fullScreenButton != null) {
            controls.add(fullScreenButton);
        }
        if (buttonSmall != null) {
            controls.add(buttonSmall);
        }
        if (buttonFavorite != null) {
            controls.add(buttonFavorite);
        }
        if (buttonOption != null) {
            controls.add(buttonOption);
        }

        return controls;
    }

    private void animateControls(final float alpha) {
        // This does nothing until a PLAYING, PAUSED or VIDEO_CUED state has set controlsEnabled.
        // While the controls are disabled they neither show nor hide.
        if (!controlsEnabled || !autoHide) {
            return;
        }

        areControlsVisible = alpha != 0;
        // Only showing the controls during playback schedules a hide. Any other call cancels a
        // pending one.
        if (alpha == 1 && isPlaying) {
            scheduleHide();
        } else {
            handler.removeCallbacks(hideUiRunnable);
        }
        if (smallSeekBar != null) {
            smallSeekBar.setEnabled(areControlsVisible);
            // The small bar stays on screen while the controls are hidden, but it is disabled and
            // its thumb is transparent. mutate() keeps this alpha change off other users of the
            // same thumb drawable.
            smallSeekBar.getThumb().mutate().setAlpha(areControlsVisible ? 255 : 0);
        }
        updateSeekBarVisibility(!controlsLocked);
        controlsView.animate().alpha(alpha).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible before a fade-in and gone only after a fade-out, so
                // both fades can be seen.
                if (alpha == 1) {
                    controlsView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (alpha == 0) {
                    controlsView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    private void updatePlaybackState(PlayerConstants.PlayerState state) {
        switch (state) {
            case ENDED:
            case PAUSED:
                isPlaying = false;
                break;
            case PLAYING:
                isPlaying = true;
                break;
            // UNSTARTED clears both bars and the duration. BUFFERING, VIDEO_CUED and other states
            // keep the previous isPlaying.
            case UNSTARTED:
                reset();
                break;
            default:
                break;
        }
        final boolean shouldDisplayPlayButton = !isPlaying;
        updatePlayButton(shouldDisplayPlayButton);
    }

    private void updatePlayButton(boolean showPauseIcon) {
        // true shows the pause icon and false shows the play icon.
        final int resId = showPauseIcon ? R.drawable.ic_pause_new_white
                : R.drawable.ic_play_new_white;
        playPauseButton.setImageResource(resId);
    }

    private void scheduleHide() {
        handler.postDelayed(hideUiRunnable, 3000);
    }

    public void setSmallSeekBar(SeekBar seekBar) {
        this.smallSeekBar = seekBar;
        if (this.smallSeekBar != null) {
            // Both bars share this listener, so dragging either one seeks the same player.
            this.smallSeekBar.setOnSeekBarChangeListener(this);
            Drawable thumb = youtubePlayerView.getContext().getResources().getDrawable(R.drawable.seekbar_drawable_thumb);
            this.smallSeekBar.setThumb(thumb);
            this.smallSeekBar.setEnabled(true);
        }
    }

    public void setSeekListener(MediaPlaybackStats stats) {
        this.seekListener = stats;
    }

    public void setActionListener(YoutubePlayerActions youtubePlayerActions) {
        this.actionListener = youtubePlayerActions;
    }

    public void setTitle(String title) {
        this.videoTitleTextView.setText(title);
    }

    public void setLoading(final boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (isLoading) {
            // Only hides. Turning loading off does not bring the button back; onStateChange does
            // that.
            playPauseButton.setVisibility(View.INVISIBLE);
            hideControls();
        }
    }

    public void hideControls() {
        if (areControlsVisible) {
            animateControls(0);
        }
    }

    public void updateSeekBarVisibility(boolean isVisible) {
        // At most one bar is visible: the main bar in fullscreen, otherwise the small bar if set,
        // else the main bar. INVISIBLE keeps the bar's layout space.
        if (isVisible) {
            if (isFullscreen) {
                if (smallSeekBar != null) {
                    smallSeekBar.setVisibility(View.INVISIBLE);
                }
                seekBar.setVisibility(View.VISIBLE);
            } else {
                if (smallSeekBar == null) {
                    seekBar.setVisibility(View.VISIBLE);
                } else {
                    smallSeekBar.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            seekBar.setVisibility(View.INVISIBLE);
            if (smallSeekBar == null) {
                return;
            }
            smallSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen == isFullscreen) {
            return;
        }
        isFullscreen = fullscreen;
        fullScreenButton.setImageResource(fullscreen ? R.drawable.ic_smallscreen : R.drawable.ic_fullscreen);
        videoTitleTextView.setVisibility(fullscreen ? View.VISIBLE : View.INVISIBLE);
        // While controlsLocked is set, the fullscreen icon and title still update but the seek
        // bars are left as they are.
        if (controlsLocked) {
            return;
        }
        if (fullscreen) {
            if (smallSeekBar != null) {
                smallSeekBar.setVisibility(View.INVISIBLE);
            }
        } else {
            if (smallSeekBar != null) {
                smallSeekBar.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.INVISIBLE);
                return;
            }
        }
        seekBar.setVisibility(View.VISIBLE);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void reset() {
        seekBar.setProgress(0);
        // A max of 0 keeps progress at 0 until onVideoDuration sets the real length.
        seekBar.setMax(0);
        if (smallSeekBar != null) {
            smallSeekBar.setProgress(0);
            smallSeekBar.setMax(0);
        }
        durationTextView.post(new Runnable() {
            @Override
            public void run() {
                durationTextView.setText("00:00");
            }
        });
        panelView.setVisibility(View.VISIBLE);
    }

    public void showControls() {
        if (!areControlsVisible) {
            animateControls(1);
        }

    }

    @Override
    public void onApiChange() {
        BzLog.logWarningTagged("YoutubePlayerController", "onApiChange");
    }

    @Override
    public void onClick(View view) {
        if (view == panelView) {
            if (areControlsVisible) {
                hideControls();
            } else {
                showControls();
            }
        } else if (view == playPauseButton) {
            // isPlaying follows player state callbacks, not this click, so the icon changes only
            // when the player reports the new state.
            if (isPlaying) {
                player.pause();
            } else {
                player.play();
            }
        } else if (view == fullScreenButton) {
            if (actionListener != null) {
                actionListener.toggleFullscreen();
            }
        } else if (view == buttonSmall) {

            if (actionListener != null) {
                actionListener.openComments();
            }
        } else if (view == buttonOption) {
            if (actionListener != null) {
                actionListener.share();
            }
        } else if (view == buttonFavorite) {
            if (actionListener != null) {
                actionListener.addToFavorite();
            }
        }
    }

    @Override
    public void onCurrentSecond(float currentSecond) {
        // Player ticks are ignored during a drag, so the thumb does not jump back under the
        // finger.
        if (seeking) {
            return;
        }
        // Ignore progress updates until the player reaches the requested seek position
        if (pendingSeekSecond > 0) {
            if (!DateTimeUtils.formatDuration(currentSecond).equals(DateTimeUtils.formatDuration((float) pendingSeekSecond)))
                return;
        }
        pendingSeekSecond = -1;
        // The cast truncates, e.g. 12.9 s puts the thumb at 12.
        seekBar.setProgress((int) currentSecond);
        if (smallSeekBar != null) {
            smallSeekBar.setProgress((int) currentSecond);
        }
    }

    @Override
    public void onError(PlayerConstants.PlayerError error) {
        BzLog.logWarningTagged("YoutubePlayerController", "onError: " + error);
    }

    @Override
    public void onPlaybackQualityChange(PlayerConstants.PlaybackQuality quality) {
        BzLog.logWarningTagged("YoutubePlayerController", "onPlaybackRateChange: " + quality);
    }

    @Override
    public void onPlaybackRateChange(PlayerConstants.PlaybackRate rate) {
        BzLog.logWarningTagged("YoutubePlayerController", "onPlaybackRateChange: " + rate);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also fires for programmatic progress, so the time label follows both playback and
        // dragging.
        currentTimeTextView.setText(DateTimeUtils.formatDuration((float) progress));


    }

    @Override
    public void onReady() {
        BzLog.logWarningTagged("YoutubePlayerController", "onReady");
    }

    private int pendingSeekSecond = -1;
    private boolean seeking = false;
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStateChange(PlayerConstants.PlayerState state) {
        BzLog.logWarningTagged("YoutubePlayerController", "onStateChange: " + state);
        // Any state change drops a pending seek target, so a seek that never reports its exact
        // time cannot freeze the bars.
        pendingSeekSecond = -1;
        updatePlaybackState(state);
        if (state == PlayerConstants.PlayerState.PLAYING || state == PlayerConstants.PlayerState.PAUSED ||
                state == PlayerConstants.PlayerState.VIDEO_CUED) {
            panelView.setVisibility(View.VISIBLE);
            panelView.setBackgroundColor(ContextCompat.getColor(youtubePlayerView.getContext(), android.R.color.transparent));
            progressBar.setVisibility(View.GONE);
            if (showPlayButton) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
            controlsEnabled = true;
            // In these states the controls are enabled, but auto-hide runs only while PLAYING.
            final boolean isVisible = state == PlayerConstants.PlayerState.PLAYING;
            updatePlayButton(isVisible);
            if (isVisible) {
                scheduleHide();
            } else {
                handler.removeCallbacks(hideUiRunnable);
            }
            return;
        }
        updatePlayButton(false);
        // This must run before controlsEnabled is cleared below. Otherwise animateControls would
        // be a no-op and buffering would not reveal the controls.
        animateControls(1);
        if (state == PlayerConstants.PlayerState.BUFFERING) {
            panelView.setVisibility(View.VISIBLE);
            panelView.setBackgroundColor(ContextCompat.getColor(youtubePlayerView.getContext(), android.R.color.transparent));
            if (showPlayButton) {
                playPauseButton.setVisibility(View.INVISIBLE);
            }
            controlsEnabled = false;
            return;
        }
        if (state == PlayerConstants.PlayerState.UNSTARTED || state == PlayerConstants.PlayerState.ENDED) {
            // When unstarted or ended the panel is removed, and controlsEnabled stays false until
            // a playable state arrives.
            panelView.setVisibility(View.GONE);
            controlsEnabled = false;
            progressBar.setVisibility(View.GONE);
            if (showPlayButton) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
        }
    }


    private boolean controlsEnabled = false;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(isPlaying) {
            // Only a seek during playback filters the following ticks. A seek while paused shows
            // its target at once.
            pendingSeekSecond = seekBar.getProgress();
        }
        player.seekTo(seekBar.getProgress());
        seeking=false;
        if (seekListener != null) {
            seekListener.setPlaying(true);
        }
    }

    @Override
    public void onVideoDuration(float duration) {
        BzLog.logWarningTagged("YoutubePlayerController", "onVideoDuration: " + duration);
        durationTextView.setText(DateTimeUtils.formatDuration(duration));
        // Max is the whole number of seconds, e.g. 245.7 gives 245, so progress and seekTo both
        // work in seconds.
        seekBar.setMax((int) duration);
        if (smallSeekBar != null) {
            smallSeekBar.setMax((int) duration);
        }
    }

    @Override
    public void onVideoId(String videoId) {
        BzLog.logWarningTagged("YoutubePlayerController", "onVideoId: " + videoId);
    }

    @Override
    public void onVideoLoadedFraction(float loadedFraction) {
        if (showBuffer) {
            // The buffered fraction is scaled to the bar, e.g. 0.5 of a 245 max gives 122. Only
            // the main bar shows buffering.
            int progress = (int) (loadedFraction * seekBar.getMax());
            seekBar.setSecondaryProgress(progress);
        } else {
            seekBar.setSecondaryProgress(0);
        }
    }
}
