package app.server;

import app.device.DeviceCallback;

/**
 * A callback hosted by a local server, reachable by other devices through its DeviceCallback.
 */
public interface CallbackHandler {

    /**
     * The callback record the registrar handed out for this handler, or null before the server
     * registered it.
     */
    DeviceCallback getDeviceCallback();
}
