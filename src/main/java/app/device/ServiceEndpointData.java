/*
 * Writes one service endpoint as a Thrift struct. The device and the service are nested structs
 * that serialize themselves through their own write methods onto the same protocol. The channel is
 * a plain string. The three fields use ids 1, 2 and 3.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * One reachable service as reported by servicesUpdate: the device, the service description and the
 * channel (route name, e.g. "inet") it was found on.
 */
public final class ServiceEndpointData implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("ServiceEndpointData");
  private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)1);
  private static final TField SERVICE_FIELD_DESC = new TField("service", TType.STRUCT, (short)2);
  private static final TField CHANNEL_FIELD_DESC = new TField("channel", TType.STRING, (short)3);

  public Device device;
  public ServiceDescription service;
  public String channel;

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(STRUCT_DESC);
    // Each null field is left out entirely, so a reader finds it absent rather than empty.
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.service != null) {
      oprot.writeFieldBegin(SERVICE_FIELD_DESC);
      this.service.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.channel != null) {
      oprot.writeFieldBegin(CHANNEL_FIELD_DESC);
      oprot.writeString(this.channel);
      oprot.writeFieldEnd();
    }
    // The stop marker closes the field list; without it a reader would keep reading fields past
    // the end of this struct.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
