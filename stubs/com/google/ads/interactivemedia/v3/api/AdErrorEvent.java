/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdErrorEvent (the SDK is not
 * served by any registry; ads are not rebuilt): an ad error, handed to AdErrorListeners.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {

    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
