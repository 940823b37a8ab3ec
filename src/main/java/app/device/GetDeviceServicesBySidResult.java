/*
 * Holds the return value of a getDeviceServicesBySid call as one DeviceServices struct in field 0
 * and converts it to and from a Thrift protocol stream.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetDeviceServicesBySidResult implements Serializable {
    public DeviceServices success;
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            switch (field.id) {
                case 0:
                    // Type 12 is the Thrift struct type; any other type on field 0 is skipped.
                    if (field.type != 12) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // A fresh DeviceServices is created before delegating, so a second field 0
                        // in the stream replaces rather than merges into an earlier one.
                        this.success = new DeviceServices();
                        this.success.read(iprot);
                        break;
                    }
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("getDeviceServicesBySid_result"));
        // A null success writes no field, so a reader sees only the stop marker and leaves success
        // null.
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
