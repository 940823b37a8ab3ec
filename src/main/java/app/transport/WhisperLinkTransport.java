package app.transport;

import app.deviceutil.Logger;
import app.deviceutil.WhisperLinkUtil;
import app.exceptions.HashServiceException;
import app.protocol.LayeredTransport;
import app.protocol.RequestProtocol;
import app.protocol.ResponseProtocol;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * One WhisperLink connection to a service. Before any Thrift message the caller sends a connection
 * header naming the target service and itself (RequestProtocol), and the accepting side answers
 * with a status (ResponseProtocol); after a 200 the socket carries the service's Thrift traffic.
 *
 * A client-side transport is made unopened by ThriftClientWrapper or ServiceRegistry, and open()
 * connects, sends the header and waits for the status. A server-side transport comes from
 * WhisperLinkServerTransport.accept() with the header already read; whoever handles it answers with
 * markForwarded() (200) or sets an error code, which close() sends if no answer went out yet.
 */
public class WhisperLinkTransport extends LayeredTransport {
    private static final String TAG = "WhisperLinkTransport";

    static final String HEADER_SID = "sid";
    static final String HEADER_SOURCE_SID = "src";
    static final String HEADER_DEVICE = "uuid";
    static final String HEADER_CONNECTION = "conn";
    static final String HEADER_CHANNEL = "chan";
    static final String HEADER_TIMEOUT = "timeout";
    static final String HEADER_DIRECT = "direct";

    private static final int STATUS_OK = 200;
    private static final int STATUS_FAILED = 500;

    private final boolean serverSide;
    private String serviceSid;
    private String sourceSid;
    private String deviceUuid;
    private String connectionId;
    private String channel;
    private int timeoutMillis;
    private boolean direct;

    private int errorCode = STATUS_FAILED;
    private boolean answered;
    private boolean closed;
    private volatile WhisperLinkTransport linkedPeer;

    /**
     * Client side: a connection to serviceSid through the router (or server) at host:port. The header
     * names this device and a fresh connection id; timeoutMillis bounds the connect and the wait for
     * the status.
     */
    public WhisperLinkTransport(String host, int port, String serviceSid, String channel, int timeoutMillis) {
        super(new SocketTransport(host, port, timeoutMillis));
        this.serverSide = false;
        this.serviceSid = serviceSid;
        this.deviceUuid = WhisperLinkUtil.getLocalUuid();
        this.connectionId = UUID.randomUUID().toString();
        this.channel = channel;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Server side: an accepted connection whose header has been read. localChannel names the channel
     * of the accepting server and stands in when the caller named none.
     */
    WhisperLinkTransport(SocketTransport accepted, Map<String, String> header, String localChannel) {
        super(accepted);
        this.serverSide = true;
        this.serviceSid = header.get(HEADER_SID);
        this.sourceSid = header.get(HEADER_SOURCE_SID);
        this.deviceUuid = header.get(HEADER_DEVICE);
        this.connectionId = header.get(HEADER_CONNECTION);
        String callerChannel = header.get(HEADER_CHANNEL);
        this.channel = callerChannel != null ? callerChannel : localChannel;
        this.timeoutMillis = parseTimeout(header.get(HEADER_TIMEOUT));
        this.direct = "true".equals(header.get(HEADER_DIRECT));
    }

    private static int parseTimeout(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Client side: connects, sends the header and reads the status. A failed connect throws
     * HashServiceException CONNECT_FAILED, a status other than 200 CONNECTION_REFUSED, a peer that
     * closes before answering REMOTE_CLOSED. A server-side transport is open already.
     */
    @Override
    public void open() throws TTransportException {
        if (serverSide) {
            if (!isOpen()) {
                throw new TTransportException(TTransportException.NOT_OPEN, "Accepted connection already closed");
            }
            return;
        }
        SocketTransport socket = (SocketTransport) baseTransport;
        try {
            socket.open();
        } catch (TTransportException e) {
            throw new HashServiceException(HashServiceException.CONNECT_FAILED, "Cannot connect for sid=" + serviceSid + ": " + e.getMessage(), e);
        }
        int status;
        try {
            socket.setReadTimeout(timeoutMillis);
            Map<String, String> header = new HashMap<String, String>();
            header.put(HEADER_SID, serviceSid);
            header.put(HEADER_SOURCE_SID, sourceSid);
            header.put(HEADER_DEVICE, deviceUuid);
            header.put(HEADER_CONNECTION, connectionId);
            header.put(HEADER_CHANNEL, channel);
            header.put(HEADER_TIMEOUT, Integer.toString(timeoutMillis));
            if (direct) {
                header.put(HEADER_DIRECT, "true");
            }
            // Headers go on the socket itself, below this layer.
            new RequestProtocol(socket).writeRequestHeader(header);
            status = new ResponseProtocol(socket).readResponseCode();
            socket.setReadTimeout(0);
        } catch (TTransportException e) {
            socket.close();
            throw new HashServiceException(HashServiceException.REMOTE_CLOSED, "No answer to connection header for sid=" + serviceSid + ": " + e.getMessage(), e);
        } catch (TException e) {
            socket.close();
            throw new TTransportException(TTransportException.UNKNOWN, "Connection header failed for sid=" + serviceSid, e);
        }
        if (status != STATUS_OK) {
            socket.close();
            throw new HashServiceException(HashServiceException.CONNECTION_REFUSED, "Connection to sid=" + serviceSid + " refused, status=" + status);
        }
    }

    /**
     * Server side: the status close() sends when the connection was not answered otherwise.
     */
    public synchronized void setErrorCode(int code) {
        this.errorCode = code;
    }

    /**
     * Server side: the connection has reached its service; the caller gets status 200 and the
     * Thrift traffic starts.
     */
    public void markForwarded() throws TTransportException {
        answer(STATUS_OK);
    }

    private synchronized void answer(int status) throws TTransportException {
        if (!serverSide || answered) {
            return;
        }
        answered = true;
        try {
            new ResponseProtocol(baseTransport).writeResponseCode(status);
        } catch (TTransportException e) {
            throw e;
        } catch (TException e) {
            throw new TTransportException(TTransportException.UNKNOWN, e);
        }
    }

    /**
     * Client side, before open(): this hop carries a connection for peer, so the header names peer's
     * device, connection id, source sid and channel instead of this device's own.
     */
    public void setPeer(WhisperLinkTransport peer) {
        this.deviceUuid = peer.getDeviceUuid();
        this.connectionId = peer.getConnectionId();
        this.sourceSid = peer.getSourceSid();
        this.channel = peer.getChannel();
        this.direct = peer.isDirect();
    }

    /**
     * Ties this connection to the transport it was forwarded to: closing one closes the other.
     */
    public void linkPeer(WhisperLinkTransport forward) {
        this.linkedPeer = forward;
        forward.linkedPeer = this;
    }

    /**
     * A server-side transport that was never answered sends its error code first (500 unless set).
     */
    @Override
    public void close() {
        WhisperLinkTransport peer;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            peer = linkedPeer;
            if (serverSide && !answered && baseTransport.isOpen()) {
                try {
                    answer(errorCode);
                } catch (TTransportException e) {
                    Logger.debug(TAG, "Could not send status " + errorCode + " on " + connectionId, e);
                }
            }
        }
        baseTransport.close();
        if (peer != null) {
            peer.close();
        }
    }

    public String getServiceSid() {
        return serviceSid;
    }

    /**
     * Sid of the service the caller itself runs as, or null for a plain client.
     */
    public String getSourceSid() {
        return sourceSid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public String getChannel() {
        return channel;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * True when the caller connected straight to the application rather than through its platform.
     */
    public boolean isDirect() {
        return direct;
    }

    /**
     * A WhisperLink connection here is one socket; no associated side channel is opened with it.
     */
    public boolean hasAssociated() {
        return false;
    }

    public TTransport getAssociated() {
        return null;
    }

    @Override
    public String toString() {
        return "WhisperLinkTransport[" + (serverSide ? "accepted" : "to " + baseTransport) + ", sid=" + serviceSid + ", conn=" + connectionId + ", channel=" + channel + "]";
    }
}
