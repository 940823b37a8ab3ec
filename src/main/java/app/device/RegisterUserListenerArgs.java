/*
 * Carries the arguments of registerUserListener, a callback struct and a boolean, and writes them
 * as a Thrift struct. The callback is written when it is non-null, and the boolean only when its
 * presence flag in __isset_vector is set, since a primitive cannot signal absence through null.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of the device-manager call registerUserListener.
 */
public final class RegisterUserListenerArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("registerUserListener_args");
  private static final TField LISTENER_FIELD_DESC = new TField("listener", TType.STRUCT, (short)1);
  private static final TField PERIODICALLY_REFRESH_FIELD_DESC = new TField("periodicallyRefresh", TType.BOOL, (short)2);

  public DeviceCallback listener;
  public boolean periodicallyRefresh;

  /**
   * Presence flags for the primitive fields (periodicallyRefresh), which cannot be null.
   */
  private static final int __PERIODICALLYREFRESH_ISSET_ID = 0;
  /**
   * Only the two-argument constructor sets slot 0, so an instance built with the no-argument
   * constructor leaves out field 2 on write, even after periodicallyRefresh is assigned directly.
   */
  boolean[] __isset_vector = new boolean[1];

  public RegisterUserListenerArgs() {
  }

  public RegisterUserListenerArgs(
      DeviceCallback listener,
      boolean periodicallyRefresh)
  {
    this();
    this.listener = listener;
    this.periodicallyRefresh = periodicallyRefresh;
    // Marking the flag here is what makes write include the boolean.
    this.__isset_vector[__PERIODICALLYREFRESH_ISSET_ID] = true;
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(STRUCT_DESC);
    if (this.listener != null) {
      oprot.writeFieldBegin(LISTENER_FIELD_DESC);
      this.listener.write(oprot);
      oprot.writeFieldEnd();
    }
    // Writing depends on the presence flag, not the value, so false is still written when the flag
    // is set.
    if (this.__isset_vector[__PERIODICALLYREFRESH_ISSET_ID]) {
      oprot.writeFieldBegin(PERIODICALLY_REFRESH_FIELD_DESC);
      oprot.writeBool(this.periodicallyRefresh);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
