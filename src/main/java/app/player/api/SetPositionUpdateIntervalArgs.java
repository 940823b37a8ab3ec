/*
 * Wire form of the setPositionUpdateInterval arguments: a 64-bit freqMs in field 1, sent as the
 * Thrift struct setPositionUpdateInterval_args. The one-argument constructor and read both store
 * the value and set issetVector. write always emits the field, so a default-constructed instance
 * sends 0.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class SetPositionUpdateIntervalArgs implements Serializable {
  public long freqMs;

  public SetPositionUpdateIntervalArgs() {}

  /**
   * No range check is made; zero or negative values are passed through as given.
   */
  public SetPositionUpdateIntervalArgs(long freqMs) {
    this.freqMs = freqMs;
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
          // Field 1 must arrive as I64. Any other type is skipped, and freqMs keeps its current
          // value.
          if (_field.type == TType.I64) {
            this.freqMs = _iprot.readI64();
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
    TStruct struct = new TStruct("setPositionUpdateInterval_args");
    _oprot.writeStructBegin(struct);
    // The field is written without consulting the presence flag.
    _oprot.writeFieldBegin(FREQ_MS_FIELD_DESC);
    _oprot.writeI64(this.freqMs);
    _oprot.writeFieldEnd();
    _oprot.writeFieldStop();
    _oprot.writeStructEnd();
  }

  private static final int FREQ_MS_ISSET_ID = 0;
  private boolean[] issetVector = new boolean[1];

  private static final TField FREQ_MS_FIELD_DESC = new TField("freqMs", TType.I64, (short)1);
}
