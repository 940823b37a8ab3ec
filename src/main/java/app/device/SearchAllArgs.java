/*
 * Carries the searchAll arguments (a service description to match, the explorer ids to search
 * with, and an accountOnly flag) and reads and writes them as a Thrift struct. The object fields
 * are sent only when non-null. The primitive accountOnly instead relies on a presence flag in
 * __isset_vector, set by the three-argument constructor or by read, so an instance made with the
 * no-argument constructor sends no accountOnly at all. read only assigns fields that appear with
 * the expected type and leaves all others as they were.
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
 * Arguments of the registrar call searchAll. A null sd searches for every service.
 */
public final class SearchAllArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("searchAll_args");
  private static final TField SD_FIELD_DESC = new TField("sd", TType.STRUCT, (short)1);
  private static final TField EXPLORER_IDS_FIELD_DESC = new TField("explorerIds", TType.LIST, (short)2);
  private static final TField ACCOUNT_ONLY_FIELD_DESC = new TField("accountOnly", TType.BOOL, (short)3);

  public ServiceDescription sd;
  public List<String> explorerIds;
  /**
   * Defaults to false, which on its own cannot be told apart from "never set"; the presence flag
   * makes that distinction.
   */
  public boolean accountOnly;

  /**
   * Presence flags for the primitive fields (accountOnly), which cannot be null.
   */
  private static final int __ACCOUNTONLY_ISSET_ID = 0;
  /**
   * Holds one slot per primitive field, indexed by the matching __*_ISSET_ID constant; another
   * primitive field would need its own index and a larger array.
   */
  boolean[] __isset_vector = new boolean[1];

  public SearchAllArgs() {
  }

  public SearchAllArgs(
      ServiceDescription sd,
      List<String> explorerIds,
      boolean accountOnly)
  {
    this();
    this.sd = sd;
    this.explorerIds = explorerIds;
    this.accountOnly = accountOnly;
    // The flag is set even when accountOnly is false, so write then sends an explicit false
    // instead of leaving the field out.
    this.__isset_vector[__ACCOUNTONLY_ISSET_ID] = true;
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
        case 1: // SD
          if (__field.type == TType.STRUCT) {
            this.sd = new ServiceDescription();
            this.sd.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2: // EXPLORER_IDS
          if (__field.type == TType.LIST) {
            {
              TList list = iprot.readListBegin();
              // The list is presized from the count in the list header, and exactly that many
              // strings are then read; for example, a header with size 2 gives two readString
              // calls followed by readListEnd. A list that arrives replaces any earlier
              // explorerIds rather than adding to it.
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
        case 3: // ACCOUNT_ONLY
          if (__field.type == TType.BOOL) {
            this.accountOnly = iprot.readBool();
            // The flag is raised only after a boolean has actually been read, so a field 3 of
            // another type leaves both the value and the flag as they were.
            this.__isset_vector[__ACCOUNTONLY_ISSET_ID] = true;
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
    if (this.sd != null) {
      oprot.writeFieldBegin(SD_FIELD_DESC);
      this.sd.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.explorerIds != null) {
      oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
      {
        // The size is taken before iteration, and the loop must write exactly that many strings; a
        // null element would fail inside writeString.
        oprot.writeListBegin(new TList(TType.STRING, this.explorerIds.size()));
        for (String element : this.explorerIds)
        {
          oprot.writeString(element);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    // Gated on the presence flag, not on the value, so true and an explicit false are both sent,
    // while a never-set flag omits field 3.
    if (this.__isset_vector[__ACCOUNTONLY_ISSET_ID]) {
      oprot.writeFieldBegin(ACCOUNT_ONLY_FIELD_DESC);
      oprot.writeBool(this.accountOnly);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
