/*
 * Carries the outcome of getPosition as the Thrift struct getPosition_result: a 64-bit success
 * value in field 0 or a SimplePlayerException in field 1. issetVector records whether success was
 * actually received, because 0 is also a valid long. write checks that flag first and sends the
 * exception only when success is unset.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetPositionResult implements Serializable {
  public long success;
  public SimplePlayerException ue;

  public GetPositionResult() {}

  public void read(TProtocol _iprot) throws TException {
    TField _field;
    _iprot.readStructBegin();
    while (true) {
      _field = _iprot.readFieldBegin();
      if (_field.type == TType.STOP) { break; }
      switch (_field.id) {
        case 0:
          // Only an I64-typed field 0 fills success and raises its flag. Other types are skipped,
          // so the flag stays false.
          if (_field.type == TType.I64) {
            this.success = _iprot.readI64();
            issetVector[0] = true;
          } else {
            TProtocolUtil.skip(_iprot, _field.type);
          }
          break;
        case 1:
          if (_field.type == TType.STRUCT) {
            // The nested exception decodes itself from the same protocol stream.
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
    TStruct struct = new TStruct("getPosition_result");

    _oprot.writeStructBegin(struct);
    // If both success and ue are present, only success goes out. If neither is present, the struct
    // carries nothing but the stop marker.
    if (this.issetVector[0]) {
      _oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      _oprot.writeI64(this.success);
      _oprot.writeFieldEnd();
    } else if (this.ue != null) {
      _oprot.writeFieldBegin(UE_FIELD_DESC);
      this.ue.write(_oprot);
      _oprot.writeFieldEnd();
    }
    _oprot.writeFieldStop();
    _oprot.writeStructEnd();
  }

  private static final int SUCCESS_ISSET_ID = 0;
  boolean[] issetVector = new boolean[1];

  private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.I64, (short)0);
  private static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short)1);
}
