package app.server;

import org.apache.thrift.TProcessor;

/**
 * Something a ThriftServer hosts: it answers the connections made to it with a Thrift processor.
 */
public interface BaseProcessor {

    /**
     * The processor for one connection; servers ask once per accepted connection.
     */
    TProcessor getProcessor();

    /**
     * True for services that export data to other devices as a data provider.
     */
    boolean isDataProvider();
}
