/*
 * Holds the single string argument of a MIME-type support query and moves it through a Thrift
 * protocol. read takes it from field id 1 when that field carries a string and skips every other
 * field. write sends it only when it is non-null, then writes the stop marker.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class IsMimeTypeSupportedArgs implements Serializable {
  
  
  private static final TField MIME_TYPE_FIELD_DESC = new TField("mimeType", TType.STRING, (short)1);
  
  
  public String mimeType;
  
  public IsMimeTypeSupportedArgs() {
  }
  
  public IsMimeTypeSupportedArgs(
    String mimeType)
  {
    this();
    this.mimeType = mimeType;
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
          if (fld.type == TType.STRING) {
            mimeType = iprot.readString();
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
    TStruct struct = new TStruct("isMimeTypeSupported_args");
    oprot.writeStructBegin(struct);
    
    
    // A null mimeType is left out rather than written as an empty string, so the reading side
    // keeps its own field null.
    if (this.mimeType != null) {
      oprot.writeFieldBegin(MIME_TYPE_FIELD_DESC);
      oprot.writeString(this.mimeType);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
