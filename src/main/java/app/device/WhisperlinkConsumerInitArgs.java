/*
 * Holds a single id string, sent as field 1 of an argument struct, and converts it to and from a
 * TProtocol. read assigns id only when field 1 arrives as a STRING and skips every other field by
 * its type. write omits field 1 when id is null, so an empty instance serializes to a bare STOP
 * and reads back with a null id.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class WhisperlinkConsumerInitArgs
        implements Serializable {

    private static final TField ID_FIELD_DESC = new TField("id",
            TType.STRING, (short)1);
    public String id;

    /** Constructor for an empty WhisperlinkConsumerInitArgs. */
    public WhisperlinkConsumerInitArgs() {
    }

    /** Constructor for a populated WhisperlinkConsumerInitArgs. */
    public WhisperlinkConsumerInitArgs(String id) {
        // The id is stored as passed, with no check, and null is accepted.
        this.id = id;
    }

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
                if (_field.type == TType.STRING) {
                    // A repeated field 1 overwrites the earlier value, and a mistyped one leaves
                    // id unchanged.
                    id = _iprot.readString();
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
        TStruct _struct = new TStruct("whisperlinkConsumerInit_args");

        _oprot.writeStructBegin(_struct);
        // A null id produces no field at all instead of an empty string on the wire.
        if (id != null) {
            _oprot.writeFieldBegin(ID_FIELD_DESC);
            _oprot.writeString(id);
            _oprot.writeFieldEnd();
        }
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
