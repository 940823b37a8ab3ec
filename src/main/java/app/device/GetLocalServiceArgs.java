/*
 * Carries one optional string, sid, as Thrift field 1 of getLocalService_args. write emits the
 * field only when sid is non-null, and read fills sid from field 1 while skipping other ids or a
 * mismatched type.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetLocalServiceArgs
  implements Serializable
{

  /**
   * Type 11 is the Thrift string type; id 1 must match the case in read for the value to
   * round-trip.
   */
  private static final TField SID_FIELD_DESC = new TField("sid", (byte)11, (short)1);
  public String sid;
  public GetLocalServiceArgs()
  {
  }

  public GetLocalServiceArgs(String sid)
  {
    this.sid = sid;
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
      case 1: // '\001'
        // A field 1 of any type other than string is skipped, leaving sid as it was, which is null
        // on a fresh object.
        if(tfield.type == 11)
          sid = tprotocol.readString();
        else
          TProtocolUtil.skip(tprotocol, tfield.type);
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
    TStruct tstruct = new TStruct("getLocalService_args");
    tprotocol.writeStructBegin(tstruct);
    if(sid != null)
    {
      tprotocol.writeFieldBegin(SID_FIELD_DESC);
      tprotocol.writeString(sid);
      tprotocol.writeFieldEnd();
    }
    tprotocol.writeFieldStop();
    tprotocol.writeStructEnd();
  }
}
