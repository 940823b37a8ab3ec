// Stand-in for ExoPlayer 2.8's SimpleExoPlayer: plays the Uri of a media source through
// android.media.MediaPlayer (prepareAsync, start/pause for playWhenReady, seekTo, position,
// duration, buffered position, release), rendering video to the TextureView it is given, and reports playback states (STATE_IDLE/BUFFERING/READY/ENDED),
// errors, seeks, tracks and video/audio/metadata events to its listeners. MediaPlayer calls back
// on the looper of the thread that prepares the player (the main looper if that has none).
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.TimedMetaData;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    /** The player's renderers: the track types MediaPlayer plays, and MediaPlayer's names for them. */
    private static final int[] RENDERER_TRACK_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};
    private static final int[] MEDIA_PLAYER_TRACK_TYPES = {MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO,
            MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT};
    private static final int VIDEO_RENDERER = 0;
    private static final int AUDIO_RENDERER = 1;

    private final TrackSelector trackSelector;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<MetadataOutput> metadataOutputs = new CopyOnWriteArraySet<>();
    /**
     * Only onAudioSessionId ever reaches these listeners in this stub, while ExoPlayer also
     * reports decoder, input format and other audio renderer events to them.
     */
    private final CopyOnWriteArraySet<AudioRendererEventListener> audioDebugListeners = new CopyOnWriteArraySet<>();
    /**
     * Only onRenderedFirstFrame and onVideoSizeChanged reach these listeners in this stub, while
     * ExoPlayer also reports decoder, input format and dropped-frame events to them.
     */
    private final CopyOnWriteArraySet<VideoRendererEventListener> videoDebugListeners = new CopyOnWriteArraySet<>();
    private final SurfaceListener surfaceListener = new SurfaceListener();

    @Nullable
    private MediaPlayer mediaPlayer;
    @Nullable
    private MediaSource mediaSource;
    @Nullable
    private DataSource dataSource;
    private DataSpec dataSpec;
    private long loadStartMs;
    private boolean loadInProgress;
    private boolean localMedia;
    /** MediaPlayer is prepared; and then: seeking, stalled for data, at the end, started. */
    private boolean prepared;
    private boolean seeking;
    private boolean stalled;
    private boolean ended;
    private boolean started;
    private boolean isLoading;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    @Nullable
    private ExoPlaybackException playbackError;
    /** The position while MediaPlayer cannot tell it (not prepared, seeking, ended), in ms. */
    private long positionMs;
    private int bufferedPercent;
    /** Renderers whose tracks MediaPlayer reported it cannot play. */
    private boolean[] notPlaying = new boolean[RENDERER_TRACK_TYPES.length];
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    @Nullable
    private Surface surface;
    private boolean ownsSurface;
    @Nullable
    private TextureView textureView;

    /**
     * The context is ignored by this stub, while ExoPlayer uses it to build its renderers.
     */
    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    // Listeners.

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    public void removeMetadataOutput(MetadataOutput output) {
        metadataOutputs.remove(output);
    }

    public void addAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListeners.add(listener);
    }

    public void removeAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListeners.remove(listener);
    }

    public void addVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.add(listener);
    }

    public void removeVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.remove(listener);
    }

    // Preparing, playing, stopping.

    /**
     * Loads the source's Uri into a new MediaPlayer. resetPosition false starts at the current
     * position (e.g. one set by seekTo before), resetState true also clears the known tracks.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        long startMs = resetPosition ? 0 : getCurrentPosition();
        boolean wasLoading = isLoading;
        releaseMedia();
        playbackError = null;
        positionMs = Math.max(0, startMs);
        if (resetState && trackGroups.length > 0) {
            clearTracks();
        }
        this.mediaSource = mediaSource;
        notPlaying = new boolean[RENDERER_TRACK_TYPES.length];
        bufferedPercent = 0;
        localMedia = isLocal(mediaSource.getUri());

        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        if (surface != null) {
            mp.setSurface(surface);
        }
        mp.setOnPreparedListener(this::onPrepared);
        mp.setOnCompletionListener(this::onCompletion);
        mp.setOnSeekCompleteListener(this::onSeekComplete);
        mp.setOnBufferingUpdateListener(this::onBufferingUpdate);
        mp.setOnInfoListener(this::onInfo);
        mp.setOnErrorListener(this::onError);
        mp.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
        // Below API 23 this stub delivers no metadata at all, while ExoPlayer's metadata output
        // works on every API level it supports.
        if (Build.VERSION.SDK_INT >= 23) {
            mp.setOnTimedMetaDataAvailableListener(this::onTimedMetaData);
        }

        dataSpec = new DataSpec(mediaSource.getUri());
        dataSource = mediaSource.createDataSource();
        mediaSource.getEventDispatcher().mediaPeriodCreated();
        loadStartMs = SystemClock.elapsedRealtime();
        loadInProgress = true;
        mediaSource.getEventDispatcher().loadStarted(dataSpec, loadStartMs);
        try {
            dataSource.open(mp, dataSpec);
            mp.prepareAsync();
        } catch (IOException e) {
            fail(ExoPlaybackException.createForSource(e));
            return;
        } catch (RuntimeException e) {
            // An unreadable address or a refused file (IllegalArgumentException, SecurityException).
            fail(ExoPlaybackException.createForSource(new IOException(e)));
            return;
        }
        if (!wasLoading) {
            setLoading(true);
        } else {
            isLoading = true;
        }
        updateState();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        updatePlaying();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Nullable
    @Override
    public ExoPlaybackException getPlaybackError() {
        return playbackError;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        if (mediaSource == null) {
            return;
        }
        ended = false;
        if (prepared) {
            seeking = true;
            seekMediaPlayer(this.positionMs);
        }
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        updateState();
    }

    /** Stops playback and releases the MediaPlayer; the position is kept. */
    @Override
    public void stop() {
        positionMs = getCurrentPosition();
        boolean wasLoading = isLoading;
        releaseMedia();
        playbackError = null;
        if (wasLoading) {
            notifyLoading(false);
        }
        updateState();
    }

    /** Releases the player; no listener is called after this. */
    @Override
    public void release() {
        releaseMedia();
        playbackState = STATE_IDLE;
        removeSurfaceCallbacks();
        setVideoSurfaceInternal(null, false);
    }

    // Position and duration.

    /** This stand-in plays a single media source, the window at index 0. */
    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getDuration() {
        if (!prepared) {
            return C.TIME_UNSET;
        }
        int durationMs = mediaPlayer.getDuration();
        return durationMs <= 0 ? C.TIME_UNSET : durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (prepared && !seeking && !ended) {
            return mediaPlayer.getCurrentPosition();
        }
        return positionMs;
    }

    @Override
    public long getBufferedPosition() {
        if (!prepared) {
            return positionMs;
        }
        // In this stub the buffered position is estimated from MediaPlayer's buffering percentage:
        // 25% of a 200000 ms stream gives 50000 ms, raised to the current position if that is
        // lower. ExoPlayer instead reports how far it has actually loaded.
        long durationMs = getDuration();
        long currentMs = getCurrentPosition();
        if (durationMs == C.TIME_UNSET) {
            return currentMs;
        }
        // MediaPlayer reports buffering progress for streamed media only; local media is all there.
        long bufferedMs = localMedia ? durationMs : durationMs * bufferedPercent / 100;
        return Math.max(bufferedMs, currentMs);
    }

    /** This stand-in inserts no ads. */
    @Override
    public boolean isPlayingAd() {
        return false;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    // Video output.

    public void setVideoTextureView(@Nullable TextureView textureView) {
        removeSurfaceCallbacks();
        this.textureView = textureView;
        if (textureView == null) {
            setVideoSurfaceInternal(null, true);
        } else {
            textureView.setSurfaceTextureListener(surfaceListener);
            SurfaceTexture surfaceTexture = textureView.isAvailable() ? textureView.getSurfaceTexture() : null;
            setVideoSurfaceInternal(surfaceTexture == null ? null : new Surface(surfaceTexture), true);
        }
    }

    private void removeSurfaceCallbacks() {
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
            textureView = null;
        }
    }

    private void setVideoSurfaceInternal(@Nullable Surface surface, boolean ownsSurface) {
        if (this.surface != null && this.surface != surface && this.ownsSurface) {
            this.surface.release();
        }
        this.surface = surface;
        this.ownsSurface = ownsSurface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    private final class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            setVideoSurfaceInternal(new Surface(surfaceTexture), true);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            setVideoSurfaceInternal(null, true);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }

    // MediaPlayer callbacks. Each first checks that it comes from the current MediaPlayer, and
    // stops when a listener it called has prepared, stopped or released the player.

    private void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        long nowMs = SystemClock.elapsedRealtime();
        loadInProgress = false;
        mediaSource.getEventDispatcher().loadCompleted(dataSpec, nowMs, nowMs - loadStartMs, getDuration());
        mediaSource.getEventDispatcher().readingStarted();
        for (AudioRendererEventListener listener : audioDebugListeners) {
            listener.onAudioSessionId(mp.getAudioSessionId());
        }
        updateTracks();
        if (mp != mediaPlayer) {
            return;
        }
        if (positionMs > 0) {
            seeking = true;
            seekMediaPlayer(positionMs);
        }
        if (localMedia) {
            setLoading(false);
            if (mp != mediaPlayer) {
                return;
            }
        }
        updatePlaying();
        updateState();
    }

    private void onSeekComplete(MediaPlayer mp) {
        if (mp != mediaPlayer || !seeking) {
            return;
        }
        seeking = false;
        updatePlaying();
        updateState();
        if (mp != mediaPlayer) {
            return;
        }
        for (Player.EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    private void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        long durationMs = getDuration();
        positionMs = durationMs == C.TIME_UNSET ? mp.getCurrentPosition() : durationMs;
        ended = true;
        started = false;
        updateState();
    }

    private void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp != mediaPlayer) {
            return;
        }
        bufferedPercent = percent;
        if (percent >= 100) {
            setLoading(false);
        }
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            return false;
        }
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                stalled = true;
                updateState();
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                stalled = false;
                updateState();
                return true;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                for (VideoRendererEventListener listener : videoDebugListeners) {
                    listener.onRenderedFirstFrame(surface);
                }
                for (VideoListener listener : videoListeners) {
                    listener.onRenderedFirstFrame();
                }
                return true;
            case MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING:
                notPlaying[VIDEO_RENDERER] = true;
                if (prepared) {
                    updateTracks();
                }
                return true;
            case MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING:
                notPlaying[AUDIO_RENDERER] = true;
                if (prepared) {
                    updateTracks();
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            return true;
        }
        String message = "MediaPlayer error " + what + " (" + extra + ")";
        fail(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED
                ? ExoPlaybackException.createForUnexpected(new IllegalStateException(message))
                : ExoPlaybackException.createForSource(new IOException(message)));
        return true;
    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp != mediaPlayer) {
            return;
        }
        for (VideoRendererEventListener listener : videoDebugListeners) {
            // This stub always passes 0 for rotation and 1 for the pixel aspect ratio, while
            // ExoPlayer passes the values from the video's format.
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
        for (VideoListener listener : videoListeners) {
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    private void onTimedMetaData(MediaPlayer mp, TimedMetaData data) {
        if (mp != mediaPlayer) {
            return;
        }
        // Each block reaches the outputs as one entry of raw bytes, while ExoPlayer decodes
        // metadata into entries such as separate ID3 frames.
        Metadata metadata = new Metadata(Collections.singletonList(
                new TimedMetadataEntry(data.getTimestamp(), data.getMetaData())));
        for (MetadataOutput output : metadataOutputs) {
            output.onMetadata(metadata);
        }
    }

    /** A block of timed metadata as MediaPlayer delivers it (e.g. an ID3 tag of an HLS stream). */
    private static final class TimedMetadataEntry implements Metadata.Entry {
        private final long timestampUs;
        private final byte[] data;

        TimedMetadataEntry(long timestampUs, byte[] data) {
            this.timestampUs = timestampUs;
            this.data = data;
        }

        @Override
        public String toString() {
            return "TimedMetadata: " + timestampUs + "us, " + (data == null ? 0 : data.length) + " bytes";
        }
    }

    // Internals.

    /** Fails playback: the player goes to STATE_IDLE after onPlayerError. */
    private void fail(ExoPlaybackException error) {
        if (loadInProgress) {
            long nowMs = SystemClock.elapsedRealtime();
            loadInProgress = false;
            IOException cause = error.type == ExoPlaybackException.TYPE_SOURCE
                    ? error.getSourceException() : new IOException(error.getCause());
            mediaSource.getEventDispatcher().loadError(dataSpec, nowMs, nowMs - loadStartMs, cause);
        }
        positionMs = getCurrentPosition();
        boolean wasLoading = isLoading;
        MediaPlayer failed = mediaPlayer;
        releaseMedia();
        playbackError = error;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        // A listener may have prepared again; then its state stands.
        if (mediaPlayer == null && mediaSource == null && failed != null) {
            if (wasLoading) {
                notifyLoading(false);
            }
            updateState();
        }
    }

    /** Releases the MediaPlayer and the media source, without calling player listeners. */
    private void releaseMedia() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            mp.release();
        }
        if (dataSource != null) {
            try {
                dataSource.close();
            } catch (IOException e) {
                // The transfer is over either way.
            }
            dataSource = null;
        }
        if (mediaSource != null) {
            if (loadInProgress) {
                long nowMs = SystemClock.elapsedRealtime();
                mediaSource.getEventDispatcher().loadCanceled(dataSpec, nowMs, nowMs - loadStartMs);
            }
            mediaSource.getEventDispatcher().mediaPeriodReleased();
            mediaSource = null;
        }
        loadInProgress = false;
        prepared = false;
        seeking = false;
        stalled = false;
        ended = false;
        started = false;
        isLoading = false;
    }

    private void seekMediaPlayer(long positionMs) {
        // From API 26 SEEK_CLOSEST asks for the exact frame. Below that, seekTo(int) may land on a
        // nearby key frame, while ExoPlayer by default seeks to the exact position.
        if (Build.VERSION.SDK_INT >= 26) {
            mediaPlayer.seekTo(positionMs, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    /** Starts or pauses MediaPlayer to follow playWhenReady. */
    private void updatePlaying() {
        if (!prepared || ended || started == playWhenReady) {
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        } else {
            mediaPlayer.pause();
        }
        started = playWhenReady;
    }

    private void updateState() {
        int state;
        if (mediaSource == null) {
            state = STATE_IDLE;
        } else if (!prepared || seeking || stalled) {
            state = STATE_BUFFERING;
        } else if (ended) {
            state = STATE_ENDED;
        } else {
            state = STATE_READY;
        }
        if (state == playbackState) {
            return;
        }
        playbackState = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void setLoading(boolean loading) {
        if (isLoading != loading) {
            isLoading = loading;
            notifyLoading(loading);
        }
    }

    private void notifyLoading(boolean loading) {
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(loading);
        }
    }

    /** Reads MediaPlayer's tracks, lets the track selector map them and tells the listeners. */
    private void updateTracks() {
        MediaPlayer.TrackInfo[] infos = mediaPlayer.getTrackInfo();
        int rendererCount = RENDERER_TRACK_TYPES.length;
        TrackGroupArray[] rendererGroups = new TrackGroupArray[rendererCount];
        int[] support = new int[rendererCount];
        int[] playing = new int[rendererCount];
        List<TrackGroup> allGroups = new ArrayList<>();
        for (int r = 0; r < rendererCount; r++) {
            int selected = mediaPlayer.getSelectedTrack(MEDIA_PLAYER_TRACK_TYPES[r]);
            List<TrackGroup> groups = new ArrayList<>();
            playing[r] = C.INDEX_UNSET;
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].getTrackType() == MEDIA_PLAYER_TRACK_TYPES[r]) {
                    if (i == selected) {
                        playing[r] = groups.size();
                    }
                    groups.add(new TrackGroup(toFormat(i, infos[i])));
                }
            }
            // MediaPlayer plays the first video and audio track unless told otherwise.
            if (playing[r] == C.INDEX_UNSET && !groups.isEmpty()
                    && RENDERER_TRACK_TYPES[r] != C.TRACK_TYPE_TEXT) {
                playing[r] = 0;
            }
            if (notPlaying[r]) {
                playing[r] = C.INDEX_UNSET;
            }
            rendererGroups[r] = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
            support[r] = groups.isEmpty() ? MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS
                    : notPlaying[r] ? MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS
                    : MappedTrackInfo.RENDERER_SUPPORT_PLAYABLE_TRACKS;
            allGroups.addAll(groups);
        }
        trackGroups = new TrackGroupArray(allGroups.toArray(new TrackGroup[0]));
        TrackSelectionArray selections = trackSelector.onTracksActivated(RENDERER_TRACK_TYPES,
                rendererGroups, support, playing);
        TrackGroupArray groups = trackGroups;
        for (Player.EventListener listener : listeners) {
            listener.onTracksChanged(groups, selections);
        }
    }

    private void clearTracks() {
        trackGroups = TrackGroupArray.EMPTY;
        TrackSelectionArray selections = trackSelector.onTracksActivated(new int[0],
                new TrackGroupArray[0], new int[0], new int[0]);
        for (Player.EventListener listener : listeners) {
            listener.onTracksChanged(TrackGroupArray.EMPTY, selections);
        }
    }

    private static Format toFormat(int index, MediaPlayer.TrackInfo info) {
        MediaFormat format = info.getFormat();
        String mimeType = format != null && format.containsKey(MediaFormat.KEY_MIME)
                ? format.getString(MediaFormat.KEY_MIME) : null;
        return new Format(String.valueOf(index), mimeType,
                intValue(format, MediaFormat.KEY_BIT_RATE), intValue(format, MediaFormat.KEY_WIDTH),
                intValue(format, MediaFormat.KEY_HEIGHT), info.getLanguage());
    }

    private static int intValue(@Nullable MediaFormat format, String key) {
        return format != null && format.containsKey(key) ? format.getInteger(key) : Format.NO_VALUE;
    }

    private static boolean isLocal(Uri uri) {
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || "file".equals(scheme) || "content".equals(scheme)
                || "android.resource".equals(scheme) || "asset".equals(scheme);
    }
}
