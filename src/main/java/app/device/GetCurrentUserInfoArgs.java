/*
 * Carries one boolean flag, returnUserinfo, as field 1 of getCurrentUserInfo_args. A one-slot
 * isset array records whether the flag was assigned by the constructor or read from the wire.
 * Because a primitive boolean defaults to false, that slot is what tells an explicit false apart
 * from an absent field. write does not check the slot, though, and sends the current value in
 * every case.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetCurrentUserInfoArgs
        implements Serializable {

    private static final TField RETURN_USERINFO_FIELD_DESC = new TField(
            "returnUserinfo", TType.BOOL, (short)1);
    public boolean returnUserinfo;

    /** Constructor for an empty GetCurrentUserInfoArgs. */
    public GetCurrentUserInfoArgs() {
    }

    /** Constructor for a populated GetCurrentUserInfoArgs. */
    public GetCurrentUserInfoArgs(boolean returnUserinfo) {
        this.returnUserinfo = returnUserinfo;
        // Instance field initializers run before a constructor body, so the isset array already
        // exists when it is indexed here.
        __isset_vector[__RETURNUSERINFO_ISSET_ID] = true;
    }

    /**
     * Index 0 is the only slot in the one-element isset array.
     */
    private static final int __RETURNUSERINFO_ISSET_ID = 0;
    private boolean[] __isset_vector = new boolean[1];

    public void read(TProtocol _iprot) throws TException {
        TField _field;
        _iprot.readStructBegin();
        while (true) {
            _field = _iprot.readFieldBegin();
            if (_field.type == TType.STOP) { 
                break;
            }
            switch (_field.id) {
            case 1:
                if (_field.type == TType.BOOL) {
                    returnUserinfo = _iprot.readBool();
                    // The slot is marked only when a BOOL actually arrives. A mismatched field 1
                    // is skipped and leaves both the value and the slot unchanged.
                    this.__isset_vector[__RETURNUSERINFO_ISSET_ID] = true;
                } else {
                    TProtocolUtil.skip(_iprot, _field.type);
                }
                break;
            default:
                TProtocolUtil.skip(_iprot, _field.type);
                break;
            }
            _iprot.readFieldEnd();
        }
        _iprot.readStructEnd();
    }

    public void write(TProtocol _oprot) throws TException {
        TStruct _struct = new TStruct("getCurrentUserInfo_args");

        _oprot.writeStructBegin(_struct);
        // Field 1 is written unconditionally, so an empty instance sends false.
        _oprot.writeFieldBegin(RETURN_USERINFO_FIELD_DESC);
        _oprot.writeBool(returnUserinfo);
        _oprot.writeFieldEnd();
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
