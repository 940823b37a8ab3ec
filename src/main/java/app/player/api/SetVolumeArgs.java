/*
 * Wire form of the setVolume arguments: a double volume in field 1, sent as the Thrift struct
 * setVolume_args. The value comes from the one-argument constructor or from read, and both set the
 * presence flag. write always sends the value, so an unset instance sends 0.0.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class SetVolumeArgs implements Serializable {
  public double volume;

  public SetVolumeArgs() {}

  /**
   * The value is stored as given with no clamping, so any double, including NaN or a negative
   * number, goes onto the wire.
   */
  public SetVolumeArgs(double volume) {
    this.volume = volume;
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
          // Only a DOUBLE-typed field 1 is taken. A mismatched field is skipped, and volume is
          // left unchanged.
          if (_field.type == TType.DOUBLE) {
            this.volume = _iprot.readDouble();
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
    TStruct struct = new TStruct("setVolume_args");
    _oprot.writeStructBegin(struct);
    _oprot.writeFieldBegin(VOLUME_FIELD_DESC);
    _oprot.writeDouble(this.volume);
    _oprot.writeFieldEnd();
    _oprot.writeFieldStop();
    _oprot.writeStructEnd();
  }

  private static final int VOLUME_ISSET_ID = 0;
  private boolean[] issetVector = new boolean[1];

  private static final TField VOLUME_FIELD_DESC = new TField("volume", TType.DOUBLE, (short)1);
}
