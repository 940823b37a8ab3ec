/*
 * Holds the single sid string argument of a getDeviceServicesBySid call and converts it to and
 * from a Thrift protocol stream; read fills sid from the wire and write emits it as field 1.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetDeviceServicesBySidArgs implements Serializable {
    public String sid;
    private static final TField SID_FIELD_DESC = new TField("sid", (byte) 11, (short) 1);

    public GetDeviceServicesBySidArgs() {
    }

    public GetDeviceServicesBySidArgs(String sid) {
        this.sid = sid;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        // Reads fields until the stop marker of type 0; field 1 is taken only when its type is 11,
        // a string, and any other id or type is skipped so unknown or mismatched fields do not
        // break decoding.
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            switch (field.id) {
                case 1:
                    if (field.type != 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.sid = iprot.readString();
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
        oprot.writeStructBegin(new TStruct("getDeviceServicesBySid_args"));
        // A null sid is left out, so the struct is written as just the stop marker.
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
