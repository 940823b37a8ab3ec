/*
 * Carries the three arguments of setDiscoverable to and from a Thrift protocol. The two primitive
 * fields cannot be null, so a flag array records whether each one holds a value. The full
 * constructor and read set those flags, and write consults them to decide what to emit. The list
 * field uses null for absence instead. read and write share the field ids 1 to 3, so read restores
 * every field that write emitted.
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
 * Arguments of the registrar call setDiscoverable.
 */
public final class SetDiscoverableArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("setDiscoverable_args");
  private static final TField IS_DISCOVERABLE_FIELD_DESC = new TField("isDiscoverable", TType.BOOL, (short)1);
  private static final TField TIMEOUT_FIELD_DESC = new TField("timeout", TType.I32, (short)2);
  private static final TField EXPLORER_IDS_FIELD_DESC = new TField("explorerIds", TType.LIST, (short)3);

  public boolean isDiscoverable;
  public int timeout;
  public List<String> explorerIds;

  /**
   * Presence flags for the primitive fields (isDiscoverable, timeout), which cannot be null.
   */
  private static final int __ISDISCOVERABLE_ISSET_ID = 0;
  private static final int __TIMEOUT_ISSET_ID = 1;
  /**
   * Indexed by the two ISSET_ID constants. Assigning isDiscoverable or timeout directly does not
   * set a flag, so write would leave that value out.
   */
  boolean[] __isset_vector = new boolean[2];

  public SetDiscoverableArgs() {
  }

  public SetDiscoverableArgs(
      boolean isDiscoverable,
      int timeout,
      List<String> explorerIds)
  {
    this();
    this.isDiscoverable = isDiscoverable;
    // Both primitives are marked set, so an object built this way writes every field, apart from
    // explorerIds when it is null.
    this.__isset_vector[__ISDISCOVERABLE_ISSET_ID] = true;
    this.timeout = timeout;
    this.__isset_vector[__TIMEOUT_ISSET_ID] = true;
    this.explorerIds = explorerIds;
  }

  /**
   * read does not clear fields or flags first, so a field missing from the input keeps whatever
   * value this object already held.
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
        case 1: // IS_DISCOVERABLE
          if (__field.type == TType.BOOL) {
            this.isDiscoverable = iprot.readBool();
            this.__isset_vector[__ISDISCOVERABLE_ISSET_ID] = true;
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2: // TIMEOUT
          if (__field.type == TType.I32) {
            this.timeout = iprot.readI32();
            this.__isset_vector[__TIMEOUT_ISSET_ID] = true;
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 3: // EXPLORER_IDS
          if (__field.type == TType.LIST) {
            {
              TList list = iprot.readListBegin();
              // Capacity comes from the size in the list header; a list of size 0 still yields an
              // empty list, not null.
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
    // With the default constructor both flags are false, so the output holds at most the
    // explorerIds field.
    if (this.__isset_vector[__ISDISCOVERABLE_ISSET_ID]) {
      oprot.writeFieldBegin(IS_DISCOVERABLE_FIELD_DESC);
      oprot.writeBool(this.isDiscoverable);
      oprot.writeFieldEnd();
    }
    if (this.__isset_vector[__TIMEOUT_ISSET_ID]) {
      oprot.writeFieldBegin(TIMEOUT_FIELD_DESC);
      oprot.writeI32(this.timeout);
      oprot.writeFieldEnd();
    }
    if (this.explorerIds != null) {
      oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
      {
        // The header gives the element type and the count; the count is taken from the list before
        // any element is written.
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
