/*
 * Carries the optional success value of a Thrift result: read fills success from field 0 when it
 * arrives as a struct, and write emits that field only when success is non-null, so a null success
 * writes an empty struct.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RegisterServiceResult implements Serializable {
    /**
     * Field id 0 with type code 12, Thrift's struct type, which read checks before parsing a
     * ServiceDescription.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

    public ServiceDescription success;

    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();

        while(true) {
            TField field = protocol.readFieldBegin();
            byte type = field.type;
            if(type == 0) {
                protocol.readStructEnd();
                return;
            }

            // Any other id, or id 0 with another type, is skipped; a repeated field 0 replaces
            // success with a freshly read instance.
            if(field.id != 0 || type != 12) {
                TProtocolUtil.skip(protocol, type);
            } else {
                this.success = new ServiceDescription();
                this.success.read(protocol);
            }

            protocol.readFieldEnd();
        }
    }

    public void write(TProtocol protocol) throws TException {
        protocol.writeStructBegin(new TStruct("registerService_result"));
        if(this.success != null) {
            protocol.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(protocol);
            protocol.writeFieldEnd();
        }

        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
