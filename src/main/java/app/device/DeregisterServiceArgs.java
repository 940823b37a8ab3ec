/*
 * Carries the ServiceDescription to remove as field 1 of deregisterService. read builds a new
 * ServiceDescription and hands the protocol to it for the nested struct. write does the reverse
 * and leaves the field out when description is null, which a reader then sees as a null
 * description.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of the registrar call deregisterService.
 */
public final class DeregisterServiceArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("deregisterService_args");
  private static final TField DESCRIPTION_FIELD_DESC = new TField("description", TType.STRUCT, (short)1);

  public ServiceDescription description;

  public DeregisterServiceArgs() {
  }

  public DeregisterServiceArgs(
      ServiceDescription description)
  {
    this();
    this.description = description;
  }

  public void read(TProtocol iprot) throws TException {
    TField __field;
    iprot.readStructBegin();
    while (true)
    {
      __field = iprot.readFieldBegin();
      if (__field.type == TType.STOP) { 
        break;
      }
      switch (__field.id)
      {
        case 1: // DESCRIPTION
          // Only a struct type is parsed here; a field 1 of any other type is skipped so the
          // stream stays aligned for the next field header.
          if (__field.type == TType.STRUCT) {
            this.description = new ServiceDescription();
            this.description.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        // Unknown ids, and known ids with the wrong type, are skipped.
        default:
          TProtocolUtil.skip(iprot, __field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(STRUCT_DESC);
    if (this.description != null) {
      oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
      // The nested struct writes its own begin, fields and stop, so only the outer field markers
      // are emitted here.
      this.description.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
