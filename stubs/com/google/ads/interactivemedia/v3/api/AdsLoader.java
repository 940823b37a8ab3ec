/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdsLoader (the SDK is not
 * served by any registry; ads are not rebuilt): requests ads. The stand-in's loader finds no ad
 * for any request and says so to its AdErrorListeners, so the content plays without ads.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsLoader {

    ImaSdkSettings getSettings();

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdsLoadedListener(AdsLoadedListener listener);

    void removeAdsLoadedListener(AdsLoadedListener listener);

    void requestAds(AdsRequest request);

    void contentComplete();

    interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }
}
