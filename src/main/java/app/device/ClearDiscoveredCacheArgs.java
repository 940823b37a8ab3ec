/*
 * Encodes the empty argument struct clearDiscoveredCache_args for Thrift: write sends just the
 * stop marker, and read skips whatever fields arrive until it meets that marker.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class ClearDiscoveredCacheArgs
  implements Serializable
{

  public ClearDiscoveredCacheArgs()
  {
  }

  public void read(TProtocol tprotocol)
    throws TException
  {
    tprotocol.readStructBegin();
    do
    {
      TField tfield = tprotocol.readFieldBegin();
      // Each non-stop field is skipped by its declared type rather than rejected, so a sender that
      // adds fields is still read cleanly.
      if(tfield.type != 0)
      {
        short id = tfield.id;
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
    TStruct tstruct = new TStruct("clearDiscoveredCache_args");
    tprotocol.writeStructBegin(tstruct);
    // The stop marker must come before writeStructEnd, because it is what a reader's loop watches
    // for to finish.
    tprotocol.writeFieldStop();
    tprotocol.writeStructEnd();
  }
}
