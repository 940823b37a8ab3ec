/*
 * Serializes the listener callback as field 1 of the deregisterUserListener argument struct,
 * handing the nested struct to DeviceCallback.write.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of the device-manager call deregisterUserListener.
 */
public final class DeregisterUserListenerArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("deregisterUserListener_args");
  private static final TField LISTENER_FIELD_DESC = new TField("listener", TType.STRUCT, (short)1);

  public DeviceCallback listener;

  public DeregisterUserListenerArgs() {
  }

  public DeregisterUserListenerArgs(
      DeviceCallback listener)
  {
    this();
    this.listener = listener;
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(STRUCT_DESC);
    // A null listener is not sent; the struct then holds only the stop marker.
    if (this.listener != null) {
      oprot.writeFieldBegin(LISTENER_FIELD_DESC);
      // The listener writes its own nested struct, so its fields follow the order used by
      // DeviceCallback's write.
      this.listener.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
