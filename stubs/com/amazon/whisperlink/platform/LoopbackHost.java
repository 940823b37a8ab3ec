/*
 * Stand-in for the WhisperLink platform's internal service host: serves Thrift processors on a
 * loopback port of this device, the way the platform hosts its own services (the registrar) and a
 * device hosts the services its router forwards to. Every accepted connection names its target sid
 * in its connection header; it gets status 200 and that sid's processor, or 404 when nothing here
 * has the sid.
 */
package com.amazon.whisperlink.platform;

import app.deviceutil.Logger;
import app.exceptions.HashServiceException;
import app.transport.WhisperLinkServerTransport;
import app.transport.WhisperLinkTransport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransportException;

public class LoopbackHost {
    private static final String TAG = "LoopbackHost";

    /** Makes the processor for one connection. */
    public interface ProcessorSource {
        TProcessor create();
    }

    private final String name;
    private final Map<String, ProcessorSource> processors = new ConcurrentHashMap<String, ProcessorSource>();
    private WhisperLinkServerTransport serverTransport;
    private ExecutorService workers;
    private volatile boolean running;

    public LoopbackHost(String name) {
        this.name = name;
    }

    public void addProcessor(String sid, ProcessorSource source) {
        processors.put(sid, source);
    }

    /**
     * Listens on a free loopback port and starts accepting.
     */
    public synchronized void start() throws TTransportException {
        if (running) {
            return;
        }
        serverTransport = new WhisperLinkServerTransport(0, "local");
        serverTransport.listen();
        workers = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-worker");
                t.setDaemon(true);
                return t;
            }
        });
        running = true;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, name + "-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * "host:port" of this host, for ServiceRegistry.registerService.
     */
    public String getEndpoint() {
        return serverTransport.getEndpoint();
    }

    private void acceptLoop() {
        while (running) {
            final WhisperLinkTransport client;
            try {
                client = (WhisperLinkTransport) serverTransport.accept();
            } catch (HashServiceException e) {
                continue;
            } catch (TTransportException e) {
                return;
            }
            workers.execute(new Runnable() {
                @Override
                public void run() {
                    serve(client);
                }
            });
        }
    }

    private void serve(WhisperLinkTransport client) {
        try {
            ProcessorSource source = processors.get(client.getServiceSid());
            if (source == null) {
                client.setErrorCode(404);
                return;
            }
            TProcessor processor = source.create();
            client.markForwarded();
            TProtocol protocol = new TBinaryProtocol(client);
            while (running && processor.process(protocol, protocol)) {
                // one message per round, until the caller closes the connection
            }
        } catch (TTransportException e) {
            // the caller closed the connection (or the host stopped)
        } catch (TException e) {
            Logger.debug(TAG, name + ": error serving " + client, e);
        } catch (RuntimeException e) {
            Logger.debug(TAG, name + ": handler failed on " + client, e);
        } finally {
            client.close();
        }
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        serverTransport.interrupt();
        workers.shutdownNow();
    }
}
