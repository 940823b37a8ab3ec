package app.server;

import app.device.DeviceCallback;
import app.device.ServiceDescription;

import org.apache.thrift.TProcessor;

/**
 * Base of the callback handlers a local server hosts (registrar events, status pushes). Subclasses
 * give the processor and the object implementing the callback interface; the server fills in the
 * DeviceCallback when it registers the handler.
 */
public abstract class DefaultCallbackHandler implements ServiceHandler {
    private volatile DeviceCallback deviceCallback;

    @Override
    public abstract TProcessor getProcessor();

    /**
     * The object that implements the callback interface, usually the handler itself.
     */
    public abstract Object getHandler();

    @Override
    public boolean isDataProvider() {
        return false;
    }

    @Override
    public ServiceDescription getDescription() {
        DeviceCallback cb = this.deviceCallback;
        return cb == null ? null : cb.getCallbackService();
    }

    @Override
    public DeviceCallback getDeviceCallback() {
        return deviceCallback;
    }

    @Override
    public void setDeviceCallback(DeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }
}
