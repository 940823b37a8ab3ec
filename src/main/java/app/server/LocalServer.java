package app.server;

import org.apache.thrift.TException;

/**
 * A server on this device hosting callback handlers (and services) for the app.
 */
public interface LocalServer {

    /**
     * Starts listening and registers every hosted handler with the registrar.
     */
    void start() throws TException;

    /**
     * Deregisters the hosted handlers and closes all connections. Safe to call more than once.
     */
    void stop();

    /**
     * The hosted handler of the given class, or null when none is hosted.
     */
    BaseProcessor getService(Class<?> type);
}
