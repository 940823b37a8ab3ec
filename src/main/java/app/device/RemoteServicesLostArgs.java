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

/**
 * Arguments of the device-manager call remoteServicesLost, the counterpart of remoteServicesFound.
 */
public final class RemoteServicesLostArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("remoteServicesLost_args");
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
            this.remoteDevice = new Device();
            this.remoteDevice.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2: // SERVICE_DESCRIPTIONS
          if (__field.type == TType.LIST) {
            {
              TList list = iprot.readListBegin();
              this.serviceDescriptions = new ArrayList<ServiceDescription>(list.size);
              for (int i = 0; i < list.size; ++i)
              {
                ServiceDescription element = new ServiceDescription();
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
    if (this.remoteDevice != null) {
      oprot.writeFieldBegin(REMOTE_DEVICE_FIELD_DESC);
      this.remoteDevice.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.serviceDescriptions != null) {
      oprot.writeFieldBegin(SERVICE_DESCRIPTIONS_FIELD_DESC);
      {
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
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
