package app.server;

import app.device.DeviceCallback;

/**
 * A callback handler a ThriftServer hosts. The server registers it with the registrar as a
 * callback, not as a service, and hands it the resulting DeviceCallback.
 */
public interface ServiceHandler extends ServiceProcessor, CallbackHandler {

    void setDeviceCallback(DeviceCallback deviceCallback);
}
