/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
 * (the SDK is not served by any registry; ads are not rebuilt): tells the ads SDK how far the
 * content has played, for scheduling ad breaks.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {

    VideoProgressUpdate getContentProgress();
}
