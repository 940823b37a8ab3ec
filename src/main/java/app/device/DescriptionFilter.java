/*
 * Holds a lookup filter made of an optional service id (field 1) and an optional Device (field 2),
 * and moves it over Thrift. Equality, hashing and ordering all treat a null field as absent: two
 * filters match only when each field is absent in both, or present and equal in both. read and
 * write each call validate, which accepts every state. write omits null fields, so absence
 * survives a round trip.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Filter for registrar lookups: a null field matches everything, so a filter with only sid set
 * matches that service on every device.
 */
public class DescriptionFilter implements TBase, Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("DescriptionFilter");
  private static final TField SID_FIELD_DESC = new TField("sid", TType.STRING, (short)1);
  private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)2);

  /**
   * Optional; null leaves the service id out of the filter and off the wire.
   */
  public String sid;
  /**
   * Optional; compared and hashed through Device's own equals, hashCode and compareTo.
   */
  public Device device;

  public DescriptionFilter() {
  }

  public DescriptionFilter(
      String sid,
      Device device)
  {
    this();
    this.sid = sid;
    this.device = device;
  }

  public String getSid() {
    return this.sid;
  }

  public Device getDevice() {
    return this.device;
  }

  @Override
  public boolean equals(Object that) {
    if (that instanceof DescriptionFilter) {
      return isEqualTo((DescriptionFilter) that);
    }
    return false;
  }

  /**
   * Null equals only null; otherwise the values must be equal.
   */
  public boolean isEqualTo(DescriptionFilter that) {
    if (that == null) {
      return false;
    }
    boolean this_present_sid = this.sid != null;
    boolean that_present_sid = that.sid != null;
    // The inner check runs only when at least one side has sid; then both must have it and the
    // strings must be equal, so null against "x" fails while null against null passes.
    if (this_present_sid || that_present_sid) {
      if (!(this_present_sid && that_present_sid && this.sid.equals(that.sid))) {
        return false;
      }
    }
    boolean this_present_device = this.device != null;
    boolean that_present_device = that.device != null;
    if (this_present_device || that_present_device) {
      if (!(this_present_device && that_present_device && this.device.equals(that.device))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each field adds its presence flag before its value, in line with isEqualTo.
    HashCodeBuilder builder = new HashCodeBuilder();
    boolean present_sid = this.sid != null;
    builder.append(present_sid);
    if (present_sid) {
      builder.append(this.sid);
    }
    boolean present_device = this.device != null;
    builder.append(present_device);
    if (present_device) {
      builder.append(this.device);
    }
    return builder.toHashCode();
  }

  @Override
  public int compareTo(Object other) {
    // Objects of different classes are ordered by class name.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }
    DescriptionFilter that = (DescriptionFilter) other;
    int lastComparison;
    // Presence is compared first, so a filter without sid orders before one with it, since false
    // compares below true; values are compared only when both are present.
    lastComparison = TBaseHelper.compareTo(this.sid != null, that.sid != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.sid != null) {
      lastComparison = TBaseHelper.compareTo(this.sid, that.sid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.device != null, that.device != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.device != null) {
      // Reached only when both devices are present, because the presence check above has already
      // returned otherwise.
      lastComparison = this.device.compareTo(that.device);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * No field is required.
   */
  public void validate() throws TException {
  }

  @Override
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
        case 1: // SID
          if (__field.type == TType.STRING) {
            // A string sid replaces any earlier value; read does not reset fields that are absent
            // from the wire, so a reused object keeps its old values for them.
            this.sid = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2: // DEVICE
          if (__field.type == TType.STRUCT) {
            this.device = new Device();
            this.device.read(iprot);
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
    // Called after the struct end, so any check added to validate would see the fully read object.
    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // Checked before anything is written, so a failure leaves no partial struct on the output.
    validate();
    oprot.writeStructBegin(STRUCT_DESC);
    if (this.sid != null) {
      oprot.writeFieldBegin(SID_FIELD_DESC);
      oprot.writeString(this.sid);
      oprot.writeFieldEnd();
    }
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("DescriptionFilter(");
    // Null fields print as the text null, e.g. DescriptionFilter(sid:null, device:null).
    sb.append("sid:");
    sb.append(this.sid);
    sb.append(", ");
    sb.append("device:");
    sb.append(this.device);
    sb.append(")");
    return sb.toString();
  }
}
