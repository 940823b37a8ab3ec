/*
 * Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.ImaSdkSettings (the SDK is not
 * served by any registry; ads are not rebuilt): the loader's settings.
 */
package com.google.ads.interactivemedia.v3.api;

public interface ImaSdkSettings {

    void setDebugMode(boolean debugMode);
}
