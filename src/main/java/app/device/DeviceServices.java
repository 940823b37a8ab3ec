/*
 * Pairs a Device with a list of ServiceDescription values and carries them over Thrift as fields 1
 * and 2. Both fields are optional: equality, hashing and ordering compare presence before value,
 * and write leaves a null field out. read builds the list element by element, with each
 * ServiceDescription parsing its own nested struct. write emits the list as a typed struct list in
 * iteration order.
 */
package app.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * A device together with the services it offers.
 */
public class DeviceServices implements TBase, Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("DeviceServices");
  private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)1);
  private static final TField SERVICES_FIELD_DESC = new TField("services", TType.LIST, (short)2);

  /**
   * Null means the device is absent; compared through Device's own equals and compareTo.
   */
  public Device device;
  /**
   * List order matters: equality uses List.equals, so the same services in a different order make
   * two values unequal, and an empty list is distinct from null.
   */
  public List<ServiceDescription> services;

  /**
   * Only a no-argument constructor exists; callers fill the public fields directly or through
   * read.
   */
  public DeviceServices() {
  }

  @Override
  public boolean equals(Object that) {
    if (that instanceof DeviceServices) {
      return isEqualTo((DeviceServices) that);
    }
    return false;
  }

  /**
   * Null equals only null; otherwise the values must be equal.
   */
  public boolean isEqualTo(DeviceServices that) {
    if (that == null) {
      return false;
    }
    boolean this_present_device = this.device != null;
    boolean that_present_device = that.device != null;
    if (this_present_device || that_present_device) {
      if (!(this_present_device && that_present_device && this.device.equals(that.device))) {
        return false;
      }
    }
    boolean this_present_services = this.services != null;
    boolean that_present_services = that.services != null;
    if (this_present_services || that_present_services) {
      // List.equals compares element by element with ServiceDescription.equals and requires equal
      // sizes.
      if (!(this_present_services && that_present_services && this.services.equals(that.services))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each field adds its presence flag before its value, in line with isEqualTo.
    HashCodeBuilder builder = new HashCodeBuilder();
    boolean present_device = this.device != null;
    builder.append(present_device);
    if (present_device) {
      builder.append(this.device);
    }
    boolean present_services = this.services != null;
    builder.append(present_services);
    if (present_services) {
      // The list's hash combines its elements' hashes in order, so a reordered list usually hashes
      // differently.
      builder.append(this.services);
    }
    return builder.toHashCode();
  }

  @Override
  public int compareTo(Object other) {
    // Objects of different classes are ordered by class name.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }
    DeviceServices that = (DeviceServices) other;
    int lastComparison;
    lastComparison = TBaseHelper.compareTo(this.device != null, that.device != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.device != null) {
      lastComparison = this.device.compareTo(that.device);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.services != null, that.services != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.services != null) {
      // Reached only when both lists are present; TBaseHelper compares them, which needs the
      // ServiceDescription elements to be comparable with each other.
      lastComparison = TBaseHelper.compareTo(this.services, that.services);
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
        case 1: // DEVICE
          if (__field.type == TType.STRUCT) {
            this.device = new Device();
            this.device.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2: // SERVICES
          if (__field.type == TType.LIST) {
            {
              // The header gives element type and count, and the loop reads exactly that many
              // nested structs, e.g. size 2 gives two ServiceDescription reads.
              TList list = iprot.readListBegin();
              this.services = new ArrayList<ServiceDescription>(list.size);
              for (int i = 0; i < list.size; ++i)
              {
                // Each element is a new object filled by its own read, so elements never share
                // state with earlier reads.
                ServiceDescription element = new ServiceDescription();
                element.read(iprot);
                this.services.add(element);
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
    // validate accepts every state, so a missing device or list is not an error.
    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    validate();
    oprot.writeStructBegin(STRUCT_DESC);
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.services != null) {
      oprot.writeFieldBegin(SERVICES_FIELD_DESC);
      {
        // The element count is taken from size() before the loop, so the list must not be modified
        // while it is written.
        oprot.writeListBegin(new TList(TType.STRUCT, this.services.size()));
        for (ServiceDescription element : this.services)
        {
          // Elements are written in iteration order, which read restores as list order.
          element.write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("DeviceServices(");
    sb.append("device:");
    sb.append(this.device);
    sb.append(", ");
    sb.append("services:");
    // The list prints through List.toString, with each element rendered by its own toString.
    sb.append(this.services);
    sb.append(")");
    return sb.toString();
  }
}
