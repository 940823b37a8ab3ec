/*
 * Argument struct for getDeviceServices, which carries no fields: read consumes and discards
 * whatever fields arrive until the stop marker, and write emits an empty struct.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetDeviceServicesArgs implements Serializable {
    public GetDeviceServicesArgs() {
    }

    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();

        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }

            // Every field id lands in default and is skipped, with readFieldEnd done for each
            // field before the next readFieldBegin.
            switch (field.id) {
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
            }
        }
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("getDeviceServices_args");
        oprot.writeStructBegin(struct);
        // Only the stop marker is written, because the call has no arguments.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
