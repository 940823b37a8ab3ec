/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer (the SDK
 * is not served by any registry; ads are not rebuilt): a custom player for ads.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    void stopAd();
}
