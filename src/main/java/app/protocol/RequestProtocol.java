package app.protocol;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TTransport;

/**
 * Reads and writes the connection header that opens every WhisperLink connection: a binary-protocol
 * map of string keys to string values (target sid, caller device, connection id, ...), sent before any
 * Thrift message.
 */
public class RequestProtocol extends TBinaryProtocol {
    /** Longest string a header may carry, so a bad peer cannot make the reader allocate at will. */
    private static final int MAX_HEADER_BYTES = 64 * 1024;
    private static final int MAX_HEADER_ENTRIES = 64;

    public RequestProtocol(TTransport transport) {
        super(transport);
        setReadLength(MAX_HEADER_BYTES);
    }

    /**
     * Writes the header and flushes it. Entries with a null value are left out.
     */
    public void writeRequestHeader(Map<String, String> header) throws TException {
        int size = 0;
        for (String value : header.values()) {
            if (value != null) {
                size++;
            }
        }
        writeMapBegin(new TMap(TType.STRING, TType.STRING, size));
        for (Map.Entry<String, String> entry : header.entrySet()) {
            if (entry.getValue() != null) {
                writeString(entry.getKey());
                writeString(entry.getValue());
            }
        }
        writeMapEnd();
        getTransport().flush();
    }

    public Map<String, String> readRequestHeader() throws TException {
        TMap map = readMapBegin();
        if (map.size < 0 || map.size > MAX_HEADER_ENTRIES) {
            throw new TProtocolException(TProtocolException.SIZE_LIMIT, "Connection header has " + map.size + " entries");
        }
        Map<String, String> header = new HashMap<String, String>();
        for (int i = 0; i < map.size; i++) {
            String key = readString();
            header.put(key, readString());
        }
        readMapEnd();
        return header;
    }
}
