/*
 * Reads and writes the getCurrentUserInfo_result reply, whose only field, id 0 named success,
 * holds a UserInfo2 struct. write emits field 0 only for a non-null success, and read fills
 * success only when field 0 arrives as a STRUCT. In any other case success stays null on both
 * sides.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetCurrentUserInfoResult
        implements Serializable {

    private static final TField SUCCESS_FIELD_DESC = new TField("success",
            TType.STRUCT, (short)0);
    public UserInfo2 success;

    public void read(TProtocol _iprot) throws TException {
        TField _field;
        _iprot.readStructBegin();
        while (true) {
            _field = _iprot.readFieldBegin();
            if (_field.type == TType.STOP) { 
                break;
            }
            switch (_field.id) {
            case 0:
                if (_field.type == TType.STRUCT) {
                    // A new UserInfo2 is created for each field 0 and consumes its nested fields,
                    // up to its own STOP, from the same protocol.
                    success = new UserInfo2();
                    success.read(_iprot);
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
        TStruct _struct = new TStruct("getCurrentUserInfo_result");
        _oprot.writeStructBegin(_struct);

        // When success is null, the struct carries only STOP, and the reader's success stays null.
        if (success != null) {
            _oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            success.write(_oprot);
            _oprot.writeFieldEnd();
        }
        
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
