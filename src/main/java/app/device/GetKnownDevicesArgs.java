/*
 * Carries the one DescriptionFilter argument of a getKnownDevices call as field 1 and converts it
 * to and from a Thrift protocol stream, handing the filter's own encoding to its read and write
 * methods.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetKnownDevicesArgs implements Serializable {
    public DescriptionFilter filter;
    private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 12, (short) 1);

    public GetKnownDevicesArgs() {
    }

    public GetKnownDevicesArgs(DescriptionFilter filter) {
        this.filter = filter;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // Type 0 is the stop marker that ends the struct; readStructEnd is called before
            // returning.
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            switch (field.id) {
                case 1:
                    // Field 1 is decoded only as a struct, type 12; other types and unknown ids
                    // are skipped, leaving filter at its previous value.
                    if (field.type != 12) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.filter = new DescriptionFilter();
                        this.filter.read(iprot);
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
        oprot.writeStructBegin(new TStruct("getKnownDevices_args"));
        // When filter is null the field is omitted, and a reader will then leave filter null.
        if (this.filter != null) {
            oprot.writeFieldBegin(FILTER_FIELD_DESC);
            this.filter.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
