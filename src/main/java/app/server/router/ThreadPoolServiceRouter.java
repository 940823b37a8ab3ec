/*
 * Accepts incoming connections on a server transport and forwards each one to a locally registered
 * service, chosen by the service id the connection asks for. serve runs the accept loop and hands
 * each accepted transport to a ConnectionHandler on the shared TaskExecutor. The handler checks
 * the service's access rules against the registry, finds a transport to the service and starts
 * TransportBridge tasks on the BridgeExecutor that copy bytes in each direction. The stopped flag
 * ties the calls together: stop sets it from another thread to end serve, and markRunning clears
 * it so serve may be called again.
 */
package app.server.router;

import app.deviceutil.BridgeExecutor;
import app.deviceutil.Logger;
import app.deviceutil.Logger.Metrics.MetricType;
import app.deviceutil.Logger.Metrics.MetricsContext;
import app.deviceutil.TaskExecutor;
import app.deviceutil.WhisperLinkUtil;
import app.device.ServiceDescription;
import app.services.ServiceInfo;
import app.exceptions.HashServiceException;
import app.transport.WhisperLinkServerTransport;
import app.transport.WhisperLinkTransport;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * TThreadPoolServiceRouter is a routing server that forwards requests based on the SID of the request.
 *
 */
public class ThreadPoolServiceRouter {
  /**
   * Upper bound passed to registry.awaitService before a non-callback service transport is looked
   * up: 30 seconds, i.e. 30000 ms, shared by every router instance.
   */
  private static long timeoutMillis = TimeUnit.SECONDS.toMillis(30);
  /**
   * The constructor replaces this with a longer prefix, e.g. channel "x" gives
   * "TThreadPoolServiceRouter: X: ".
   */
  private String logPrefix = "TThreadPoolServiceRouter";
  /**
   * Set by stop, cleared by markRunning, and checked by serve at each turn of the accept loop and
   * after each accept.
   */
  private final AtomicBoolean stopped;
  private final ServiceRegistry registry;
  /**
   * A service is routed only when its own secure setting equals this value.
   */
  private final boolean secure;
  private TServerTransport serverTransport;
  private BridgeExecutor executor;
  private boolean needsBackoff;
  private final String channelName;

  public ThreadPoolServiceRouter(final TServerTransport serverTransport, ServiceRegistry registry, final boolean secure, final BridgeExecutor executor, String channelName) {
    this.stopped = new AtomicBoolean();
    // A null channel name is printed as "null" instead of failing on toUpperCase.
    this.logPrefix = String.format("%s: %s: ", logPrefix, channelName == null ? "null" : channelName.toUpperCase());
    this.secure = secure;
    this.needsBackoff = false;
    this.executor = executor;
    this.registry = registry;
    this.serverTransport = serverTransport;
    this.channelName = channelName;
  }

  /**
   * Bridge that copies everything read from one transport to another transport.
   */
  private static class TransportBridge implements Runnable {
    /**
     * Source transport; every byte read from it is written to out_.
     */
    private final TTransport in_;
    private final TTransport out_;
    private final String name_;
    private final String metricName_;
    private final MetricsContext metrics_;

    public TransportBridge(final TTransport in_, final TTransport out_, final String name) {
      this.in_ = in_;
      this.out_ = out_;
      this.name_ = name;
      // The metric is named after the source transport; buildMetricName gives null when in_ is
      // null.
      this.metricName_ = buildMetricName(in_, "SERVER_METHOD_CALL_PROCESSING_TIME_");
      // Each bridge keeps its own metrics context and flushes it once, in the finally block.
      this.metrics_ = Logger.createMetricsContext();
    }

    @Override
    public void run() {
      Logger.info("TThreadPoolServiceRouter.TransportBridge", "Starting bridge " + this.name_ + ", in=" + this.in_ + ", out_=" + this.out_);

      // With a missing end there is nothing to copy, so the bridge returns without closing the
      // other transport.
      if (this.in_ == null || this.out_ == null) {
        return;
      }

      try {
        // Each read moves at most 4096 bytes, written out as one chunk.
        byte[] buf = new byte[4096];

        int len;
        // Copying stops when a read returns zero or less, or when a read or write throws.
        while ((len = in_.read(buf, 0, buf.length)) > 0) {
          // The timer spans only the write and flush of one chunk, not the blocking read before
          // it.
          Logger.recordMetric(metrics_, metricName_, MetricType.START_TIMER, 0);
          out_.write(buf, 0, len);
          // Flushing after every chunk pushes the bytes on at once instead of leaving them in
          // out_'s buffer until more data arrives.
          out_.flush();
          Logger.recordMetric(metrics_, metricName_, MetricType.STOP_TIMER, 0);
        }
      } catch (TTransportException e) {
        // Drops the timer started for the chunk whose write failed, so no half-measured interval
        // is recorded.
        Logger.recordMetric(metrics_, metricName_, MetricType.REMOVE_TIMER, 0);
        final String errMsg;
        // End of file and a not-open socket are logged at info as normal ends of a session; any
        // other transport error is logged at debug with its stack trace.
        if (e.getType() == TTransportException.END_OF_FILE) {
          errMsg = this.name_ + " closed connection. EOF Reached. Message : " + e.getMessage();
          Logger.info("TThreadPoolServiceRouter.TransportBridge", errMsg);
        } else if (e.getType() == TTransportException.NOT_OPEN) {
          errMsg = this.name_ + " closed connection. Socket Not Open. Message : " + e.getMessage();
          Logger.info("TThreadPoolServiceRouter.TransportBridge", errMsg);
        } else {
          errMsg = "Transport error on " + this.name_;
          Logger.debug("TThreadPoolServiceRouter.TransportBridge", errMsg, e);
        }
      } catch (Exception e) {
        Logger.recordMetric(metrics_, metricName_, MetricType.REMOVE_TIMER, 0);
        final String errMsg = "Error occurred during processing of message in " + this.name_ + " message:" + e.getMessage();
        Logger.debug("TThreadPoolServiceRouter.TransportBridge", errMsg, e);
      } finally {
        // Close "other end" of session
        out_.close();
        // Both ends are closed whichever side ended first, so the bridge running the reverse
        // direction over the same pair of transports is torn down too.
        in_.close();
        // A RECORD with a null name flushes everything gathered in this bridge's context.
        Logger.recordMetric(metrics_, null, MetricType.RECORD, 0);
      }
    }
  }

  /**
   * Handle a remote connection to a service, forwarding the connection to the service by creating
   * a transport bridge.
   */
  class ConnectionHandler implements Runnable {
    /**
     * Set by serve before dispatch; serve passes the same context to every handler it creates.
     */
    private MetricsContext metrics_ = null;
    private final TTransport client;

    public ConnectionHandler(final TTransport client) {
      this.client = client;
    }

    private ServiceDescription resolveService(String sid, WhisperLinkTransport wlClient)
            throws TException {
      // The checks run in a fixed order: registered service, known device when symmetric discovery
      // is needed, not local-only, matching security, high bandwidth for direct connections; the
      // first failure sets an error code on the client and throws.
      ServiceDescription service = registry.getService(sid);
      if (service == null) {
        wlClient.setErrorCode(404);
        throw new TTransportException("No runnable service found for sid=" + sid);
      }

      ServiceInfo serviceInfo = new ServiceInfo(service);
      String deviceUuid = wlClient.getDeviceUuid();
      boolean needSymmetric = serviceInfo.requiresSymmetricDiscovery();
      Logger.info(logPrefix, "Service: " + serviceInfo.getName()
              + " requires symmetric discovery=" + needSymmetric);
      if (needSymmetric) {
        // Symmetric discovery requires the calling device's uuid to be known to WhisperLinkUtil,
        // otherwise the code is 505.
        if (WhisperLinkUtil.getDeviceByUuid(deviceUuid) == null) {
          wlClient.setErrorCode(505);
          throw new TTransportException("Incoming connection is from unknown device="
                  + deviceUuid);
        }
      }
      if (serviceInfo.isLocalOnly()) {
        wlClient.setErrorCode(404);
        throw new TTransportException("Local service " + sid
                + " can't be executed from remote device!");
      }
      // Example: on a secure router a non-secure service is rejected with 404, and the same holds
      // the other way round.
      if (serviceInfo.isSecure() != secure) {
        wlClient.setErrorCode(404);
        throw new TTransportException("This service requires a secure connection.");
      }
      // Direct connections are allowed only for services whose flags mark them high bandwidth;
      // otherwise the code is 506.
      if (wlClient.isDirect() && !WhisperLinkUtil.isHighBandwidth(service.flags)) {
        wlClient.setErrorCode(506);
        throw new TTransportException("Service does not allow direct application connection");
      }
      return service;
    }

    private TTransport lookupCallbackTransport(WhisperLinkTransport wlClient, String sid, int serviceFlags)
            throws TTransportException {
      TTransport transport = registry.getTransport(sid, serviceFlags);
      if (transport == null) {
        // A missing callback transport also removes the sid from the registry before the
        // connection fails with 404.
        registry.deregisterSid(sid);
        wlClient.setErrorCode(404);
        throw new TTransportException("No running callback found for connection, sid=" + sid);
      }
      return transport;
    }

    private void bridgeConnection(WhisperLinkTransport wlClient, TTransport forwardClient,
                                  TTransport assocClient) throws TException {
      boolean forwardIsWl = forwardClient instanceof WhisperLinkTransport;
      // The peer is set on the forward transport before it is opened, and the client is linked
      // back to it only after open succeeds.
      if (forwardIsWl) {
        ((WhisperLinkTransport) forwardClient).setPeer(wlClient);
      }
      forwardClient.open();
      if (forwardIsWl) {
        wlClient.linkPeer((WhisperLinkTransport) forwardClient);
      }

      try {
        String clientTransportName = "Ext-Svc:" + wlClient.getConnectionId();
        // Two bridges, one per direction, run as separate executor tasks; each closes both
        // transports when it ends.
        executor.submit(clientTransportName, new TransportBridge(wlClient, forwardClient,
                "External->Service Connection Id: " + wlClient.getConnectionId()));

        String forwardTransportName = "Svc-Ext:" + wlClient.getConnectionId();
        executor.submit(forwardTransportName, new TransportBridge(forwardClient, wlClient,
                "Service->External Connection Id: " + wlClient.getConnectionId()));

        // The associated link is bridged one way only, from the client's associated transport into
        // assocClient, and only when both exist.
        if (assocClient != null && wlClient.hasAssociated()) {
          assocClient.open();
          String assocTransportName = "Assoc-Svc:" + wlClient.getConnectionId();
          executor.submit(assocTransportName, new TransportBridge(wlClient.getAssociated(),
                  assocClient, "External(Associated)->Service"));
        }
      } catch (RejectedExecutionException re) {
        Logger.debug(logPrefix, "Transport bridge thread pool full. Connection Id: " +
                wlClient.getConnectionId() + " Cannot execute connection :" + re.getMessage());
        // A full bridge pool becomes HashServiceException 1001, which run maps to client error
        // code 500.
        throw new HashServiceException(1001);
      }
    }

    private TTransport lookupServiceTransport(WhisperLinkTransport wlClient, String sid,
                                              int serviceFlags)
            throws TTransportException, InterruptedException {
      // Waits up to timeoutMillis for the sid before the transport lookup; a null transport
      // afterwards fails with 404.
      registry.awaitService(sid, timeoutMillis);

      TTransport transport = registry.getTransport(sid, serviceFlags);
      if (transport == null) {
        Logger.error(logPrefix, "Service is null: " + sid);
        wlClient.setErrorCode(404);
        throw new TTransportException("No running service found for connection, sid=" + sid);
      }
      return transport;
    }

    public void setMetrics(MetricsContext metrics) {
      this.metrics_ = metrics;
    }

    @Override
    public void run() {
      // Uses the same prefix as the setup timer that serve starts, so STOP_TIMER and REMOVE_TIMER
      // below act on that timer.
      String metricsName = buildMetricName(client, "SERVER_CONNECTION_SETUP_TIME_");
      TTransport forwardClient = null;
      try {
        // Only WhisperLinkTransport clients can be routed; any other type falls to the outer
        // catch, which closes the client.
        if (!(this.client instanceof WhisperLinkTransport)) {
          String errMsg = "Wrong TTransport returned from server.  Does not implement TWhisperLinkTransport.";
          throw new TTransportException(errMsg);
        }
        WhisperLinkTransport wlClient = (WhisperLinkTransport) client;

        // Waits for the caller's source sid, using the client's own timeout.
        registry.awaitService(wlClient.getSourceSid(), wlClient.getTimeoutMillis());
        boolean callbackService = false;
        String sid = wlClient.getServiceSid();
        Logger.warn(logPrefix, String.format(
                "Forwarding connection to Service: %s from Device: %s Connection " +
                        "Id: %s Channel: %s", sid, wlClient.getDeviceUuid(),
                wlClient.getConnectionId(), wlClient.getChannel()));
        ServiceDescription service = resolveService(sid, wlClient);

        // At most two attempts. Trace for a non-callback service: attempt one fails NOT_OPEN, the
        // service is deregistered, the counter drops to 1, attempt two runs; a second NOT_OPEN
        // drops it to 0 and ends with error 500. A callback service sets callbackService, so it
        // gets one attempt only.
        int retryCounter = 2;
        TTransport forwardAssoc = null;
        while (retryCounter > 0 && !callbackService) {
          boolean success = false;
          retryCounter--;
          int serviceFlags = service.getFlags();
          if (WhisperLinkUtil.isCallbackFilter(service)) {
            callbackService = true;
            forwardClient = lookupCallbackTransport(wlClient, sid, serviceFlags);
          } else {
            // A lookup failure here is thrown outside the inner try and goes straight to the outer
            // catch, with no retry.
            forwardClient = lookupServiceTransport(wlClient, sid, serviceFlags);
            if (wlClient.hasAssociated()) {
              // The associated transport is looked up with the same sid and flags as the main one,
              // and only for non-callback services.
              forwardAssoc = registry.getTransport(sid, serviceFlags);
            }
          }

          // Only a service transport that is not open leads to another attempt
          try {
            bridgeConnection(wlClient, forwardClient, forwardAssoc);
            wlClient.markForwarded();
            // A successful bridge ends the setup timer that serve started when the connection was
            // accepted.
            Logger.recordMetric(metrics_, metricsName, MetricType.STOP_TIMER, 0);
            success = true;
          } catch (HashServiceException wpte) {
            Logger.recordMetric(metrics_, String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_",
                    wpte.getType(), channelName), MetricType.COUNTER, 1);
            Logger.recordMetric(metrics_, metricsName, MetricType.REMOVE_TIMER, 0);
            // Code 1002 is reported to the client as 503; every other HashServiceException code as
            // 500.
            if (wpte.getType() != 1002) {
              wlClient.setErrorCode(500);
            } else {
              wlClient.setErrorCode(503);
            }
            throw wpte;
          } catch (TTransportException tte) {
            Logger.recordMetric(metrics_, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_",
                    tte.getType(), channelName), MetricType.COUNTER, 1);
            Logger.recordMetric(metrics_, metricsName, MetricType.REMOVE_TIMER, 0);
            // Only a not-open service transport leads to deregistration and another attempt; any
            // other transport error fails at once with 500.
            if (tte.getType() != TTransportException.NOT_OPEN) {
              wlClient.setErrorCode(500);
              throw tte;
            }

            Logger.warn(logPrefix,
                    "Unable to connect to service, deregistering: " + service);
            // Callback services are removed by sid, other services by their description, so the
            // next attempt cannot get the same dead transport back.
            if (WhisperLinkUtil.isCallbackFilter(service)) {
              registry.deregisterSid(service.getSid());
            } else {
              registry.deregisterService(service);
            }
          }
          if (success) {
            return;
          }
        }
        // Reached once the attempts are used up, or after a single NOT_OPEN failure of a callback
        // service.
        wlClient.setErrorCode(500);
        throw new TTransportException("Can't connect to the service after retry, sid=" + sid);
      } catch (Exception x) {
        // Any failure closes the forward transport, if one was obtained, and the client, so
        // neither is left open.
        Logger.warn(logPrefix, "Connection received but execution failed", x);
        Logger.recordMetric(metrics_, metricsName, MetricType.REMOVE_TIMER, 0);
        if (forwardClient != null) {
          forwardClient.close();
        }
        if (client != null) {
          client.close();
        }
      } finally {
        // Runs on every path, including a successful return, so the shared context is flushed once
        // per connection.
        Logger.recordMetric(metrics_, null, MetricType.RECORD, 0);
      }
    }
  }

  /**
   * Used in the task name: "_ConnId=" plus the connection id, or "_ConnId=?" for other transport
   * types.
   */
  private static String describeConnection(TTransport client) {
    if (client instanceof WhisperLinkTransport) {
      return "_ConnId=" + ((WhisperLinkTransport) client).getConnectionId();
    }
    return "_ConnId=" + "?";
  }

  /**
   * A null transport gives null; a non-WhisperLink transport gives its simple class name without
   * the prefix; otherwise prefix + callback id + "_" + channel.
   */
  private static String buildMetricName(TTransport transport, String prefix) {
    if (transport == null) {
      return null;
    } else if (!(transport instanceof WhisperLinkTransport)) {
      return transport.getClass().getSimpleName();
    } else {
      WhisperLinkTransport wlTransport = (WhisperLinkTransport) transport;
      String channel = wlTransport.getChannel();
      return String.format("%s%s_%s", prefix,
              WhisperLinkUtil.getCallbackId(wlTransport.getServiceSid()), channel);
    }
  }

  /**
   * Called by stop and by serve on each failure path, so a failed serve leaves the transport
   * interrupted.
   */
  private void stopServerTransport() {
    if (serverTransport != null) {
      Logger.info(logPrefix, "Server socket stopping :" + channelName + ": is secure? :" + secure);
      serverTransport.interrupt();
    } else {
      Logger.info(logPrefix, "Server socket null when stopping :" + channelName + ": is secure? :" + secure);
    }
  }

  public String getChannelName() {
    return channelName;
  }

  public void setServerTransport(TServerTransport serverTransport) {
    // A transport may be replaced only when none is set or the router is stopped, e.g. after stop
    // and before markRunning and serve.
    if (this.serverTransport == null || this.stopped.get()) {
      this.serverTransport = serverTransport;
    } else {
      throw new IllegalStateException("Cannot reset an active server transport " +
              "for channel :" + channelName + ". is secure? :" + secure);
    }
  }

  /**
   * True only when the server transport is a WhisperLinkServerTransport.
   */
  public boolean isSocket() {
    return serverTransport instanceof WhisperLinkServerTransport;
  }

  public boolean isSecure() {
    return secure;
  }

  public boolean isStopped() {
    return stopped.get();
  }

  /**
   * Starts accepting connections and returns only if the {@link ThreadPoolServiceRouter#stopped}
   * flag is set.
   */
  public void serve() throws TTransportException {
    // Precondition: not stopped and a transport is set; otherwise the transport is still
    // interrupted before the exception is thrown.
    if (stopped.get() || serverTransport == null) {
      stopServerTransport();
      throw new IllegalStateException("Fail to serve the thread pool, stopped=" + stopped.get() +
              ", serverTransport=" + serverTransport);
    }
    try {
      this.serverTransport.listen();
    } catch (TTransportException t) {
      stopServerTransport();
      throw new TTransportException("Error occurred during listening", t);
    }

    // One metrics context serves the whole loop and is passed to every handler.
    final MetricsContext metrics = Logger.createMetricsContext();
    // Counts consecutive accept failures with a TTransportException; a successful accept resets it
    // to 0.
    int errorRetry = 0;
    try {
      while (!stopped.get()) {
        TTransport client = null;
        String metricsName = null;
        try {
          client = this.serverTransport.accept();
          errorRetry = 0;
        } catch (HashServiceException wpte) {
          Logger.recordMetric(metrics, String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_", wpte.getType(), channelName), MetricType.COUNTER, 1);
          Logger.warn(logPrefix, "Incoming connection exception. Code: " + wpte.getType() + " in " + channelName + ": is secure? " + secure);
          // Code 699 is logged at info and any other code at error; in both cases the loop goes on
          // without counting toward errorRetry.
          if (wpte.getType() == 699) {
            Logger.info(logPrefix, "Remote side closed prematurely. Ignoring exception.");
          } else {
            Logger.error(logPrefix, "Incoming exception failed: ", wpte);
          }
          continue;
        } catch (TTransportException tte) {
          Logger.recordMetric(metrics, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", tte.getType(), channelName), MetricType.COUNTER, 1);
          // The limit is checked before the increment: five failures in a row raise errorRetry to
          // 5, and the sixth throws. NOT_OPEN throws at once at any count.
          if (errorRetry == 5) {
            stopServerTransport();
            throw new TTransportException("Threadpool router server transport reaches maximum " +
                    "retry", tte);
          }
          if (tte.getType() == TTransportException.NOT_OPEN) {
            Logger.error(logPrefix, "Server socket is not open, recover router and try again", tte);
            stopServerTransport();
            throw new TTransportException("Threadpool router server transport is not open", tte);
          }
          errorRetry++;
          continue;
        }

        // stop may run while accept is blocked; a client accepted after that is closed, and this
        // return skips the backoff wait at the end.
        if (stopped.get()) {
          if (client != null && client.isOpen()) {
            client.close();
          }
          return;
        }

        try {
          metricsName = buildMetricName(client, "SERVER_CONNECTION_SETUP_TIME_");
          // Starts the setup timer that the handler stops or removes.
          Logger.recordMetric(metrics, metricsName, MetricType.START_TIMER, 0);
          Logger.recordMetric(metrics, buildMetricName(client, "ROUTER_ACCEPT_"), MetricType.COUNTER, 1);
          ConnectionHandler forwarder = new ConnectionHandler(client);
          forwarder.setMetrics(metrics);

          TaskExecutor.dispatch(logPrefix + describeConnection(client), forwarder);
        } catch (RejectedExecutionException re) {
          // A rejected dispatch drops the timer, flushes the context, reports 504 to the client
          // and closes it.
          Logger.recordMetric(metrics, metricsName, MetricType.REMOVE_TIMER, 0);
          Logger.recordMetric(metrics, null, MetricType.RECORD, 0);
          Logger.debug(logPrefix, "Execution Rejected, " +
                  "this should not be possible if shutdowns are called correctly", re);
          if (client instanceof WhisperLinkTransport) {
            ((WhisperLinkTransport) client).setErrorCode(504);
          }
          if (client != null && client.isOpen()) {
            client.close();
          }
        }
      }
    } catch (Exception x) {
      Logger.error(logPrefix, "Exception while Serving...", x);
      // Logged and rethrown unchanged; the finally block still flushes the metrics.
      throw x;
    } finally {
      try {
        Logger.recordMetric(metrics, null, MetricType.RECORD, 0);
      } catch (Exception t) {
        Logger.debug(logPrefix, "Metrics bug", t);
      }
    }

    // Reached only when the loop ends because stopped was seen at its top.
    if (this.needsBackoff) {
      executor.awaitIdle(2 * 1000, 5 * 1000);
    }
  }

  public void markRunning() {
    // Clears the flag only if it is set, so serve can be called again after stop.
    this.stopped.compareAndSet(true, false);
  }

  /**
   * Invoked from another thread to stop the serve() method.
   */
  public void stop() {
    // compareAndSet lets only the first of several stop calls interrupt the transport; later calls
    // only log.
    boolean stopped = this.stopped.compareAndSet(false, true);
    if (stopped) {
      Logger.info(logPrefix, "stop(), secure=" + secure);
      stopServerTransport();
    } else {
      Logger.info(logPrefix, "stop(), server socket already closed, secure=" + secure);
    }
  }
}
