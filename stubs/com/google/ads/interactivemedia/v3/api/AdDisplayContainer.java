/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdDisplayContainer (the SDK is
 * not served by any registry; ads are not rebuilt): the view group ads would be shown in, and the
 * custom ad player if one was set (none can be with the stand-in, so getPlayer() is null).
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public interface AdDisplayContainer {

    void setAdContainer(ViewGroup container);

    ViewGroup getAdContainer();

    VideoAdPlayer getPlayer();
}
