/*
 * Writes the refresh_result reply struct, whose field 0 is a boolean success guarded by a one-slot
 * isset array.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class RefreshResult
        implements Serializable {

    private static final TField SUCCESS_FIELD_DESC = new TField("success",
            TType.BOOL, (short)0);
    public boolean success;

    private static final int __SUCCESS_ISSET_ID = 0;
    boolean[] __isset_vector = new boolean[1];

    public void write(TProtocol _oprot) throws TException {
        TStruct _struct = new TStruct("refresh_result");
        _oprot.writeStructBegin(_struct);

        // Field 0 is emitted only when the isset slot is true, so an unset instance writes just
        // STOP even though success defaults to false. The array is package-visible, so code in
        // app.device can set the slot.
        if (this.__isset_vector[__SUCCESS_ISSET_ID]) {
            _oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            _oprot.writeBool(success);
            _oprot.writeFieldEnd();
        }
        
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
