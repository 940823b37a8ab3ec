package app.service;

import org.apache.thrift.TException;

/**
 * A server hosting services offered to other devices.
 */
public interface ServiceServer {

    /**
     * Starts listening and registers every hosted service with the registrar.
     */
    void start() throws TException;

    /**
     * Deregisters the services and closes all connections. Safe to call more than once.
     */
    void stop();

    /**
     * Runs a task on the server's worker threads.
     *
     * @throws java.util.concurrent.RejectedExecutionException when the server is not running
     */
    void execute(Runnable task);
}
