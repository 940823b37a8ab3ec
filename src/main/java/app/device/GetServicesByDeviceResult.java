/*
 * Holds the getServicesByDevice return value, a list of ServiceDescription structs in Thrift field
 * 0. read allocates a list sized from the wire header and parses each element through
 * ServiceDescription.read; write sends a list header with element type and count, then each
 * element's own write.
 */
package app.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetServicesByDeviceResult
  implements Serializable
{

  /**
   * Type 15 is a Thrift list; the element type, 12 for struct, is given separately in the list
   * header written below.
   */
  private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)15, (short)0);
  public List<ServiceDescription> success;
  public GetServicesByDeviceResult()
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
        if(tfield.type == 15)
        {
          TList tlist = tprotocol.readListBegin();
          // The list is sized from the header count: for a count of 3 the loop reads exactly three
          // structs before readListEnd, and a count of 0 yields an empty, non-null list.
          success = new ArrayList<>(tlist.size);
          for(int i = 0; i < tlist.size; i++)
          {
            ServiceDescription servicedescription = new ServiceDescription();
            servicedescription.read(tprotocol);
            success.add(servicedescription);
          }

          tprotocol.readListEnd();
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
    TStruct tstruct = new TStruct("getServicesByDevice_result");
    tprotocol.writeStructBegin(tstruct);
    if(success != null)
    {
      tprotocol.writeFieldBegin(SUCCESS_FIELD_DESC);
      // The header count comes from success.size() and each element is written through its own
      // write, so every element must be non-null.
      tprotocol.writeListBegin(new TList((byte)12, success.size()));
      for(ServiceDescription servicedescription : success)
      {
        servicedescription.write(tprotocol);
      }
      tprotocol.writeListEnd();
      tprotocol.writeFieldEnd();
    }
    tprotocol.writeFieldStop();
    tprotocol.writeStructEnd();
  }
}
