/*
 * Encodes and decodes verifyConnectivity_result, a reply struct that has no fields and so
 * serializes to a bare STOP.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class VerifyConnectivityResult
        implements Serializable {

    public void read(TProtocol _iprot) throws TException {
        TField _field;
        _iprot.readStructBegin();
        while (true) {
            _field = _iprot.readFieldBegin();
            if (_field.type == TType.STOP) { 
                break;
            }
            switch (_field.id) {
            // Every incoming field falls to this branch and is skipped according to its type,
            // which keeps the reader aligned with the stream whatever fields a peer sends.
            default:
                TProtocolUtil.skip(_iprot, _field.type);
                break;
            }
            _iprot.readFieldEnd();
        }
        _iprot.readStructEnd();
    }

    public void write(TProtocol _oprot) throws TException {
        TStruct _struct = new TStruct("verifyConnectivity_result");
        _oprot.writeStructBegin(_struct);

        // Only the STOP marker is written, giving an empty struct whose reader loop ends at once.
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
