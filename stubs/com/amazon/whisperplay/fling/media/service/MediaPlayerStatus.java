/*
 * Stand-in for the Fling SDK's MediaPlayerStatus (shrunk as
 * com.amazon.whisperplay.fling.media.service.c_2): a player's state and stream condition, with mute
 * and volume when the player reports them.
 */
package com.amazon.whisperplay.fling.media.service;

public class MediaPlayerStatus {

    /** Shrunk as c_2.b_2. */
    public enum MediaState {
        NoSource, PreparingMedia, ReadyToPlay, Playing, Paused, Seeking, Finished, Error
    }

    /** Shrunk as c_2.a_2. */
    public enum MediaCondition {
        Good, WarningContent, WarningBandwidth, ErrorContent, ErrorChannel, ErrorUnknown
    }

    private final MediaState state;
    private final MediaCondition condition;
    private boolean mute;
    private boolean muteSet;
    private double volume;
    private boolean volumeSet;

    public MediaPlayerStatus(MediaState state, MediaCondition condition) {
        this.state = state;
        this.condition = condition;
    }

    public MediaState getState() {
        return state;
    }

    public MediaCondition getCondition() {
        return condition;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        this.muteSet = true;
    }

    public boolean isMuteSet() {
        return muteSet;
    }

    public boolean isMute() {
        return mute;
    }

    public void setVolume(double volume) {
        this.volume = volume;
        this.volumeSet = true;
    }

    public boolean isVolumeSet() {
        return volumeSet;
    }

    public double getVolume() {
        return volume;
    }
}
