package app.server.router;

import app.device.ServiceDescription;
import app.deviceutil.StringUtils;
import app.transport.WhisperLinkTransport;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.transport.TTransport;

/**
 * The services (and callbacks) running on this device, each with the internal endpoint of the
 * server that hosts it. A router looks services up here and forwards connections to those
 * endpoints.
 */
public class ServiceRegistry {
    /** Connect timeout of the internal hop; the endpoint is on this device. */
    private static final int INTERNAL_CONNECT_TIMEOUT_MILLIS = 5000;

    private static final class Entry {
        final ServiceDescription description;
        final String host;
        final int port;

        Entry(ServiceDescription description, String host, int port) {
            this.description = description;
            this.host = host;
            this.port = port;
        }
    }

    private final Map<String, Entry> services = new HashMap<String, Entry>();

    /**
     * Registers, or replaces, the service under its sid. internalEndpoint is "host:port" of the
     * server hosting it (WhisperLinkServerTransport.getEndpoint()).
     *
     * @throws IllegalArgumentException when the sid is empty or the endpoint is not host:port
     */
    public synchronized void registerService(ServiceDescription description, String internalEndpoint) {
        if (description == null || StringUtils.isEmpty(description.getSid())) {
            throw new IllegalArgumentException("Service without sid");
        }
        int colon = internalEndpoint == null ? -1 : internalEndpoint.lastIndexOf(':');
        if (colon <= 0) {
            throw new IllegalArgumentException("Endpoint must be host:port, got " + internalEndpoint);
        }
        int port;
        try {
            port = Integer.parseInt(internalEndpoint.substring(colon + 1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Endpoint must be host:port, got " + internalEndpoint);
        }
        services.put(description.getSid(), new Entry(description, internalEndpoint.substring(0, colon), port));
        notifyAll();
    }

    public synchronized void deregisterService(ServiceDescription description) {
        if (description != null) {
            deregisterSid(description.getSid());
        }
    }

    public synchronized void deregisterSid(String sid) {
        services.remove(sid);
    }

    /**
     * Null when no service has this sid.
     */
    public synchronized ServiceDescription getService(String sid) {
        Entry entry = services.get(sid);
        return entry == null ? null : entry.description;
    }

    /**
     * A new, unopened transport to the server hosting sid, or null when sid is not registered.
     * flags are the service's connection flags as the router passes them; the internal hop is
     * the same for all of them.
     */
    public TTransport getTransport(String sid, int flags) {
        Entry entry;
        synchronized (this) {
            entry = services.get(sid);
        }
        if (entry == null) {
            return null;
        }
        return new WhisperLinkTransport(entry.host, entry.port, sid, null, INTERNAL_CONNECT_TIMEOUT_MILLIS);
    }

    /**
     * Waits until sid is registered or timeoutMillis have passed; returns at once for a null sid or
     * one already registered. It does not report which happened: the lookup after it does.
     */
    public synchronized void awaitService(String sid, long timeoutMillis) throws InterruptedException {
        if (sid == null) {
            return;
        }
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!services.containsKey(sid)) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return;
            }
            wait(left);
        }
    }
}
