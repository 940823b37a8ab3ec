/*
 * Reports a change to one playback setting: type selects the setting using the TYPE_ constants,
 * and the flags or timeOff hold the values. The no-argument constructor leaves type at 0, which
 * matches none of the constants, so a receiver comparing type against them finds no match unless
 * setType is called.
 */
package com.jalrolix.keeng.event;

public class SettingEvent {
    /**
     * Each constant is a distinct value from 1 to 4 for the type field, so a receiver can switch
     * on getType.
     */
    public static final int TYPE_AUTO_NEXT = 1;
    public static final int TYPE_PLAY_BACKGROUND = 2;
    public static final int TYPE_SCHEDULE_OFF = 3;
    public static final int TYPE_PLAY_VIDEO_HD = 4;

    boolean isAutoNext;
    boolean isPlayBackground;
    boolean isPlayVideoHd;
    boolean isScheduleOff;
    /**
     * Starts at 0; this class sets no unit or range, so any long is accepted.
     */
    long timeOff;
    int type;
    /**
     * Private, unlike the package-visible fields, and false until setDone is called; toString does
     * not show it.
     */
    private boolean isDone = false;

    public SettingEvent() {
    }

    public SettingEvent(int type) {
        this.type = type;
    }

    public long getTimeOff() {
        return timeOff;
    }

    public int getType() {
        return type;
    }

    public boolean isAutoNext() {
        return isAutoNext;
    }

    public boolean isDone() {
        return isDone;
    }

    public boolean isPlayBackground() {
        return isPlayBackground;
    }

    public boolean isPlayVideoHd() {
        return isPlayVideoHd;
    }

    public boolean isScheduleOff() {
        return isScheduleOff;
    }

    public void setAutoNext(boolean autoNext) {
        isAutoNext = autoNext;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public void setPlayBackground(boolean playBackground) {
        isPlayBackground = playBackground;
    }

    public void setPlayVideoHd(boolean playVideoHd) {
        isPlayVideoHd = playVideoHd;
    }

    public void setScheduleOff(boolean scheduleOff) {
        isScheduleOff = scheduleOff;
    }

    public void setTimeOff(long timeOff) {
        this.timeOff = timeOff;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "{" +
                "isAutoNext=" + isAutoNext +
                ", isPlayBackground=" + isPlayBackground +
                ", isScheduleOff=" + isScheduleOff +
                ", isPlayVideoHd=" + isPlayVideoHd +
                ", timeOff=" + timeOff +
                ", type=" + type +
                '}';
    }
}
