/*
 * Carries the single Device argument of getServicesByDevice and converts it to and from a Thrift
 * struct. write emits field 1 only when device is non-null, and read rebuilds it with Device.read
 * when field 1 arrives as a struct, so a null device on one side stays null on the other.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of the registrar call getServicesByDevice.
 */
public final class GetServicesByDeviceArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("getServicesByDevice_args");
  /**
   * Id 1 is what read's case 1 expects; both must change together, or the device is skipped as an
   * unknown field.
   */
  private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)1);

  public Device device;

  public GetServicesByDeviceArgs() {
  }

  public GetServicesByDeviceArgs(
      Device device)
  {
    this();
    this.device = device;
  }

  public void read(TProtocol iprot) throws TException {
    TField __field;
    iprot.readStructBegin();
    while (true)
    {
      __field = iprot.readFieldBegin();
      if (__field.type == TType.STOP) { 
        break;
      }
      switch (__field.id)
      {
        case 1: // DEVICE
          if (__field.type == TType.STRUCT) {
            // Each occurrence creates a new Device, so if field 1 is repeated, only the last value
            // is kept.
            this.device = new Device();
            this.device.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        // Unknown ids, and known ids with the wrong type, are skipped.
        default:
          TProtocolUtil.skip(iprot, __field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(STRUCT_DESC);
    // Leaving out a null device still produces a valid struct holding only the stop marker.
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
