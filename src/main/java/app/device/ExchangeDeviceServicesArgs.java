/*
 * Holds the two arguments of exchangeDeviceServices and writes them as one Thrift struct. There is
 * no read method, so this class only encodes, and any field left null is left out of the encoded
 * struct.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of the device-manager call exchangeDeviceServices.
 */
public final class ExchangeDeviceServicesArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("exchangeDeviceServices_args");
  /**
   * Receivers match fields by these numeric ids and wire types, not by name, so changing an id or
   * a type breaks decoding on existing peers.
   */
  private static final TField DEVICE_SERVICES_FIELD_DESC = new TField("deviceServices", TType.STRUCT, (short)1);
  private static final TField ACCOUNT_HINT_FIELD_DESC = new TField("accountHint", TType.STRING, (short)2);

  public DeviceServices deviceServices;
  public String accountHint;

  public ExchangeDeviceServicesArgs() {
  }

  public ExchangeDeviceServicesArgs(
      DeviceServices deviceServices,
      String accountHint)
  {
    this();
    this.deviceServices = deviceServices;
    this.accountHint = accountHint;
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(STRUCT_DESC);
    // A null field is skipped entirely, and the struct stays valid with that id absent.
    if (this.deviceServices != null) {
      oprot.writeFieldBegin(DEVICE_SERVICES_FIELD_DESC);
      this.deviceServices.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.accountHint != null) {
      oprot.writeFieldBegin(ACCOUNT_HINT_FIELD_DESC);
      oprot.writeString(this.accountHint);
      oprot.writeFieldEnd();
    }
    // The stop marker ends the field sequence and is written even when both fields are null,
    // because a reader loops over fields until it sees it.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
