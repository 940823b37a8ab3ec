package app.protocol;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransport;

/**
 * Reads and writes the answer to a connection header: one i32 status in HTTP style, 200 when the
 * connection reached its service, otherwise the error (404 no such service, 500 failure, ...).
 */
public class ResponseProtocol extends TBinaryProtocol {
    public ResponseProtocol(TTransport transport) {
        super(transport);
    }

    /**
     * Writes the status and flushes it.
     */
    public void writeResponseCode(int code) throws TException {
        writeI32(code);
        getTransport().flush();
    }

    public int readResponseCode() throws TException {
        return readI32();
    }
}
