/*
 * Holds a connection request as a Thrift struct with a destination Device, a source Device, a
 * string hash of the source's services and an int version, and moves it to and from a TProtocol.
 * read and write both walk field ids 1 to 4. For the object fields, null means absent; the int
 * version's presence is tracked separately in __isset_vector, which only its setter and read mark.
 * matches backs equals, and hashCode mixes in the same presence flags and values, so equal objects
 * get equal hashes. compareTo gives its own field-by-field ordering.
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
 * Contains the two devices that are to be connected, and a hash of
 * the source devices services.
 */
public class ConnectionInfo implements TBase, Serializable {
  /**
   * Struct name passed to writeStructBegin at the start of every write.
   */
  private static final TStruct STRUCT_DESC = new TStruct("ConnectionInfo");

  /**
   * Slot in __isset_vector that records whether connectionInfoVersion was assigned.
   */
  private static final int CONNECTION_INFO_VERSION_ISSET_ID = 0;
  /**
   * Each descriptor gives the field's id and wire type; read accepts a field only when both its id
   * and its type match one of these.
   */
  private static final TField DESTINATION_FIELD_DESC = new TField("destination", TType.STRUCT, (short)1);
  private static final TField SOURCE_FIELD_DESC = new TField("source", TType.STRUCT, (short)2);
  private static final TField SOURCE_SERVICES_HASH_FIELD_DESC = new TField("sourceServicesHash", TType.STRING, (short)3);
  private static final TField CONNECTION_INFO_VERSION_FIELD_DESC = new TField("connectionInfoVersion", TType.I32, (short)4);

  /**
   * Public and settable directly, so null is the only marker of absence for the three object
   * fields.
   */
  public Device destination;
  public Device source;
  public String sourceServicesHash;
  /**
   * A primitive cannot be null, so its default of 0 looks the same as an explicit 0 unless you
   * check __isset_vector.
   */
  public int connectionInfoVersion;

  private boolean[] __isset_vector = new boolean[1];

  public ConnectionInfo() {
  }

  public int getConnectionInfoVersion() {
    return this.connectionInfoVersion;
  }

  public void setConnectionInfoVersion(int connectionInfoVersion) {
    this.connectionInfoVersion = connectionInfoVersion;
    // Marks the version as explicitly set, which compareTo consults before it compares values.
    __isset_vector[0] = true;
  }

  public void setDestination(Device destination) {
    this.destination = destination;
  }

  public void setSourceServicesHash(String sourceServicesHash) {
    this.sourceServicesHash = sourceServicesHash;
  }

  /**
   * Field-by-field equality where two nulls count as equal and a single null makes the result
   * false; the fields are checked in declaration order and the first difference returns.
   */
  public boolean matches(ConnectionInfo that) {
    if (that == null)
      return false;

    boolean this_present_destination = true && (this.destination != null);
    boolean that_present_destination = true && (that.destination != null);
    if (this_present_destination || that_present_destination) {
      if (!(this_present_destination && that_present_destination))
        return false;
      // Device equality is delegated to Device.isEqualTo rather than equals.
      if (!this.destination.isEqualTo(that.destination))
        return false;
    }

    boolean this_present_source = true && (this.source != null);
    boolean that_present_source = true && (that.source != null);
    if (this_present_source || that_present_source) {
      if (!(this_present_source && that_present_source))
        return false;
      if (!this.source.isEqualTo(that.source))
        return false;
    }

    boolean this_present_sourceServicesHash = true && (this.sourceServicesHash != null);
    boolean that_present_sourceServicesHash = true && (that.sourceServicesHash != null);
    if (this_present_sourceServicesHash || that_present_sourceServicesHash) {
      if (!(this_present_sourceServicesHash && that_present_sourceServicesHash))
        return false;
      // Plain case-sensitive String comparison of the two hashes.
      if (!this.sourceServicesHash.equals(that.sourceServicesHash))
        return false;
    }

    // Presence is forced true, so the version is compared even when neither side set it. For
    // example, an object given setConnectionInfoVersion(0) matches one that never set it, because
    // both hold 0.
    boolean this_present_connectionInfoVersion = true;
    boolean that_present_connectionInfoVersion = true;
    if (this_present_connectionInfoVersion || that_present_connectionInfoVersion) {
      if (!(this_present_connectionInfoVersion && that_present_connectionInfoVersion))
        return false;
      if (this.connectionInfoVersion != that.connectionInfoVersion)
        return false;
    }

    return true;
  }

  public Device getDestination() {
    return this.destination;
  }

  public void setSource(Device source) {
    this.source = source;
  }

  public Device getSource() {
    return this.source;
  }

  public String getSourceServicesHash() {
    return this.sourceServicesHash;
  }

  /**
   * Reads fields until the STOP marker. A repeated field id overwrites the earlier value, and a
   * field that never arrives keeps whatever this object held before.
   */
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
        case 1: // DESTINATION
          // A known id with an unexpected wire type is skipped, not rejected, so the field keeps
          // its prior value.
          if (__field.type == TType.STRUCT) {
            this.destination = new Device();
            this.destination.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2: // SOURCE
          if (__field.type == TType.STRUCT) {
            this.source = new Device();
            this.source.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 3: // SOURCE_SERVICES_HASH
          if (__field.type == TType.STRING) {
            this.sourceServicesHash = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 4: // CONNECTION_INFO_VERSION
          if (__field.type == TType.I32) {
            this.connectionInfoVersion = iprot.readI32();
            // Only a version read with type I32 marks the field as set; a skipped mismatch leaves
            // the flag as it was.
            __isset_vector[0] = true;
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        // Unknown ids are consumed and discarded, so a stream with extra fields still decodes.
        default:
          TProtocolUtil.skip(iprot, __field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    // validate runs only after the whole struct has been consumed; its body has no checks, so any
    // combination of fields is accepted.
    validate();
  }

  /**
   * validate runs before any bytes go out, so a failing check would leave the stream untouched.
   */
  @Override
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // Null object fields are left out of the output entirely, and a reader will then keep its
    // prior value for them.
    if (this.destination != null) {
      oprot.writeFieldBegin(DESTINATION_FIELD_DESC);
      this.destination.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.source != null) {
      oprot.writeFieldBegin(SOURCE_FIELD_DESC);
      this.source.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.sourceServicesHash != null) {
      oprot.writeFieldBegin(SOURCE_SERVICES_HASH_FIELD_DESC);
      oprot.writeString(this.sourceServicesHash);
      oprot.writeFieldEnd();
    }
    // The version is written whether or not it was set, so an object that never set it sends 0,
    // and the reader then marks the version as set.
    oprot.writeFieldBegin(CONNECTION_INFO_VERSION_FIELD_DESC);
    oprot.writeI32(this.connectionInfoVersion);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Nested Devices are rendered through their own toString; nulls print as the word null.
    StringBuffer __sb = new StringBuffer("ConnectionInfo(");
    __sb.append("destination:");
    if (this.destination == null) {
      __sb.append("null");
    } else {
      __sb.append(this.destination);
    }
    __sb.append(", ");
    __sb.append("source:");
    if (this.source == null) {
      __sb.append("null");
    } else {
      __sb.append(this.source);
    }
    __sb.append(", ");
    __sb.append("sourceServicesHash:");
    if (this.sourceServicesHash == null) {
      __sb.append("null");
    } else {
      __sb.append(this.sourceServicesHash);
    }
    __sb.append(", ");
    __sb.append("connectionInfoVersion:");
    __sb.append(this.connectionInfoVersion);
    __sb.append(")");
    return __sb.toString();
  }

  /**
   * Hook called by both read and write; any check added here becomes a precondition for
   * serialization in both directions.
   */
  public void validate() throws TException {
  }

  /**
   * Any non-ConnectionInfo argument, null included, yields false; otherwise the comparison is
   * delegated to matches.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof ConnectionInfo)
      return this.matches((ConnectionInfo)that);
    return false;
  }

  @Override
  public int hashCode() {
    // Each field's presence flag is appended before its value, matching the null rules in matches.
    // The version is always appended, so equal objects get equal hashes.
    HashCodeBuilder builder = new HashCodeBuilder();

    boolean present_destination = true && (this.destination != null);
    builder.append(present_destination);
    if (present_destination)
      builder.append(this.destination);

    boolean present_source = true && (this.source != null);
    builder.append(present_source);
    if (present_source)
      builder.append(this.source);

    boolean present_sourceServicesHash = true && (this.sourceServicesHash != null);
    builder.append(present_sourceServicesHash);
    if (present_sourceServicesHash)
      builder.append(this.sourceServicesHash);

    boolean present_connectionInfoVersion = true;
    builder.append(present_connectionInfoVersion);
    if (present_connectionInfoVersion)
      builder.append(this.connectionInfoVersion);

    return builder.toHashCode();
  }

  /**
   * Orders by destination, then source, then hash, then version. At each step the presence flags
   * are compared first, and a missing field sorts before a present one; the values are compared
   * only when both are present. Objects of a different class are ordered by comparing class names.
   */
  @Override
  public int compareTo(Object other) {
    if (!ConnectionInfo.class.equals(other.getClass())) {
      return ConnectionInfo.class.getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    ConnectionInfo typedOther = (ConnectionInfo)other;

    lastComparison = TBaseHelper.compareTo(this.destination != null, typedOther.destination != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.destination != null) {
      lastComparison = this.destination.compareTo(typedOther.destination);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.source != null, typedOther.source != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.source != null) {
      lastComparison = this.source.compareTo(typedOther.source);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.sourceServicesHash != null, typedOther.sourceServicesHash != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.sourceServicesHash != null) {
      lastComparison = TBaseHelper.compareTo(this.sourceServicesHash, typedOther.sourceServicesHash);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // The version's order rests on the explicit-set flag, not on the value being 0. If the flags
    // are equal and both are set, the two ints are compared numerically.
    lastComparison = TBaseHelper.compareTo(__isset_vector[0], typedOther.__isset_vector[0]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (__isset_vector[0]) {
      lastComparison = TBaseHelper.compareTo(this.connectionInfoVersion, typedOther.connectionInfoVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

}
