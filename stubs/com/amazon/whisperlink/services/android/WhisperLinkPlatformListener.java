/*
 * Stand-in for the WhisperLink SDK's WhisperLinkPlatformListener (shrunk as
 * com.amazon.whisperlink.services.android.b_2): how WhisperLinkPlatform reports binding results.
 */
package com.amazon.whisperlink.services.android;

public interface WhisperLinkPlatformListener {

    void onConnected();

    void onDisconnected();

    void onConnectFailed(int reason);

    void onDisconnectFailed(int reason);
}
