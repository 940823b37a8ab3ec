/*
 * Carries the outcome of getStatus as the Thrift struct getStatus_result: a PlayerStatus in field
 * 0 or a SimplePlayerException in field 1. Null marks an absent field, so read simply assigns
 * whichever fields arrive. write sends success in preference to ue.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetStatusResult implements Serializable {
  public PlayerStatus success;
  public SimplePlayerException ue;

  public GetStatusResult() {
  }

  public void read(TProtocol _iprot) throws TException {
    TField _field;
    _iprot.readStructBegin();
    while (true) {
      _field = _iprot.readFieldBegin();
      if (_field.type == TType.STOP) { break; }
      switch (_field.id) {
        case 0:
          // A struct-typed field 0 is decoded into a new PlayerStatus, which reads its own fields.
          // A type mismatch is skipped instead of failing.
          if (_field.type == TType.STRUCT) {
            this.success = new PlayerStatus();
            this.success.read(_iprot);
          } else {
            TProtocolUtil.skip(_iprot, _field.type);
          }
          break;
        case 1:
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
    TStruct struct = new TStruct("getStatus_result");

    _oprot.writeStructBegin(struct);
    // ue is consulted only when success is null. With both null, an empty struct is written.
    if (this.success != null) {
      _oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      this.success.write(_oprot);
      _oprot.writeFieldEnd();
    } else if (this.ue != null) {
      _oprot.writeFieldBegin(UE_FIELD_DESC);
      this.ue.write(_oprot);
      _oprot.writeFieldEnd();
    }
    _oprot.writeFieldStop();
    _oprot.writeStructEnd();
  }

  private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.STRUCT, (short)0);
  private static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short)1);
}
