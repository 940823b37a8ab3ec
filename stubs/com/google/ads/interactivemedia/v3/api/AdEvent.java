/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdEvent (the SDK is not served
 * by any registry; ads are not rebuilt): an event of a playing ad. The stand-in loads no ads, so
 * no AdEvent is ever sent; the type and listener exist for the code that handles them.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    AdEventType getType();

    enum AdEventType {
        LOADED,
        STARTED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        AD_PROGRESS,
        RESUMED,
        ALL_ADS_COMPLETED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
