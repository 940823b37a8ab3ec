/*
 * Stand-in for the WhisperLink platform's "inet" channel: a ThreadPoolServiceRouter listening on a
 * loopback port, forwarding every incoming connection to the service its header names in the given
 * ServiceRegistry. Its address is the device's "inet" route (ipv4 + unsecurePort).
 */
package com.amazon.whisperlink.platform;

import app.device.Route;
import app.deviceutil.BridgeExecutor;
import app.deviceutil.Logger;
import app.server.router.ServiceRegistry;
import app.server.router.ThreadPoolServiceRouter;
import app.transport.WhisperLinkServerTransport;

import java.net.InetAddress;

import org.apache.thrift.transport.TTransportException;

public final class InetRouter {
    public static final String CHANNEL = "inet";

    private final WhisperLinkServerTransport serverTransport;
    private final ThreadPoolServiceRouter router;

    private InetRouter(WhisperLinkServerTransport serverTransport, ThreadPoolServiceRouter router) {
        this.serverTransport = serverTransport;
        this.router = router;
    }

    /**
     * Listens on a free loopback port and serves on a thread of its own until stop().
     */
    public static InetRouter start(ServiceRegistry registry, String name) throws TTransportException {
        WhisperLinkServerTransport transport = new WhisperLinkServerTransport(0, CHANNEL);
        transport.listen();
        final ThreadPoolServiceRouter router = new ThreadPoolServiceRouter(transport, registry, false, new BridgeExecutor(32), CHANNEL);
        Thread serving = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    router.serve();
                } catch (TTransportException e) {
                    Logger.info("InetRouter", "router stopped: " + e.getMessage());
                }
            }
        }, name + "-inet-router");
        serving.setDaemon(true);
        serving.start();
        return new InetRouter(transport, router);
    }

    /**
     * The route other devices reach this router by.
     */
    public Route getRoute() {
        Route route = new Route();
        route.ipv4 = InetAddress.getLoopbackAddress().getHostAddress();
        route.setUnsecurePort(serverTransport.getPort());
        return route;
    }

    public void stop() {
        router.stop();
    }
}
