// Stand-in for ExoPlayer 2.8's MediaSourceEventListener (2.8 signatures with MediaPeriodId,
// LoadEventInfo and MediaLoadData) and its EventDispatcher, which the MediaPlayer-based player
// uses to report the loading of a media source on the source's handler.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public interface MediaSourceEventListener {

    /** A load of the media. */
    final class LoadEventInfo {
        /**
         * This constructor discards every argument, whereas ExoPlayer's LoadEventInfo keeps them
         * as public fields.
         */
        public LoadEventInfo(DataSpec dataSpec, Uri uri, long elapsedRealtimeMs, long loadDurationMs,
                             long bytesLoaded) {
        }
    }

    /** The media data a load is for. */
    final class MediaLoadData {
        /**
         * This constructor also discards its arguments, whereas ExoPlayer's MediaLoadData stores
         * them as fields.
         */
        public MediaLoadData(int dataType, int trackType, @Nullable Format trackFormat,
                             long mediaStartTimeMs, long mediaEndTimeMs) {
        }
    }

    void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                       LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                         LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                        LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                     LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error,
                     boolean wasCanceled);

    void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                             MediaLoadData mediaLoadData);

    void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                   MediaLoadData mediaLoadData);

    /**
     * Posts the events of one media source (window 0, period 0) to its listener on its handler.
     * Loads are of the whole media (C.DATA_TYPE_MEDIA, C.TRACK_TYPE_DEFAULT).
     */
    final class EventDispatcher {
        private static final int WINDOW_INDEX = 0;
        private final Handler handler;
        private final MediaSourceEventListener listener;
        private final MediaSource.MediaPeriodId periodId = new MediaSource.MediaPeriodId(0);

        public EventDispatcher(@Nullable Handler handler, @Nullable MediaSourceEventListener listener) {
            this.handler = handler;
            this.listener = listener;
        }

        private void post(Runnable event) {
            if (listener == null) {
                return;
            }
            // With a null handler this stub runs the event at once on the calling thread, whereas
            // ExoPlayer's dispatcher rejects a null handler when a listener is added.
            if (handler == null) {
                event.run();
            } else {
                handler.post(event);
            }
        }

        private static MediaLoadData mediaData(long mediaEndTimeMs) {
            return new MediaLoadData(C.DATA_TYPE_MEDIA, C.TRACK_TYPE_DEFAULT, null, 0, mediaEndTimeMs);
        }

        public void mediaPeriodCreated() {
            post(() -> listener.onMediaPeriodCreated(WINDOW_INDEX, periodId));
        }

        public void mediaPeriodReleased() {
            post(() -> listener.onMediaPeriodReleased(WINDOW_INDEX, periodId));
        }

        public void readingStarted() {
            post(() -> listener.onReadingStarted(WINDOW_INDEX, periodId));
        }

        public void loadStarted(DataSpec dataSpec, long elapsedRealtimeMs) {
            LoadEventInfo info = new LoadEventInfo(dataSpec, dataSpec.uri, elapsedRealtimeMs, 0, 0);
            post(() -> listener.onLoadStarted(WINDOW_INDEX, periodId, info, mediaData(C.TIME_UNSET)));
        }

        public void loadCompleted(DataSpec dataSpec, long elapsedRealtimeMs, long loadDurationMs,
                                  long mediaDurationMs) {
            LoadEventInfo info = new LoadEventInfo(dataSpec, dataSpec.uri, elapsedRealtimeMs,
                    loadDurationMs, C.LENGTH_UNSET);
            post(() -> listener.onLoadCompleted(WINDOW_INDEX, periodId, info, mediaData(mediaDurationMs)));
        }

        public void loadCanceled(DataSpec dataSpec, long elapsedRealtimeMs, long loadDurationMs) {
            LoadEventInfo info = new LoadEventInfo(dataSpec, dataSpec.uri, elapsedRealtimeMs,
                    loadDurationMs, C.LENGTH_UNSET);
            post(() -> listener.onLoadCanceled(WINDOW_INDEX, periodId, info, mediaData(C.TIME_UNSET)));
        }

        public void loadError(DataSpec dataSpec, long elapsedRealtimeMs, long loadDurationMs,
                              IOException error) {
            LoadEventInfo info = new LoadEventInfo(dataSpec, dataSpec.uri, elapsedRealtimeMs,
                    loadDurationMs, C.LENGTH_UNSET);
            // This stub always reports wasCanceled as false and the bytes loaded as unset, whereas
            // ExoPlayer's dispatcher takes both from its caller.
            post(() -> listener.onLoadError(WINDOW_INDEX, periodId, info, mediaData(C.TIME_UNSET),
                    error, false));
        }
    }
}
