package app.service;

import app.server.ServiceProcessor;

/**
 * A service this device offers to other devices; a server registers it under getDescription().
 */
public interface ServiceProvider extends ServiceProcessor {
}
