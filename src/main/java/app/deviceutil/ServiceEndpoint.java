package app.deviceutil;

import app.device.Device;
import app.device.DescriptionFilter;

/**
 * Registrar filter that names one service on one device, as used to look up the description to
 * connect to.
 */
public class ServiceEndpoint extends DescriptionFilter {
    public ServiceEndpoint(String sid, Device device) {
        super(sid, device);
    }
}
