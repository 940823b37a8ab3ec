/*
 * Stand-in for the WhisperLink SDK's WhisperLinkPlatform (shrunk as
 * com.amazon.whisperlink.services.android.a_2): binds an app to the WhisperLink platform, starting
 * PlatformManager on the first bind and shutting it down when the last listener unbinds.
 */
package com.amazon.whisperlink.services.android;

import android.content.Context;

import com.amazon.whisperlink.platform.PlatformManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WhisperLinkPlatform {
    /** onConnectFailed: the platform could not start. */
    public static final int CONNECT_FAILED_PLATFORM_ERROR = 1;
    /** onDisconnectFailed: the listener was not bound. */
    public static final int DISCONNECT_FAILED_NOT_BOUND = 2;

    private static final List<WhisperLinkPlatformListener> LISTENERS = new CopyOnWriteArrayList<WhisperLinkPlatformListener>();

    private WhisperLinkPlatform() {
    }

    /**
     * Starts the platform off the calling thread, then reports onConnected, or onConnectFailed when
     * it cannot start. Binding the same listener twice binds it once.
     */
    public static void bindSdk(Context context, final WhisperLinkPlatformListener listener) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PlatformManager.start(appContext);
                } catch (RuntimeException e) {
                    LISTENERS.remove(listener);
                    listener.onConnectFailed(CONNECT_FAILED_PLATFORM_ERROR);
                    return;
                }
                listener.onConnected();
            }
        }, "whisperlink-bind");
        starter.setDaemon(true);
        starter.start();
    }

    /**
     * Reports onDisconnected, or onDisconnectFailed for a listener that was not bound. The platform
     * shuts down when no listener is left.
     */
    public static void unbindSdk(WhisperLinkPlatformListener listener) {
        if (!LISTENERS.remove(listener)) {
            listener.onDisconnectFailed(DISCONNECT_FAILED_NOT_BOUND);
            return;
        }
        if (LISTENERS.isEmpty()) {
            PlatformManager.shutdown();
        }
        listener.onDisconnected();
    }
}
