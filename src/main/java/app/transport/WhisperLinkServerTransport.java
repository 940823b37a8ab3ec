package app.transport;

import app.exceptions.HashServiceException;
import app.protocol.RequestProtocol;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Listens on the loopback interface and hands out WhisperLinkTransports whose connection header has
 * been read. A caller that closes or stalls before its header is complete is refused with
 * HashServiceException REMOTE_CLOSED, which servers skip.
 */
public class WhisperLinkServerTransport extends TServerTransport {
    /** How long an accepted caller may take to send its header. */
    private static final int HEADER_TIMEOUT_MILLIS = 10000;

    private final int requestedPort;
    private final String channel;
    private volatile ServerSocket serverSocket;
    private volatile boolean interrupted;

    /**
     * port 0 takes any free port; getPort() tells which after listen(). channel names the channel
     * connections arrive on (e.g. "inet").
     */
    public WhisperLinkServerTransport(int port, String channel) {
        this.requestedPort = port;
        this.channel = channel;
    }

    @Override
    public void listen() throws TTransportException {
        if (serverSocket != null) {
            return;
        }
        ServerSocket s = null;
        try {
            s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
            serverSocket = s;
            interrupted = false;
        } catch (IOException e) {
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // nothing more to release
                }
            }
            throw new TTransportException(TTransportException.NOT_OPEN, "Cannot listen on loopback port " + requestedPort, e);
        }
    }

    /**
     * The bound port, or -1 before listen().
     */
    public int getPort() {
        ServerSocket s = serverSocket;
        return s == null ? -1 : s.getLocalPort();
    }

    /**
     * "host:port" under which the services behind this transport are reached on this device.
     */
    public String getEndpoint() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
    }

    /**
     * After interrupt() this throws a TTransportException of type UNKNOWN, so a serving loop can
     * see its stop flag; a listener that failed on its own gives NOT_OPEN.
     */
    @Override
    protected TTransport acceptImpl() throws TTransportException {
        ServerSocket s = serverSocket;
        if (s == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Not listening");
        }
        Socket socket;
        try {
            socket = s.accept();
        } catch (IOException e) {
            if (interrupted) {
                throw new TTransportException(TTransportException.UNKNOWN, "Server transport interrupted");
            }
            throw new TTransportException(TTransportException.NOT_OPEN, "Accept failed", e);
        }
        SocketTransport base = new SocketTransport(socket);
        Map<String, String> header;
        try {
            base.setReadTimeout(HEADER_TIMEOUT_MILLIS);
            header = new RequestProtocol(base).readRequestHeader();
            base.setReadTimeout(0);
        } catch (TException e) {
            base.close();
            throw new HashServiceException(HashServiceException.REMOTE_CLOSED, "Caller closed before its connection header was complete: " + e.getMessage(), e);
        }
        return new WhisperLinkTransport(base, header, channel);
    }

    @Override
    public void close() {
        ServerSocket s = serverSocket;
        serverSocket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // nothing more to release
            }
        }
    }

    /**
     * Stops a blocked accept() by closing the listener.
     */
    @Override
    public void interrupt() {
        interrupted = true;
        close();
    }
}
