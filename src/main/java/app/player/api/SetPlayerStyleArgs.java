/*
 * Wire form of the setPlayerStyle arguments: one string in field 1, sent as the Thrift struct
 * setPlayerStyle_args. Because the field is an object reference, null stands for absence. Neither
 * the constructor nor read keeps an isset flag, and write omits the field when it is null.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class SetPlayerStyleArgs implements Serializable {
  public String styleJson;

  public SetPlayerStyleArgs() {}

  public SetPlayerStyleArgs(String styleJson) {
    this.styleJson = styleJson;
  }

  public void read(TProtocol _iprot) throws TException {
    TField _field;
    _iprot.readStructBegin();
    while (true) {
      _field = _iprot.readFieldBegin();
      if (_field.type == TType.STOP) { break; }
      switch (_field.id) {
        case 1:
          // Only a STRING-typed field 1 is read. The text is stored as received, and its contents
          // are not parsed here.
          if (_field.type == TType.STRING) {
            this.styleJson = _iprot.readString();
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
    TStruct struct = new TStruct("setPlayerStyle_args");
    _oprot.writeStructBegin(struct);
    // A null styleJson leaves the struct empty apart from the stop marker.
    if (this.styleJson != null) {
      _oprot.writeFieldBegin(STYLE_JSON_FIELD_DESC);
      _oprot.writeString(this.styleJson);
      _oprot.writeFieldEnd();
    }
    _oprot.writeFieldStop();
    _oprot.writeStructEnd();
  }

  private static final TField STYLE_JSON_FIELD_DESC = new TField("styleJson", TType.STRING, (short)1);
}
