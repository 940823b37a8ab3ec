/*
 * Adapts one TCP socket to Thrift's transport interface, either by connecting it in open() or by
 * wrapping a socket a server already accepted. Both paths end in attach(), which builds buffered
 * streams and only then stores the socket. Reads, writes and flushes use those streams without
 * taking the lock, and written bytes may sit in the buffer until flush().
 */
package app.transport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Base-layer transport over a TCP socket. (libthrift's TSocket would do, but it logs through slf4j,
 * which the build does not ship.) A read that finds the stream closed throws END_OF_FILE, a read that
 * outlasts the read timeout TIMED_OUT.
 */
public class SocketTransport extends TTransport {
    private final String host;
    private final int port;
    private final int connectTimeoutMillis;
    private Socket socket;
    private InputStream in;
    private OutputStream out;

    /**
     * An unconnected transport; open() connects it.
     */
    public SocketTransport(String host, int port, int connectTimeoutMillis) {
        this.host = host;
        this.port = port;
        this.connectTimeoutMillis = connectTimeoutMillis;
    }

    /**
     * Wraps a socket a server accepted; it is open already.
     */
    public SocketTransport(Socket socket) throws TTransportException {
        this.host = socket.getInetAddress().getHostAddress();
        this.port = socket.getPort();
        // An accepted socket is connected already, so open() throws ALREADY_OPEN while it stays
        // open; for Socket.connect a timeout of 0 means no limit.
        this.connectTimeoutMillis = 0;
        attach(socket);
    }

    private void attach(Socket s) throws TTransportException {
        try {
            // Turning off Nagle's algorithm lets each flush send small messages such as connection
            // headers at once.
            s.setTcpNoDelay(true);
            this.in = new BufferedInputStream(s.getInputStream());
            this.out = new BufferedOutputStream(s.getOutputStream());
            // The socket is stored last, so isOpen() stays false if building either stream fails.
            this.socket = s;
        } catch (IOException e) {
            // The socket is closed here so a failed attach leaves no open descriptor behind.
            closeQuietly(s);
            throw new TTransportException(TTransportException.NOT_OPEN, "Cannot use socket to " + host + ":" + port, e);
        }
    }

    @Override
    public synchronized boolean isOpen() {
        // isConnected() stays true after a socket is closed, so isClosed() has to be checked as
        // well.
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public synchronized void open() throws TTransportException {
        if (isOpen()) {
            throw new TTransportException(TTransportException.ALREADY_OPEN, "Socket already connected");
        }
        // A fresh Socket is made on each call because a closed Socket cannot be connected again.
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), connectTimeoutMillis);
        } catch (IOException e) {
            closeQuietly(s);
            throw new TTransportException(TTransportException.NOT_OPEN, "Cannot connect to " + host + ":" + port, e);
        }
        attach(s);
    }

    /**
     * Read timeout in milliseconds for later reads; 0 waits forever.
     */
    public void setReadTimeout(int millis) throws TTransportException {
        Socket s = socket;
        if (s == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Socket not open");
        }
        try {
            s.setSoTimeout(millis);
        } catch (IOException e) {
            throw new TTransportException(TTransportException.UNKNOWN, e);
        }
    }

    @Override
    public void close() {
        Socket s;
        // Only the field read is locked; closing outside the lock lets another thread blocked in
        // read() wake with an IOException, which read() reports as END_OF_FILE.
        synchronized (this) {
            s = socket;
        }
        if (s != null) {
            closeQuietly(s);
        }
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        InputStream stream = in;
        if (stream == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Socket not open");
        }
        int n;
        try {
            // This may return fewer than len bytes, for example 3 of 8; callers that need all of
            // them keep reading.
            n = stream.read(buf, off, len);
        } catch (SocketTimeoutException e) {
            throw new TTransportException(TTransportException.TIMED_OUT, "Read timed out", e);
        } catch (IOException e) {
            throw new TTransportException(TTransportException.END_OF_FILE, e.getMessage(), e);
        }
        // A result of -1 means the peer shut its side of the connection.
        if (n < 0) {
            throw new TTransportException(TTransportException.END_OF_FILE, "Socket closed by peer");
        }
        return n;
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        OutputStream stream = out;
        if (stream == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Socket not open");
        }
        try {
            stream.write(buf, off, len);
        } catch (IOException e) {
            throw new TTransportException(TTransportException.NOT_OPEN, e.getMessage(), e);
        }
    }

    @Override
    public void flush() throws TTransportException {
        OutputStream stream = out;
        if (stream == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Socket not open");
        }
        try {
            stream.flush();
        } catch (IOException e) {
            throw new TTransportException(TTransportException.NOT_OPEN, e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        // For an accepted socket this shows the caller's remote address and port.
        return host + ":" + port;
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already unusable
        }
    }
}
