package app.deviceutil;

import app.device.DescriptionFilter;

/**
 * Registrar filter that matches one service id on any device.
 */
public class ServiceIdFilter extends DescriptionFilter {
    public ServiceIdFilter(String sid) {
        super(sid, null);
    }
}
