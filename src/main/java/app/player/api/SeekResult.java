/*
 * Carries the outcome of a seek call: its only field is ue, a SimplePlayerException struct in
 * Thrift field 1, with no success field. read fills ue only when field 1 arrives as a struct;
 * write emits it only when non-null, so an empty struct decodes back to ue being null.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SeekResult
  implements Serializable
{

  /**
   * Type 12 is a Thrift struct; SimplePlayerException serializes itself through its own read and
   * write.
   */
  private static final TField UE_FIELD_DESC = new TField("ue", (byte)12, (short)1);
  public SimplePlayerException ue;

  public SeekResult()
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
      case 1: // '\001'
        if(tfield.type == 12)
        {
          // A new instance is created on each read, replacing any ue already held.
          ue = new SimplePlayerException();
          ue.read(tprotocol);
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
    TStruct tstruct = new TStruct("seek_result");
    tprotocol.writeStructBegin(tstruct);
    if(ue != null)
    {
      tprotocol.writeFieldBegin(UE_FIELD_DESC);
      ue.write(tprotocol);
      tprotocol.writeFieldEnd();
    }
    tprotocol.writeFieldStop();
    tprotocol.writeStructEnd();
  }
}
