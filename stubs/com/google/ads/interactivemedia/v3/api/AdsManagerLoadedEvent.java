/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent (the SDK
 * is not served by any registry; ads are not rebuilt): sent when ads have loaded, which never
 * happens with the stand-in.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();
}
