/*
 * Argument struct of a removeStatusCallback call, carrying the DeviceCallback to drop as field 1
 * with struct type 12. read loops until the stop marker and closes the struct after the loop.
 * write sends cb only when it is non-null, so a null callback arrives as an empty struct.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import app.device.DeviceCallback;

public final class RemoveStatusCallbackArgs implements Serializable
{
  public DeviceCallback cb;
  private static final TField CB_FIELD_DESC = new TField("cb", (byte)12, (short)1);

  public RemoveStatusCallbackArgs()
  {
  }

  public RemoveStatusCallbackArgs(DeviceCallback cb)
  {
    this.cb = cb;
  }

  public void read(TProtocol iprot) throws TException
  {
    TField field = null;
    iprot.readStructBegin();
    while (true)
    {
      field = iprot.readFieldBegin();
      if (field.type == 0)
        break;
      switch (field.id)
      {
      case 0:
      default:
        TProtocolUtil.skip(iprot, field.type);
        break;
      case 1:
        // A field 1 of any other wire type is skipped and leaves cb as it was.
        if (field.type != 12)
        {
          TProtocolUtil.skip(iprot, field.type);
          break;
        }
        // A fresh DeviceCallback is built before decoding, so nothing from an earlier value
        // carries over.
        this.cb = new DeviceCallback();
        this.cb.read(iprot);
        break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot)
    throws TException
  {
    TStruct struct = new TStruct("removeStatusCallback_args");
    oprot.writeStructBegin(struct);
    TField fieldDesc;
    if (this.cb != null)
    {
      fieldDesc = CB_FIELD_DESC;
      oprot.writeFieldBegin(fieldDesc);
      this.cb.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
