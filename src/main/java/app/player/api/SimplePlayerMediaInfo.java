/*
 * Describes a media item as three optional strings, source, metadata and extra, under field ids 1
 * to 3, and moves them through a Thrift protocol. read fills a field only when its id arrives with
 * string type and skips every other field. write sends only the non-null fields, in id order,
 * before the stop marker, and both methods run validate, which checks nothing. equals, compareTo
 * and toString walk the same three fields in the same order and treat null as absent.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class SimplePlayerMediaInfo implements TBase, Serializable {
  
  private static final TField SOURCE_FIELD_DESC = new TField("source", TType.STRING, (short)1);
  private static final TField METADATA_FIELD_DESC = new TField("metadata", TType.STRING, (short)2);
  private static final TField EXTRA_FIELD_DESC = new TField("extra", TType.STRING, (short)3);
  
  public String source;
  public String metadata;
  public String extra;
  
  public SimplePlayerMediaInfo() {
  }
  
  public SimplePlayerMediaInfo(
    String source,
    String metadata,
    String extra)
  {
    this();
    this.source = source;
    this.metadata = metadata;
    this.extra = extra;
  }
  
  public String getExtra() {
    return this.extra;
  }

  /**
   * Compares the fields in id order and stops at the first mismatch. For each field, two nulls
   * match, exactly one null is a mismatch, and otherwise String.equals decides. Example: (a, null,
   * x) against (a, null, y) passes source and metadata and fails on extra.
   */
  public boolean deepEquals(SimplePlayerMediaInfo other) {
    if (other == null) {
      return false;
    }
    
    int this_present_source = this.source != null ? 1 : 0;
    int other_present_source = other.source != null ? 1 : 0;
    if ((this_present_source != 0) || (other_present_source != 0)) {
      if (! ((this_present_source != 0) && (other_present_source != 0))) {
        return false;
      }
      if (!this.source.equals(other.source)) {
        return false;
      }
    }
    
    int this_present_metadata = this.metadata != null ? 1 : 0;
    int other_present_metadata = other.metadata != null ? 1 : 0;
    if ((this_present_metadata != 0) || (other_present_metadata != 0)) {
      if (! ((this_present_metadata != 0) && (other_present_metadata != 0))) {
        return false;
      }
      if (!this.metadata.equals(other.metadata)) {
        return false;
      }
    }
    
    int this_present_extra = this.extra != null ? 1 : 0;
    int other_present_extra = other.extra != null ? 1 : 0;
    if ((this_present_extra != 0) || (other_present_extra != 0)) {
      if (! ((this_present_extra != 0) && (other_present_extra != 0))) {
        return false;
      }
      if (!this.extra.equals(other.extra)) {
        return false;
      }
    }
    
    return true;
  }

  public String getMetadata() {
    return this.metadata;
  }

  public String getSource() {
    return this.source;
  }

  /**
   * A different class is ordered by class name. Otherwise source is compared, then metadata, then
   * extra: an absent value sorts before a present one, and two present strings compare
   * lexicographically. Example: (null, m, e) sorts before (s, null, null), because source already
   * decides and the later fields are never examined.
   */
  public int compareTo(Object otherObject) {
    if (!SimplePlayerMediaInfo.class.equals(otherObject.getClass())) {
      return SimplePlayerMediaInfo.class.getName().compareTo(otherObject.getClass().getName());
    }

    SimplePlayerMediaInfo other = (SimplePlayerMediaInfo) otherObject;
    int lastComparison = 0;
    
    lastComparison = TBaseHelper.compareTo(this.source != null, other.source != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.source != null) {
      lastComparison = TBaseHelper.compareTo(this.source, other.source);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.metadata != null, other.metadata != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.metadata != null) {
      lastComparison = TBaseHelper.compareTo(this.metadata, other.metadata);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.extra != null, other.extra != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.extra != null) {
      lastComparison = TBaseHelper.compareTo(this.extra, other.extra);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public    void validate() throws TException {
  }

  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof SimplePlayerMediaInfo) {
      return this.deepEquals((SimplePlayerMediaInfo)that);
    }
    return false;
  }

  /**
   * A constant hash stays consistent with equals, since any two equal instances get the same
   * value.
   */
  public int hashCode() {
    return 0;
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
          // A field that arrives with any type other than string is skipped and leaves the current
          // value untouched, so an instance that is read again keeps what it already held.
          if (fld.type == TType.STRING) {
            source = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, fld.type);
          }
          break;
        case 2:
          if (fld.type == TType.STRING) {
            metadata = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, fld.type);
          }
          break;
        case 3:
          if (fld.type == TType.STRING) {
            extra = iprot.readString();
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
    validate();
  }

  /**
   * Every field is printed, with absent ones shown as null. For example:
   * SimplePlayerMediaInfo(source:a, metadata:null, extra:x).
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("SimplePlayerMediaInfo(");
    sb.append("source:");
    if (this.source == null) {
      sb.append("null");
    } else {
      sb.append(this.source);
    }
    sb.append(", ");
    sb.append("metadata:");
    if (this.metadata == null) {
      sb.append("null");
    } else {
      sb.append(this.metadata);
    }
    sb.append(", ");
    sb.append("extra:");
    if (this.extra == null) {
      sb.append("null");
    } else {
      sb.append(this.extra);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * validate runs before any bytes are written. Null fields are omitted rather than sent empty, so
   * the reader leaves its own copies null.
   */
  public    void write(TProtocol oprot) throws TException {
    validate();
    TStruct struct = new TStruct("SimplePlayerMediaInfo");
    oprot.writeStructBegin(struct);
    
    if (this.source != null) {
      oprot.writeFieldBegin(SOURCE_FIELD_DESC);
      oprot.writeString(this.source);
      oprot.writeFieldEnd();
    }
    if (this.metadata != null) {
      oprot.writeFieldBegin(METADATA_FIELD_DESC);
      oprot.writeString(this.metadata);
      oprot.writeFieldEnd();
    }
    if (this.extra != null) {
      oprot.writeFieldBegin(EXTRA_FIELD_DESC);
      oprot.writeString(this.extra);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
