/*
 * Wire form of the setMute arguments: a single boolean in field 1, sent as the Thrift struct
 * setMute_args. The value comes either from the one-argument constructor or from read, and both
 * also raise the flag in issetVector. write sends mute on every call regardless of that flag.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class SetMuteArgs implements Serializable {
  public boolean mute;

  public SetMuteArgs() {}

  public SetMuteArgs(boolean mute) {
    this.mute = mute;
    issetVector[0] = true;
  }

  public void read(TProtocol _iprot) throws TException {
    TField _field;
    _iprot.readStructBegin();
    while (true) {
      _field = _iprot.readFieldBegin();
      if (_field.type == TType.STOP) { break; }
      switch (_field.id) {
        case 1:
          // Field 1 is accepted only as BOOL. With any other type it is skipped, and mute keeps
          // its current value.
          if (_field.type == TType.BOOL) {
            this.mute = _iprot.readBool();
            issetVector[0] = true;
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
    TStruct struct = new TStruct("setMute_args");
    _oprot.writeStructBegin(struct);
    // The field is written unconditionally, so an instance built with the no-argument constructor
    // sends false.
    _oprot.writeFieldBegin(MUTE_FIELD_DESC);
    _oprot.writeBool(this.mute);
    _oprot.writeFieldEnd();
    _oprot.writeFieldStop();
    _oprot.writeStructEnd();
  }

  private static final int MUTE_ISSET_ID = 0;
  private boolean[] issetVector = new boolean[1];

  private static final TField MUTE_FIELD_DESC = new TField("mute", TType.BOOL, (short)1);
}
