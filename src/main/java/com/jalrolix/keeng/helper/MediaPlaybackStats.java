/*
 * Collects timing and buffering figures for one playback session. Callers stamp moments with the
 * mark methods, which read DateTimeUtils.getElapsedRealtime, and getStatsSummary and getPlayTime
 * later subtract those stamps in pairs. Buffering spells are timed between markBufferingStart and
 * recordBuffering and appended to a text log. reset returns the object to a cleared state for the
 * next source.
 */
package com.jalrolix.keeng.helper;

import android.content.Context;

import app.util.BzLog;
import app.util.DateTimeUtils;

@SuppressWarnings("CanBeFinal")
public class MediaPlaybackStats {
    /**
     * Reset sets this to -1, and getPlayTime reports 0 while the id is zero or negative.
     */
    private long sourceId = -1;

    private int bufferingCount = 0;
    private boolean isPlaying = false;

    private long connectStartTime = 0;
    private long playStartTime = 0;
    private long connectEndTime = 0;
    private long firstFrameTime = 0;
    private long seekStartTime = 0;
    private long seekEndTime = 0;
    private long stopTime = 0;
    private long bufferingStartTime = 0;
    private long position = 0;
    private long totalBytes = 0;
    /**
     * Entries look like count|durationInfo and are joined with semicolons.
     */
    private StringBuilder bufferingLog;
    private int retryCount = 0;
    private String tag = "";

    /**
     * Calling reset here gives the object its initial cleared state and a fresh buffering log.
     */
    public MediaPlaybackStats(Context aContext, String aTag) {
        tag = aTag;
        reset();
    }

    public void onPlayerStart() {
    }

    public void onPlayerStop() {
    }

    /**
     * totalBytes, retryCount and tag are left untouched, so they survive a switch to a new source.
     */
    public void reset() {
        sourceId = -1;
        bufferingCount = 0;
        isPlaying = false;

        connectStartTime = 0;
        playStartTime = 0;
        connectEndTime = 0;
        firstFrameTime = 0;
        seekStartTime = 0;
        seekEndTime = 0;
        stopTime = 0;
        position = 0;
        bufferingLog = new StringBuilder("");
        bufferingStartTime = 0;
    }

    /**
     * bufferingCount is not reset, so numbering in the log continues from the last entry.
     */
    public void resetBuffering() {
        bufferingStartTime = 0;
        bufferingLog = new StringBuilder("");
    }

    /**
     * Position, source id and buffering data are kept.
     */
    public void resetTimestamps() {
        connectStartTime = 0;
        connectEndTime = 0;
        playStartTime = 0;
        firstFrameTime = 0;
        seekStartTime = 0;
        seekEndTime = 0;
        stopTime = 0;
    }

    public void setPosition(long playbackPosition) {
        this.position = playbackPosition;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * Logs the URL with the tag as a prefix and stores the id; the URL itself is not kept.
     */
    public void setSource(long aId, String aUrl) {
        BzLog.d("MediaLogger", tag + " SET_URL: " + aUrl);
        sourceId = aId;
        if (sourceId < 0) {
        } else if (sourceId == 0) {
        } else {
        }
    }

    public void markConnectStart() {
        connectStartTime = DateTimeUtils.getElapsedRealtime();
    }

    public void markConnectEnd() {
        connectEndTime = DateTimeUtils.getElapsedRealtime();
    }

    public void markPlayStart() {
        playStartTime = DateTimeUtils.getElapsedRealtime();
    }

    public void markFirstFrame() {
        firstFrameTime = DateTimeUtils.getElapsedRealtime();
    }

    public void markSeekStart() {
        seekStartTime = DateTimeUtils.getElapsedRealtime();
    }

    public void markSeekEnd() {
        seekEndTime = DateTimeUtils.getElapsedRealtime();
    }

    public void markStop() {
        stopTime = DateTimeUtils.getElapsedRealtime();
    }

    public void onDataReceived(long aDataSize) {
    }

    /**
     * Does nothing unless markBufferingStart ran since the last record. For example, a start stamp
     * of 5000 and this call at 5300 with info "A" and no earlier entries gives the log "1|300A". A
     * second spell of 120 with "B" makes it "1|300A;2|120B".
     */
    public void recordBuffering(String info) {
        if (bufferingStartTime > 0) {
            // from here on the field holds the buffering duration until it is cleared below
            bufferingStartTime = DateTimeUtils.getElapsedRealtime() - bufferingStartTime;
            if (bufferingLog == null) {
                bufferingLog = new StringBuilder("");
            }
            if (bufferingLog.length() > 0) {
                bufferingLog.append(";");
            }
            bufferingCount++;
            bufferingLog.append(bufferingCount + "|" + bufferingStartTime);
            bufferingLog.append(info);
            BzLog.w("MediaLogger", "BufferingInfo: " + bufferingLog.toString());
            bufferingStartTime = 0;
        }
    }

    /**
     * A second call before recordBuffering restarts the spell, so the earlier start is lost.
     */
    public void markBufferingStart() {
        bufferingStartTime = DateTimeUtils.getElapsedRealtime();
    }

    public long getConnectStartTime() {
        return connectStartTime;
    }

    public long getConnectEndTime() {
        return connectEndTime;
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    public long getFirstFrameTime() {
        return firstFrameTime;
    }

    public long getSeekStartTime() {
        return seekStartTime;
    }

    public long getSeekEndTime() {
        return seekEndTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setSourceId(long aId) {
        sourceId = aId;
    }

    public long getSourceId() {
        return sourceId;
    }

    /**
     * Stop stamp minus seek-end stamp; unlike getStatsSummary, the difference is not clamped at
     * zero.
     */
    public long getPlayTime() {
        if (sourceId <= 0) {
            return 0;
        }
        return getStopTime() - getSeekEndTime();
    }

    public boolean isBuffering() {
        return isPlaying;
    }

    public void setPlaying(boolean aIsPlaying) {
        this.isPlaying = aIsPlaying;
    }

    public void setRetryCount(int aCount) {
        this.retryCount = aCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getPosition() {
        return position;
    }

    public String getBufferingInfo() {
        return bufferingLog != null ? bufferingLog.toString() : "";
    }

    /**
     * Five durations joined by "|": connect, prepare, decode, clean and total, each set to 0 when
     * not positive. For example, connect from 1000 to 1200, play start at 1500, no first-frame or
     * seek stamps, and stop at 4000 give "200|300|0|4000|3000".
     */
    public String getStatsSummary() {
        long connectTime = getConnectEndTime() - getConnectStartTime();
        String info = "" + (connectTime <= 0 ? 0 : connectTime);
        long prepareTime = getPlayStartTime() - getConnectEndTime();
        info += "|" + (prepareTime <= 0 ? 0 : prepareTime);
        long decodeTime = getSeekStartTime() - getFirstFrameTime();
        info += "|" + (decodeTime <= 0 ? 0 : decodeTime);
        long cleanTime = getStopTime() - getSeekEndTime();
        info += "|" + (cleanTime <= 0 ? 0 : cleanTime);
        long totalLifeTime = getStopTime() - getConnectStartTime();
        info += "|" + (totalLifeTime <= 0 ? 0 : totalLifeTime);
        return info;
    }
}
