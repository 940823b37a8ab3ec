/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdsManager (the SDK is not
 * served by any registry; ads are not rebuilt): plays the ads of a loaded ad response. The
 * stand-in loads no ads, so no AdsManager is ever made.
 */
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public interface AdsManager {

    void init();

    void start();

    void pause();

    void resume();

    void destroy();

    void discardAdBreak();

    List<Float> getAdCuePoints();

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);
}
