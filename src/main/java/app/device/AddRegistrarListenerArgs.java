/*
 * Carries the one argument of the addRegistrarListener call, a DeviceCallback, to and from a
 * Thrift protocol. read rebuilds it from the field stream and write emits it, so the two sides
 * must agree on field id 1 and the struct type.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class AddRegistrarListenerArgs implements Serializable {
    /**
     * Field id 1 with Thrift type 12 (struct); read matches on this same id and type.
     */
    private static final TField LISTENER_FIELD_DESC = new TField("listener", (byte) 12, (short) 1);
    public DeviceCallback listener;

    public AddRegistrarListenerArgs() {
    }

    public AddRegistrarListenerArgs(DeviceCallback listener) {
        this.listener = listener;
    }

    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();

        while (true) {
            field = iprot.readFieldBegin();
            // Type 0 is the Thrift stop marker, which ends the struct.
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }

            readField:
            switch (field.id) {
                case 1:
                    // If field 1 arrives with any other type, control falls through to default and
                    // the value is skipped, leaving listener null.
                    if (field.type == 12) {
                        this.listener = new DeviceCallback();
                        this.listener.read(iprot);
                        break readField;
                    }
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("addRegistrarListener_args");
        oprot.writeStructBegin(struct);
        // A null listener is left out entirely, so a reader sees no field 1 and keeps its listener
        // null.
        if (this.listener != null) {
            oprot.writeFieldBegin(LISTENER_FIELD_DESC);
            this.listener.write(oprot);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
