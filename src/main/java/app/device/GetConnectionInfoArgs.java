/*
 * Holds a single uuid string, sent as field 1 of getConnectionInfo_args, and converts it to and
 * from a TProtocol. read fills uuid only when field 1 arrives as a STRING and skips everything
 * else. write leaves the field out entirely when uuid is null, so the reader then meets STOP at
 * once and its uuid stays null.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetConnectionInfoArgs
        implements Serializable {

    private static final TField UUID_FIELD_DESC = new TField("uuid",
            TType.STRING, (short)1);
    public String uuid;

    /** Constructor for an empty GetConnectionInfoArgs. */
    public GetConnectionInfoArgs() {
    }

    /** Constructor for a populated GetConnectionInfoArgs. */
    public GetConnectionInfoArgs(String uuid) {
        // No check is made here, so a null uuid is accepted and later produces a struct containing
        // only STOP.
        this.uuid = uuid;
    }

    public void read(TProtocol _iprot) throws TException {
        TField _field;
        _iprot.readStructBegin();
        while (true) {
            _field = _iprot.readFieldBegin();
            // STOP ends the field list, and it is the only way out of this loop.
            if (_field.type == TType.STOP) { 
                break;
            }
            switch (_field.id) {
            case 1:
                if (_field.type == TType.STRING) {
                    // If field 1 occurs twice in the stream, the later string overwrites the
                    // earlier one.
                    uuid = _iprot.readString();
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
        TStruct _struct = new TStruct("getConnectionInfo_args");

        _oprot.writeStructBegin(_struct);
        if (uuid != null) {
            _oprot.writeFieldBegin(UUID_FIELD_DESC);
            _oprot.writeString(uuid);
            _oprot.writeFieldEnd();
        }
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
