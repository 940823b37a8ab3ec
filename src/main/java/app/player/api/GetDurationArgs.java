/*
 * Wire form of the getDuration arguments, a Thrift struct with no fields. read walks the incoming
 * struct and skips every field it finds, and write emits an empty getDuration_args struct that
 * holds only the stop marker.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetDurationArgs implements Serializable {
  public GetDurationArgs() {
  }

  public void read(TProtocol _iprot) throws TException {
    TField _field;
    _iprot.readStructBegin();
    while (true) {
      _field = _iprot.readFieldBegin();
      // A STOP type ends the loop. Any other field is skipped by its declared type, so the
      // protocol stays positioned at the next field header.
      if (_field.type == TType.STOP) { break; }
      switch (_field.id) {
        default:
          TProtocolUtil.skip(_iprot, _field.type);
      }
      _iprot.readFieldEnd();
    }
    _iprot.readStructEnd();
  }

  public void write(TProtocol _oprot) throws TException {
    TStruct struct = new TStruct("getDuration_args");
    _oprot.writeStructBegin(struct);
    _oprot.writeFieldStop();
    _oprot.writeStructEnd();
  }
}
