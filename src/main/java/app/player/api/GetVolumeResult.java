/*
 * Carries the reply of a volume query over a Thrift protocol: either a double result under field
 * id 0 or a SimplePlayerException under field id 1. read fills the fields from whatever field ids
 * arrive, skips unknown or mistyped fields, and marks the double as present in a one-slot flag
 * array. write checks that flag first: if it is set, only the double is sent, even when ue is also
 * non-null. Otherwise ue is sent if it is non-null, so at most one of the two goes out.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetVolumeResult implements Serializable {
  
  private static final int __SUCCESS_ISSET_ID = 0;
  /**
   * Slot 0 records that success holds a real value, because a double cannot be null. A caller that
   * assigns success directly must also set slot 0, or write will send nothing for it.
   */
  boolean[] __isset_vector = new boolean[1];
  
  private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.DOUBLE, (short)0);
  private static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short)1);
  
  public double success;
  public SimplePlayerException ue;
  
  public GetVolumeResult() {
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
        case 0:
          if (fld.type == TType.DOUBLE) {
            this.success = iprot.readDouble();
            this.__isset_vector[0] = true;
          } else { 
            TProtocolUtil.skip(iprot, fld.type);
          }
          break;
        case 1:
          if (fld.type == TType.STRUCT) {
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
    TStruct struct = new TStruct("getVolume_result");
    oprot.writeStructBegin(struct);
    
    if (this.__isset_vector[0]) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      oprot.writeDouble(this.success);
      oprot.writeFieldEnd();
    } else if (this.ue != null) {
      oprot.writeFieldBegin(UE_FIELD_DESC);
      ue.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
