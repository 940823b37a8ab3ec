/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdsRequest (the SDK is not
 * served by any registry; ads are not rebuilt): what AdsLoader.requestAds asks for.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public interface AdsRequest {

    void setAdTagUrl(String adTagUrl);

    String getAdTagUrl();

    void setAdDisplayContainer(AdDisplayContainer container);

    void setContentProgressProvider(ContentProgressProvider provider);
}
