/*
 * Reply to setMute as the Thrift struct setMute_result. Its only field is an optional
 * SimplePlayerException with id 1, since the call returns no value. A reply without field 1
 * carries only the stop marker.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class SetMuteResult implements Serializable {
  public SimplePlayerException ue;

  public SetMuteResult() {}

  public void read(TProtocol _iprot) throws TException {
    TField _field;
    _iprot.readStructBegin();
    while (true) {
      _field = _iprot.readFieldBegin();
      if (_field.type == TType.STOP) { break; }
      switch (_field.id) {
        case 1:
          // A struct-typed field 1 becomes a new SimplePlayerException that decodes itself from
          // the same protocol. Fields of other types are skipped.
          if (_field.type == TType.STRUCT) {
            this.ue = new SimplePlayerException();
            this.ue.read(_iprot);
          } else {
            TProtocolUtil.skip(_iprot, _field.type);
          }
          break;
        default:
          TProtocolUtil.skip(_iprot, _field.type);
      }
      _iprot.readFieldEnd();
    }
    _iprot.readStructEnd();
  }

  public void write(TProtocol _oprot) throws TException {
    TStruct struct = new TStruct("setMute_result");

    _oprot.writeStructBegin(struct);
    // ue is written only when it is non-null; otherwise the struct holds just the stop marker.
    if (this.ue != null) {
      _oprot.writeFieldBegin(UE_FIELD_DESC);
      this.ue.write(_oprot);
      _oprot.writeFieldEnd();
    }
    _oprot.writeFieldStop();
    _oprot.writeStructEnd();
  }

  private static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short)1);
}
