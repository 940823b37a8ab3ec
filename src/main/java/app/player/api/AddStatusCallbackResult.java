/*
 * Represents the reply to addStatusCallback, which carries no fields. read discards every field
 * until the stop marker (type 0), so any content a peer sends is accepted and ignored. write emits
 * an empty addStatusCallback_result struct holding only the stop marker.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class AddStatusCallbackResult
  implements Serializable
{
  public void read(TProtocol protocol)
    throws TException
  {
    protocol.readStructBegin();
    TField field;
    do
    {
      field = protocol.readFieldBegin();
      if (field.type == 0)
      {
        protocol.readStructEnd();
        return;
      }
      TProtocolUtil.skip(protocol, field.type);
      protocol.readFieldEnd();
    }
    while (true);
  }

  public void write(TProtocol protocol)
    throws TException
  {
    TStruct struct = new TStruct("addStatusCallback_result");
    protocol.writeStructBegin(struct);
    protocol.writeFieldStop();
    protocol.writeStructEnd();
  }
}
