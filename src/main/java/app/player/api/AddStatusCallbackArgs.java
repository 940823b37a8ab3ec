/*
 * Holds the single callback argument of an addStatusCallback call and converts it to and from the
 * Thrift wire format. read walks the incoming struct field by field until the stop marker (type
 * 0). It fills cb only when field 1 arrives as a struct (type 12) and skips anything else. write
 * emits cb as field 1 only when it is non-null, followed by the stop marker, so a null callback
 * goes out as an empty struct.
 */
package app.player.api;

import java.io.Serializable;

import app.device.DeviceCallback;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class AddStatusCallbackArgs
  implements Serializable
{
  private static final TField CALLBACK_FIELD_DESC = new TField("cb", (byte)12, (short)1);
  public DeviceCallback cb;

  public AddStatusCallbackArgs()
  {
  }

  public AddStatusCallbackArgs(DeviceCallback cb)
  {
    this.cb = cb;
  }

  public void read(TProtocol protocol)
    throws TException
  {
    protocol.readStructBegin();
    while (true)
    {
      TField field = protocol.readFieldBegin();
      if (field.type == 0)
      {
        protocol.readStructEnd();
        return;
      }
            switch (field.id)
            {
            case 1:
                if (field.type == 12) {
                    // A fresh DeviceCallback is built for each field 1 seen, so if the field
                    // repeats, the last one read wins.
                    this.cb = new DeviceCallback();
                    this.cb.read(protocol);
            }else {
                TProtocolUtil.skip(protocol, field.type);
            }
            break;
            default:
                TProtocolUtil.skip(protocol, field.type);
            }
        protocol.readFieldEnd();
    }
  }

  public void write(TProtocol protocol)
    throws TException
  {
    TStruct struct = new TStruct("addStatusCallback_args");
    protocol.writeStructBegin(struct);
    if (this.cb != null)
    {
      protocol.writeFieldBegin(CALLBACK_FIELD_DESC);
      this.cb.write(protocol);
      protocol.writeFieldEnd();
    }
    protocol.writeFieldStop();
    protocol.writeStructEnd();
  }
}
