/*
 * Serializes a Thrift result struct with no fields: read skips every field until the stop marker,
 * and write emits only an empty struct named remoteServicesFound_result.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RemoteServicesFoundResult implements Serializable {

    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();

        while(true) {
            TField field = protocol.readFieldBegin();
            byte type = field.type;
            // Type 0 marks the end of the struct and is the loop's only exit.
            if(type == 0) {
                protocol.readStructEnd();
                return;
            }

            switch(field.id) {
            default:
                // Skipping consumes the whole value, keeping the stream aligned for the next field
                // header.
                TProtocolUtil.skip(protocol, type);
            }

            protocol.readFieldEnd();
        }
    }

    public void write(TProtocol protocol) throws TException {
        protocol.writeStructBegin(new TStruct("remoteServicesFound_result"));
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
