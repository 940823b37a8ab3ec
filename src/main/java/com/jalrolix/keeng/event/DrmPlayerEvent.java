/*
 * Holds the details of a player report: an integer code and type, start and error timestamps, a
 * description, and buffering data given as a position plus two flags. Fields are set one by one
 * through setters after construction, and code, both times and the description start at zero or
 * empty rather than null.
 */
package com.jalrolix.keeng.event;

public class DrmPlayerEvent {
    /**
     * Zero is also the unset value for code and both times, so a receiver cannot tell a real zero
     * from a field never set.
     */
    int code = 0;
    long timeStart = 0;
    long timeError = 0;
    int type;
    /**
     * Starts as an empty string, so getDescription returns non-null unless setDescription is
     * passed null.
     */
    String description = "";
    long positionBuffer;
    boolean timeBuffer;
    boolean seekBeforeBuffer;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public long getPositionBuffer() {
        return positionBuffer;
    }

    public long getTimeError() {
        return timeError;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public int getType() {
        return type;
    }

    public boolean isSeekBeforeBuffer() {
        return seekBeforeBuffer;
    }

    public boolean isTimeBuffer() {
        return timeBuffer;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPositionBuffer(long positionBuffer) {
        this.positionBuffer = positionBuffer;
    }

    public void setSeekBeforeBuffer(boolean seekBeforeBuffer) {
        this.seekBeforeBuffer = seekBeforeBuffer;
    }

    public void setTimeBuffer(boolean timeBuffer) {
        this.timeBuffer = timeBuffer;
    }

    public void setTimeError(long timeError) {
        this.timeError = timeError;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The text covers code, the two times, type and description; the buffer position and both
        // buffer flags are not included.
        return "{" +
                "code=" + code +
                ", timeStart=" + timeStart +
                ", timeError=" + timeError +
                ", type=" + type +
                ", description='" + description + '\'' +
                '}';
    }
}
