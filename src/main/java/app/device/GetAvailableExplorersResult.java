/*
 * Carries the reply of getAvailableExplorers as a list of strings and converts it to and from the
 * Thrift wire form. read accepts field 0 only as a list and reads each element with readString,
 * and write emits the list with element type STRING. A missing field leaves success null, and an
 * empty list gives an empty ArrayList.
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

/**
 * Reply of getAvailableExplorers: the ids of the explorers (discovery channels) the registrar runs.
 */
public final class GetAvailableExplorersResult implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("getAvailableExplorers_result");
  /**
   * Field 0 is the return-value slot, and read's case 0 must use the same id.
   */
  private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.LIST, (short)0);

  public List<String> success;

  public GetAvailableExplorersResult() {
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
        case 0: // SUCCESS
          if (__field.type == TType.LIST) {
            {
              // The header's count presizes the ArrayList and bounds the loop, so a header of size
              // 2 reads exactly two strings.
              TList list = iprot.readListBegin();
              // Assigning a new list drops whatever an earlier field 0 produced.
              this.success = new ArrayList<String>(list.size);
              for (int i = 0; i < list.size; ++i)
              {
                this.success.add(iprot.readString());
              }
              iprot.readListEnd();
            }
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
    if (this.success != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      {
        // The size is taken before iterating, so the list must not change while it is being
        // written.
        oprot.writeListBegin(new TList(TType.STRING, this.success.size()));
        for (String element : this.success)
        {
          oprot.writeString(element);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
