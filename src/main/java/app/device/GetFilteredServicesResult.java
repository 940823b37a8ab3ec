/*
 * Carries the reply of getFilteredServices as a list of ServiceDescription and converts it to and
 * from the Thrift wire form. read builds the list only from a field 0 of list type, decoding each
 * element with ServiceDescription.read, and write emits the same layout with element type STRUCT.
 * success stays null when field 0 is absent, but becomes an empty ArrayList for a list of size 0.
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
 * Reply of getFilteredServices. Field id 0 carries the matching services.
 */
public final class GetFilteredServicesResult implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("getFilteredServices_result");
  /**
   * Return values of Thrift calls travel in field 0, and read's case 0 depends on this id.
   */
  private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.LIST, (short)0);

  public List<ServiceDescription> success;

  public GetFilteredServicesResult() {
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
              // The header count sizes the list and bounds the loop, so a count of 4 reads four
              // ServiceDescription structs in wire order.
              TList list = iprot.readListBegin();
              // Assigning a new list drops any value from an earlier field 0.
              this.success = new ArrayList<ServiceDescription>(list.size);
              for (int i = 0; i < list.size; ++i)
              {
                ServiceDescription element = new ServiceDescription();
                element.read(iprot);
                this.success.add(element);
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
        // size() is read once for the header, so changing the list during the loop would make the
        // count and the elements disagree.
        oprot.writeListBegin(new TList(TType.STRUCT, this.success.size()));
        for (ServiceDescription element : this.success)
        {
          element.write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
