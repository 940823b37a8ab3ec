// Stand-in for ExoPlayer 2.8's DefaultBandwidthMeter: estimates the download bitrate over the
// time data sources have transfers open. MediaPlayer does not tell how many bytes it loads, so the
// bytes counted are those the app received meanwhile (android.net.TrafficStats for this uid).
package com.google.android.exoplayer2.upstream;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
    /** Below this much elapsed transfer time no estimate is made. */
    private static final long MIN_ELAPSED_MS = 500;

    private int openTransfers;
    private long transferStartMs;
    private long transferStartRxBytes;
    /** Bytes and time of transfers already ended. */
    private long totalBytes;
    private long totalElapsedMs;
    private long bitrateEstimate = NO_ESTIMATE;

    @Override
    public synchronized long getBitrateEstimate() {
        if (openTransfers > 0) {
            update();
        }
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
        if (openTransfers++ == 0) {
            transferStartMs = SystemClock.elapsedRealtime();
            transferStartRxBytes = TrafficStats.getUidRxBytes(Process.myUid());
        }
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        if (openTransfers == 0) {
            return;
        }
        if (--openTransfers == 0) {
            long elapsedMs = SystemClock.elapsedRealtime() - transferStartMs;
            long bytes = bytesSinceStart();
            update();
            totalBytes += bytes;
            totalElapsedMs += elapsedMs;
        }
    }

    private long bytesSinceStart() {
        long rxBytes = TrafficStats.getUidRxBytes(Process.myUid());
        long counted = rxBytes < 0 || transferStartRxBytes < 0 ? 0 : rxBytes - transferStartRxBytes;
        return Math.max(counted, 0);
    }

    private void update() {
        long elapsedMs = totalElapsedMs + SystemClock.elapsedRealtime() - transferStartMs;
        long bytes = totalBytes + bytesSinceStart();
        if (elapsedMs >= MIN_ELAPSED_MS && bytes > 0) {
            bitrateEstimate = bytes * 8000 / elapsedMs;
        }
    }
}
