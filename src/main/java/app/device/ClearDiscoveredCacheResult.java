/*
 * Encodes the empty result struct clearDiscoveredCache_result; write emits no fields, and read
 * drains any incoming fields until the stop marker, leaving the object unchanged.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class ClearDiscoveredCacheResult
  implements Serializable
{

  public ClearDiscoveredCacheResult()
  {
  }

  public void read(TProtocol tprotocol)
    throws TException
  {
    tprotocol.readStructBegin();
    do
    {
      TField tfield = tprotocol.readFieldBegin();
      if(tfield.type != 0)
      {
        short id = tfield.id;
        // TProtocolUtil.skip consumes the whole value, including nested structs or lists, so the
        // next readFieldBegin lands on a field header.
        TProtocolUtil.skip(tprotocol, tfield.type);
        tprotocol.readFieldEnd();
      } else
      {
        tprotocol.readStructEnd();
        return;
      }
    } while(true);
  }

  public void write(TProtocol tprotocol)
    throws TException
  {
    TStruct tstruct = new TStruct("clearDiscoveredCache_result");
    tprotocol.writeStructBegin(tstruct);
    tprotocol.writeFieldStop();
    tprotocol.writeStructEnd();
  }
}
