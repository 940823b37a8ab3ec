/*
 * Carries the reply of a stop request, which has no return value: only an optional
 * SimplePlayerException under field id 1. read builds and fills a new exception when that field
 * arrives as a struct and skips everything else. write nests the exception only when it is
 * non-null, so a reply without it carries no error.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class StopResult implements Serializable {
  
  
  private static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short)1);
  
  
  public SimplePlayerException ue;
  
  public StopResult() {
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
        case 1:
          if (fld.type == TType.STRUCT) {
            // A fresh instance is created for each occurrence, so an exception held earlier is
            // replaced rather than merged with the new one.
            ue = new SimplePlayerException();
            ue.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, fld.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, fld.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public    void write(TProtocol oprot) throws TException {
    TStruct struct = new TStruct("stop_result");
    oprot.writeStructBegin(struct);
    
    
    if (this.ue != null) {
      oprot.writeFieldBegin(UE_FIELD_DESC);
      ue.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
