/*
 * Carries the return value of a getDevice call as field 0, named success, and moves it to and from
 * a Thrift protocol stream. read builds a new Device from a nested struct, and write emits it only
 * when non-null.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetDeviceResult implements Serializable {
    public Device success;
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

    public GetDeviceResult() {
    }

    /**
     * Only field 0 with the STRUCT type (12) is read, into a freshly created Device. Other ids or
     * types are skipped, and success stays as it was when no such field arrives.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField schemeField = iprot.readFieldBegin();
            if(schemeField.type == 0) {
                iprot.readStructEnd();
                return;
            }

            switch(schemeField.id) {
            case 0:
                if(schemeField.type == 12) {
                    this.success = new Device();
                    this.success.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;
            default:
                TProtocolUtil.skip(iprot, schemeField.type);
            }

            iprot.readFieldEnd();
        }
    }

    /**
     * With success null, only the stop marker is written, so the reader sees an empty result.
     */
    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("getDevice_result"));
        if(this.success != null && this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(oprot);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
