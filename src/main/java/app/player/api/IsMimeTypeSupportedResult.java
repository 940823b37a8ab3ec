/*
 * Carries the reply of a MIME-type support query over a Thrift protocol: either a boolean under
 * field id 0 or a SimplePlayerException under field id 1. read fills whichever field ids arrive
 * with the expected type, skips the rest, and records in a one-slot flag array that the boolean
 * was received. write sends the boolean when that flag is set, and only otherwise the exception if
 * it is non-null, so at most one of the two is written.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class IsMimeTypeSupportedResult implements Serializable {
  
  private static final int __SUCCESS_ISSET_ID = 0;
  /**
   * Slot 0 marks success as present, because a plain false cannot be told apart from an unset
   * value. Set it together with success, or write omits the result.
   */
  boolean[] __isset_vector = new boolean[1];
  
  private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.BOOL, (short)0);
  private static final TField UE_FIELD_DESC = new TField("ue", TType.STRUCT, (short)1);
  
  public boolean success;
  public SimplePlayerException ue;
  
  public IsMimeTypeSupportedResult() {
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
          if (fld.type == TType.BOOL) {
            this.success = iprot.readBool();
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
    TStruct struct = new TStruct("isMimeTypeSupported_result");
    oprot.writeStructBegin(struct);
    
    if (this.__isset_vector[0]) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      oprot.writeBool(this.success);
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
