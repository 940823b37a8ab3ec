/*
 * Carries the arguments of a remoteServicesFound call: the remote Device, the list of
 * ServiceDescriptions found on it, and an explorer id string, under field ids 1 to 3. read
 * rebuilds these from a Thrift TProtocol, creating a new object for each nested struct, and write
 * emits only the non-null fields, in id order, before the stop marker.
 */
package app.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class RemoteServicesFoundArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("remoteServicesFound_args");
  private static final TField REMOTE_DEVICE_FIELD_DESC = new TField("remoteDevice", TType.STRUCT, (short)1);
  private static final TField SERVICE_DESCRIPTIONS_FIELD_DESC = new TField("serviceDescriptions", TType.LIST, (short)2);
  /**
   * Field id 3, string type; like the other fields, it is written only when non-null.
   */
  private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", TType.STRING, (short)3);

  public Device remoteDevice;
  /**
   * Null means the list was absent on the wire; an empty list is sent with count 0.
   */
  public List<ServiceDescription> serviceDescriptions;
  public String explorerId;


  public RemoteServicesFoundArgs() {
  }

  public RemoteServicesFoundArgs(
      Device remoteDevice,
      List<ServiceDescription> serviceDescriptions,
      String explorerId)
  {
    this();
    this.remoteDevice = remoteDevice;
    this.serviceDescriptions = serviceDescriptions;
    this.explorerId = explorerId;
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
        case 1: // REMOTE_DEVICE
          if (__field.type == TType.STRUCT) {
            // A new Device is created for each occurrence of field 1, so a repeated field replaces
            // the earlier one.
            this.remoteDevice = new Device();
            this.remoteDevice.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2: // SERVICE_DESCRIPTIONS
          // A list under id 2 with any other wire type is skipped whole, and serviceDescriptions
          // keeps its prior value.
          if (__field.type == TType.LIST) {
            {
              TList list = iprot.readListBegin();
              this.serviceDescriptions = new ArrayList<ServiceDescription>(list.size);
              for (int i = 0; i < list.size; ++i)
              {
                ServiceDescription element;
                // Each element gets a new ServiceDescription, which reads its own nested struct
                // from the stream. The loop runs for the count given in the header, for example
                // twice for a count of 2.
                element = new ServiceDescription();
                element.read(iprot);
                this.serviceDescriptions.add(element);
              }
              iprot.readListEnd();
            }
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 3: // EXPLORER_ID
          if (__field.type == TType.STRING) {
            this.explorerId = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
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
    if (this.remoteDevice != null) {
      oprot.writeFieldBegin(REMOTE_DEVICE_FIELD_DESC);
      this.remoteDevice.write(oprot);
      oprot.writeFieldEnd();
    }
    // When the list is null, the whole field 2 is omitted, header included.
    if (this.serviceDescriptions != null) {
      oprot.writeFieldBegin(SERVICE_DESCRIPTIONS_FIELD_DESC);
      {
        // The header declares struct elements with the list's current size, and each element then
        // writes itself in order.
        oprot.writeListBegin(new TList(TType.STRUCT, this.serviceDescriptions.size()));
        for (ServiceDescription serviceDescription : this.serviceDescriptions)
        {
          serviceDescription.write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    // A null explorer id leaves field 3 out; a reader that never sees it keeps its own prior
    // value.
    if (this.explorerId != null) {
      oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
      oprot.writeString(this.explorerId);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
