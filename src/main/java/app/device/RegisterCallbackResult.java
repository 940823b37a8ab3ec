/*
 * Holds the registerCallback return value, a DeviceCallback struct in Thrift field 0. read creates
 * a new DeviceCallback and hands the protocol to its read to consume the nested fields; write
 * wraps success.write in a field header and ends with the stop marker.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RegisterCallbackResult
  implements Serializable
{

  private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);
  public DeviceCallback success;

  public RegisterCallbackResult()
  {
  }

  public void read(TProtocol tprotocol)
    throws TException
  {
    tprotocol.readStructBegin();
    do
    {
      TField tfield = tprotocol.readFieldBegin();
      if(tfield.type == 0)
      {
        tprotocol.readStructEnd();
        return;
      }
      switch(tfield.id)
      {
      case 0: // '\0'
        // If field 0 arrives with a non-struct type it is skipped, so success stays null on a
        // fresh object.
        if(tfield.type == 12)
        {
          success = new DeviceCallback();
          success.read(tprotocol);
        } else
        {
          TProtocolUtil.skip(tprotocol, tfield.type);
        }
        break;

      default:
        TProtocolUtil.skip(tprotocol, tfield.type);
        break;
      }
      tprotocol.readFieldEnd();
    } while(true);
  }

  public void write(TProtocol tprotocol)
    throws TException
  {
    TStruct tstruct = new TStruct("registerCallback_result");
    tprotocol.writeStructBegin(tstruct);
    // A null success produces a struct with only the stop marker, which reads back as success
    // null.
    if(success != null)
    {
      tprotocol.writeFieldBegin(SUCCESS_FIELD_DESC);
      success.write(tprotocol);
      tprotocol.writeFieldEnd();
    }
    tprotocol.writeFieldStop();
    tprotocol.writeStructEnd();
  }
}
