package app.protocol;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A transport that adds behaviour on top of a base transport and passes the byte stream through to
 * it. Connection and response headers must be read and written on the base transport, below any
 * layer (see WhisperLinkUtil.createRequestProtocol).
 */
public abstract class LayeredTransport extends TTransport {
    protected final TTransport baseTransport;

    protected LayeredTransport(TTransport baseTransport) {
        this.baseTransport = baseTransport;
    }

    @Override
    public boolean isOpen() {
        return baseTransport.isOpen();
    }

    @Override
    public void open() throws TTransportException {
        baseTransport.open();
    }

    @Override
    public void close() {
        baseTransport.close();
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        return baseTransport.read(buf, off, len);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        baseTransport.write(buf, off, len);
    }

    @Override
    public void flush() throws TTransportException {
        baseTransport.flush();
    }
}
