/*
 * Represents the reply of the search call, which carries no return value: read consumes whatever
 * fields arrive until the stop marker, and write emits an empty search_result struct.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SearchResult implements Serializable {

    private static final TStruct STRUCT_DESC = new TStruct("search_result");

    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            TField readFieldBegin = tProtocol.readFieldBegin();
            // Type 0 is STOP, the only way out of the loop.
            if (readFieldBegin.type == 0) {
                tProtocol.readStructEnd();
                return;
            }
            // the struct has no fields, so every field read is skipped
            //noinspection SwitchStatementWithTooFewBranches
            switch (readFieldBegin.id) {
                default:
                    TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                    break;
            }
            tProtocol.readFieldEnd();
        }
    }

    /**
     * Only the struct header, stop marker and struct end are written, which read above accepts as
     * an empty reply.
     */
    public void write(TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(STRUCT_DESC);
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
