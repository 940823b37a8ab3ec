/*
 * Stand-in for the media player of a casting TV (a CustomMediaPlayer as the Fling SDK's receiver
 * drives it): it decodes nothing, but keeps the state a player has (source, playback state,
 * position, volume, mute, style) and tells its status listeners of every change.
 * The position moves with the clock while playing; the duration is not known (-1) since nothing is
 * decoded.
 */
package com.amazon.whisperlink.standin;

import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;
import com.amazon.whisperplay.fling.media.service.MediaPlayerInfo;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus.MediaCondition;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus.MediaState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInPlayer implements CustomMediaPlayer {
    private final List<StatusListener> listeners = new CopyOnWriteArrayList<StatusListener>();
    private String source;
    private String metadata;
    private String style;
    private MediaState state = MediaState.NoSource;
    private long positionMillis;
    private long playingSinceNanos;
    private double volume = 1.0d;
    private boolean mute;

    @Override
    public void setVolume(double volume) {
        if (volume < 0d || volume > 1d) {
            throw new IllegalArgumentException("Volume must be within 0..1, got " + volume);
        }
        synchronized (this) {
            this.volume = volume;
        }
        notifyListeners();
    }

    @Override
    public synchronized double getVolume() {
        return volume;
    }

    @Override
    public synchronized boolean isMute() {
        return mute;
    }

    @Override
    public void setMute(boolean mute) {
        synchronized (this) {
            this.mute = mute;
        }
        notifyListeners();
    }

    /**
     * The interval is ignored in this stub, so status listeners get the position only along with a
     * change of state, volume, mute or position, unlike the Fling SDK's CustomMediaPlayer, which
     * is asked here to send position updates to its listeners at this interval.
     */
    @Override
    public synchronized void setPositionUpdateInterval(long intervalMillis) {
    }

    @Override
    public void seek(PlayerSeekMode mode, long positionMillis) {
        synchronized (this) {
            if (source == null) {
                throw new IllegalStateException("No media to seek in");
            }
            long target = mode == PlayerSeekMode.Absolute ? positionMillis : getPosition() + positionMillis;
            if (target < 0) {
                throw new IllegalArgumentException("Position before the start: " + target);
            }
            this.positionMillis = target;
            this.playingSinceNanos = System.nanoTime();
        }
        notifyListeners();
    }

    @Override
    public synchronized void setPlayerStyle(String style) {
        this.style = style;
    }

    @Override
    public void setMediaSource(String source, String metadata, boolean autoPlay, boolean playInBackground) {
        if (source == null || source.isEmpty()) {
            throw new IllegalArgumentException("No media source");
        }
        synchronized (this) {
            this.source = source;
            this.metadata = metadata;
            this.positionMillis = 0;
            this.playingSinceNanos = System.nanoTime();
            this.state = autoPlay ? MediaState.Playing : MediaState.ReadyToPlay;
        }
        notifyListeners();
    }

    @Override
    public synchronized MediaPlayerStatus getStatus() {
        MediaPlayerStatus status = new MediaPlayerStatus(state, MediaCondition.Good);
        status.setVolume(volume);
        status.setMute(mute);
        return status;
    }

    @Override
    public boolean isMimeTypeSupported(String mimeType) {
        return mimeType != null && (mimeType.startsWith("audio/") || mimeType.startsWith("video/"));
    }

    @Override
    public synchronized MediaPlayerInfo getMediaInfo() {
        return new MediaPlayerInfo(source, metadata, style);
    }

    @Override
    public synchronized void sendCommand(String command) {
    }

    @Override
    public void addStatusListener(StatusListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeStatusListener(StatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void play() {
        synchronized (this) {
            if (source == null) {
                throw new IllegalStateException("No media to play");
            }
            if (state == MediaState.Finished) {
                positionMillis = 0;
            }
            playingSinceNanos = System.nanoTime();
            state = MediaState.Playing;
        }
        notifyListeners();
    }

    @Override
    public void pause() {
        synchronized (this) {
            if (state != MediaState.Playing) {
                throw new IllegalStateException("Not playing: " + state);
            }
            positionMillis = getPosition();
            state = MediaState.Paused;
        }
        notifyListeners();
    }

    /** Stops playback at the current position; the media stays loaded and plays again from the start. */
    @Override
    public void stop() {
        synchronized (this) {
            if (source == null) {
                throw new IllegalStateException("No media to stop");
            }
            positionMillis = getPosition();
            state = MediaState.Finished;
        }
        notifyListeners();
    }

    @Override
    public long getDuration() {
        return -1L;
    }

    @Override
    public synchronized long getPosition() {
        if (state == MediaState.Playing) {
            return positionMillis + (System.nanoTime() - playingSinceNanos) / 1000000L;
        }
        return positionMillis;
    }

    private void notifyListeners() {
        MediaPlayerStatus status = getStatus();
        long position = getPosition();
        for (StatusListener l : listeners) {
            l.onStatusChange(status, position);
        }
    }
}
