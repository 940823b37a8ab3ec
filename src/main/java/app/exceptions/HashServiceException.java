package app.exceptions;

import org.apache.thrift.transport.TTransportException;

/**
 * Failure of a WhisperLink connection, carrying a WhisperLink error code in getType() instead of one
 * of TTransportException's own types. The codes this stack raises are the constants below; routers
 * also use 1001 (no free bridge thread) and 1002 (service busy, reported to the caller as 503).
 */
public class HashServiceException extends TTransportException {

    /** The device has no route this stack can connect over. */
    public static final int NO_ROUTE = 1;

    /** The peer closed the connection before its connection header was complete. */
    public static final int REMOTE_CLOSED = 699;

    /** The socket to the device could not be opened. */
    public static final int CONNECT_FAILED = 1003;

    /** The remote side answered the connection header with an error status. */
    public static final int CONNECTION_REFUSED = 1006;

    public HashServiceException(int type) {
        super(type);
    }

    public HashServiceException(int type, String message) {
        super(type, message);
    }

    public HashServiceException(int type, String message, Throwable cause) {
        super(type, message, cause);
    }
}
