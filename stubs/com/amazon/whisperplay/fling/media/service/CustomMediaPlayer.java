/*
 * Stand-in for the Fling SDK's CustomMediaPlayer (shrunk as
 * com.amazon.whisperplay.fling.media.service.a_2): the media player an app hands to the Fling
 * receiver service, which drives it on behalf of remote senders.
 */
package com.amazon.whisperplay.fling.media.service;

public interface CustomMediaPlayer {

    /** Shrunk as a_2.a_3. */
    enum PlayerSeekMode {
        Absolute, Relative
    }

    /** Shrunk as a_2.b_2. */
    interface StatusListener {
        void onStatusChange(MediaPlayerStatus status, long position);
    }

    void setVolume(double volume);

    double getVolume();

    boolean isMute();

    void setMute(boolean mute);

    void setPositionUpdateInterval(long intervalMillis);

    void seek(PlayerSeekMode mode, long positionMillis);

    void setPlayerStyle(String style);

    void setMediaSource(String source, String metadata, boolean autoPlay, boolean playInBackground);

    MediaPlayerStatus getStatus();

    boolean isMimeTypeSupported(String mimeType);

    MediaPlayerInfo getMediaInfo();

    void sendCommand(String command);

    void addStatusListener(StatusListener listener);

    void removeStatusListener(StatusListener listener);

    void play();

    void pause();

    void stop();

    long getDuration();

    long getPosition();
}
