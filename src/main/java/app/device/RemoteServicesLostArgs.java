/*
 * Carries the arguments of remoteServicesLost (a remote device, the service descriptions it no
 * longer offers, and an explorer id) and serializes them as one Thrift struct. The caller fills
 * the public fields, either directly or through the three-argument constructor, and then calls
 * write. Each field goes on the wire only when it is non-null, so a receiver finds any unset field
 * absent rather than empty.
 */
package app.device;

import java.io.Serializable;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of the device-manager call remoteServicesLost, the counterpart of remoteServicesFound.
 */
public final class RemoteServicesLostArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("remoteServicesLost_args");
  /**
   * Field ids 1 to 3 and their wire types identify the values to the peer; changing an id or type
   * means the other side no longer recognises that field.
   */
  private static final TField REMOTE_DEVICE_FIELD_DESC = new TField("remoteDevice", TType.STRUCT, (short)1);
  private static final TField SERVICE_DESCRIPTIONS_FIELD_DESC = new TField("serviceDescriptions", TType.LIST, (short)2);
  private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", TType.STRING, (short)3);

  public Device remoteDevice;
  public List<ServiceDescription> serviceDescriptions;
  public String explorerId;

  public RemoteServicesLostArgs() {
  }

  public RemoteServicesLostArgs(
      Device remoteDevice,
      List<ServiceDescription> serviceDescriptions,
      String explorerId)
  {
    this();
    this.remoteDevice = remoteDevice;
    this.serviceDescriptions = serviceDescriptions;
    this.explorerId = explorerId;
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(STRUCT_DESC);
    // A null device is left out entirely, so the peer's copy of this field stays unset instead of
    // holding an empty struct.
    if (this.remoteDevice != null) {
      oprot.writeFieldBegin(REMOTE_DEVICE_FIELD_DESC);
      this.remoteDevice.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.serviceDescriptions != null) {
      oprot.writeFieldBegin(SERVICE_DESCRIPTIONS_FIELD_DESC);
      {
        // The list header records the element type and the size taken here, and the loop must then
        // write exactly that many elements, so the list must not change while write runs; a null
        // element makes element.write throw NullPointerException.
        oprot.writeListBegin(new TList(TType.STRUCT, this.serviceDescriptions.size()));
        for (ServiceDescription element : this.serviceDescriptions)
        {
          element.write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    if (this.explorerId != null) {
      oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
      oprot.writeString(this.explorerId);
      oprot.writeFieldEnd();
    }
    // The stop marker ends the field sequence; a reader loops over fields until it sees STOP.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
