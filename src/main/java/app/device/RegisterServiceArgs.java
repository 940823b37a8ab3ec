/*
 * Carries the arguments of a registerService call: a ServiceDescription under field id 1 and a
 * list of transport name strings under field id 2. read rebuilds both from a Thrift TProtocol, and
 * write emits each one only when it is non-null. Lists go on the wire as an element type and count
 * followed by that many strings.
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
import org.apache.thrift.protocol.TType;

public final class RegisterServiceArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("registerService_args");
  private static final TField DESCRIPTION_FIELD_DESC = new TField("description", TType.STRUCT, (short)1);
  /**
   * Declared as a list field; the element type, STRING, is given separately in the list header
   * that write emits.
   */
  private static final TField INTERNAL_TRANSPORTS_SUPPORTED_FIELD_DESC = new TField("internalTransportsSupported", TType.LIST, (short)2);

  public ServiceDescription description;
  /**
   * A null list is omitted on the wire, while an empty list is written with count 0, so a reader
   * can tell the two apart.
   */
  public List<String> internalTransportsSupported;


  public RegisterServiceArgs() {
  }

  public RegisterServiceArgs(
      ServiceDescription description,
      List<String> internalTransportsSupported)
  {
    this();
    this.description = description;
    this.internalTransportsSupported = internalTransportsSupported;
  }

  /**
   * Skips unknown ids and any known id whose wire type does not match. A field that never arrives
   * keeps the value this object held before.
   */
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
          if (__field.type == TType.STRUCT) {
            this.description = new ServiceDescription();
            this.description.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2: // INTERNAL_TRANSPORTS_SUPPORTED
          if (__field.type == TType.LIST) {
            {
              TList list = iprot.readListBegin();
              // The ArrayList is presized from the count in the list header; a later duplicate
              // field 2 replaces the whole list.
              this.internalTransportsSupported = new ArrayList<String>(list.size);
              // Reads exactly the number of strings the header announced; for example, a count of
              // 3 consumes three readString calls before readListEnd.
              for (int i = 0; i < list.size; ++i)
              {
                String element;
                element = iprot.readString();
                this.internalTransportsSupported.add(element);
              }
              iprot.readListEnd();
            }
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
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
      this.description.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.internalTransportsSupported != null) {
      oprot.writeFieldBegin(INTERNAL_TRANSPORTS_SUPPORTED_FIELD_DESC);
      {
        // The count is taken from the list's current size, so the list must not change while it is
        // being written.
        oprot.writeListBegin(new TList(TType.STRING, this.internalTransportsSupported.size()));
        for (String transport : this.internalTransportsSupported)
        {
          oprot.writeString(transport);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
