/*
 * Carries the list of explorer ids for cancelSearch as Thrift field 1. write emits the list only
 * when it is non-null, as a string list sized from the Java list. read rebuilds a fresh ArrayList
 * from the wire and replaces any list already held, while a field 1 of another type leaves
 * explorerIds untouched.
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
 * Arguments of the registrar call cancelSearch.
 */
public final class CancelSearchArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("cancelSearch_args");
  private static final TField EXPLORER_IDS_FIELD_DESC = new TField("explorerIds", TType.LIST, (short)1);

  /**
   * Null means the field is left off the wire; an empty list is still written, as a list of size
   * zero.
   */
  public List<String> explorerIds;

  public CancelSearchArgs() {
  }

  public CancelSearchArgs(
      List<String> explorerIds)
  {
    this();
    this.explorerIds = explorerIds;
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
        case 1: // EXPLORER_IDS
          if (__field.type == TType.LIST) {
            {
              TList list = iprot.readListBegin();
              // Capacity comes from the declared list size, so a list of 3 strings preallocates 3
              // slots before the 3 readString calls.
              this.explorerIds = new ArrayList<String>(list.size);
              for (int i = 0; i < list.size; ++i)
              {
                this.explorerIds.add(iprot.readString());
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
    if (this.explorerIds != null) {
      oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
      {
        // Element type and count are written up front, so the list must not change size between
        // this call and the loop.
        oprot.writeListBegin(new TList(TType.STRING, this.explorerIds.size()));
        for (String element : this.explorerIds)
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
