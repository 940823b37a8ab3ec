/*
 * Encodes the empty argument list of a stop request. write sends only the stop marker inside an
 * empty struct. read discards every incoming field until it reaches that marker.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class StopArgs implements Serializable {
  
  
  public StopArgs() {
  }
  
  public    void read(TProtocol iprot) throws TException {
    TField fld;
    iprot.readStructBegin();
    while (true)
    {
      fld = iprot.readFieldBegin();
      if (fld.type == TType.STOP) { 
        break;
      }
      switch (fld.id)
      {
        default:
          TProtocolUtil.skip(iprot, fld.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public    void write(TProtocol oprot) throws TException {
    TStruct struct = new TStruct("stop_args");
    oprot.writeStructBegin(struct);
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
