package app.server;

import app.device.ServiceDescription;

/**
 * A processor that runs under a service description of its own, which is how connections are
 * routed to it.
 */
public interface ServiceProcessor extends BaseProcessor {

    /**
     * For a service, the description it registers under. For a callback handler, the description
     * the registrar assigned, or null before it is registered.
     */
    ServiceDescription getDescription();
}
