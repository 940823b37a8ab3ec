/*
 * Models a callback endpoint as four optional Thrift fields: the Device, the registrar-assigned
 * ServiceDescription, a route id and an internal endpoint string. Equality, hashing and ordering
 * walk the fields in id order (device, callbackService, commChannelId, connInfo), checking
 * presence before value for each, so a null field only matches another null. read fills fields
 * from the wire and write emits only the non-null ones. Both call validate, which imposes no
 * requirement.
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
 * A callback endpoint: a service on a device that another device calls back (status pushes,
 * registrar events). The registrar hands one out for every registered callback handler, and
 * ThriftClientWrapper connects to it through the device's route named by commChannelId.
 */
public class DeviceCallback implements TBase, Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("DeviceCallback");
  private static final TField DEVICE_FIELD_DESC = new TField("device", TType.STRUCT, (short)1);
  private static final TField CALLBACK_SERVICE_FIELD_DESC = new TField("callbackService", TType.STRUCT, (short)2);
  private static final TField COMM_CHANNEL_ID_FIELD_DESC = new TField("commChannelId", TType.STRING, (short)3);
  private static final TField CONN_INFO_FIELD_DESC = new TField("connInfo", TType.STRING, (short)4);

  /**
   * The device that hosts the callback; null is allowed and is then left off the wire.
   */
  public Device device;
  /**
   * The description the registrar assigned; its sid carries the "wlink_cb_" prefix.
   */
  public ServiceDescription callbackService;
  /**
   * Route (channel) to reach the device on, e.g. "inet"; null means the default route.
   */
  public String commChannelId;
  /**
   * Internal endpoint of the callback on its own device, as registered with the registrar.
   */
  public String connInfo;

  /**
   * Leaves all four fields null, which read then fills from the protocol.
   */
  public DeviceCallback() {
  }

  /**
   * Stores the references as given; no field is checked for null.
   */
  public DeviceCallback(
      Device device,
      ServiceDescription callbackService,
      String commChannelId,
      String connInfo)
  {
    this();
    this.device = device;
    this.callbackService = callbackService;
    this.commChannelId = commChannelId;
    this.connInfo = connInfo;
  }

  public Device getDevice() {
    return this.device;
  }

  /**
   * Only device has a setter; the other fields are changed through their public fields.
   */
  public void setDevice(Device device) {
    this.device = device;
  }

  public ServiceDescription getCallbackService() {
    return this.callbackService;
  }

  public String getCommChannelId() {
    return this.commChannelId;
  }

  public String getConnInfo() {
    return this.connInfo;
  }

  @Override
  public boolean equals(Object that) {
    // Any object of another type, and null, is unequal because instanceof fails for them.
    if (that instanceof DeviceCallback) {
      return isEqualTo((DeviceCallback) that);
    }
    return false;
  }

  /**
   * Null equals only null; otherwise the values must be equal.
   */
  public boolean isEqualTo(DeviceCallback that) {
    if (that == null) {
      return false;
    }
    // Each block below follows the same rule: skip when both sides are null, fail when just one
    // is, otherwise compare values, so two callbacks that differ only in connInfo are unequal.
    boolean this_present_device = this.device != null;
    boolean that_present_device = that.device != null;
    if (this_present_device || that_present_device) {
      if (!(this_present_device && that_present_device && this.device.equals(that.device))) {
        return false;
      }
    }
    boolean this_present_callbackService = this.callbackService != null;
    boolean that_present_callbackService = that.callbackService != null;
    if (this_present_callbackService || that_present_callbackService) {
      // ServiceDescription's equals decides this field, so its own rules carry over to callback
      // equality.
      if (!(this_present_callbackService && that_present_callbackService && this.callbackService.equals(that.callbackService))) {
        return false;
      }
    }
    boolean this_present_commChannelId = this.commChannelId != null;
    boolean that_present_commChannelId = that.commChannelId != null;
    if (this_present_commChannelId || that_present_commChannelId) {
      if (!(this_present_commChannelId && that_present_commChannelId && this.commChannelId.equals(that.commChannelId))) {
        return false;
      }
    }
    boolean this_present_connInfo = this.connInfo != null;
    boolean that_present_connInfo = that.connInfo != null;
    if (this_present_connInfo || that_present_connInfo) {
      if (!(this_present_connInfo && that_present_connInfo && this.connInfo.equals(that.connInfo))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each field adds its presence flag before its value, in line with isEqualTo.
    HashCodeBuilder builder = new HashCodeBuilder();
    // Equal callbacks yield equal hashes only while Device and ServiceDescription hash
    // consistently with their own equals, since their hashes are appended directly.
    boolean present_device = this.device != null;
    builder.append(present_device);
    if (present_device) {
      builder.append(this.device);
    }
    boolean present_callbackService = this.callbackService != null;
    builder.append(present_callbackService);
    if (present_callbackService) {
      builder.append(this.callbackService);
    }
    boolean present_commChannelId = this.commChannelId != null;
    builder.append(present_commChannelId);
    if (present_commChannelId) {
      builder.append(this.commChannelId);
    }
    boolean present_connInfo = this.connInfo != null;
    builder.append(present_connInfo);
    if (present_connInfo) {
      builder.append(this.connInfo);
    }
    return builder.toHashCode();
  }

  @Override
  public int compareTo(Object other) {
    // Objects of different classes are ordered by class name.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }
    DeviceCallback that = (DeviceCallback) other;
    int lastComparison;
    // Ordering is lexicographic over the fields in id order: device decides first, and later
    // fields matter only when all earlier ones tie; a callback lacking device sorts before one
    // that has it.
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
    lastComparison = TBaseHelper.compareTo(this.callbackService != null, that.callbackService != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.callbackService != null) {
      lastComparison = this.callbackService.compareTo(that.callbackService);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.commChannelId != null, that.commChannelId != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.commChannelId != null) {
      // Strings compare lexicographically, so "inet" sorts before "local" when everything before
      // ties.
      lastComparison = TBaseHelper.compareTo(this.commChannelId, that.commChannelId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.connInfo != null, that.connInfo != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.connInfo != null) {
      lastComparison = TBaseHelper.compareTo(this.connInfo, that.connInfo);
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
            // A struct-typed field 1 yields a newly allocated Device that parses itself from the
            // same protocol.
            this.device = new Device();
            this.device.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2: // CALLBACK_SERVICE
          if (__field.type == TType.STRUCT) {
            this.callbackService = new ServiceDescription();
            this.callbackService.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        // commChannelId and connInfo both arrive as plain strings; a wire value of another type is
        // skipped and the field keeps whatever it held before.
        case 3: // COMM_CHANNEL_ID
          if (__field.type == TType.STRING) {
            this.commChannelId = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 4: // CONN_INFO
          if (__field.type == TType.STRING) {
            this.connInfo = iprot.readString();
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
    // validate runs after the struct is closed; it accepts every state, so a reply lacking all
    // four fields still reads without error.
    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // Called before the struct begins, so a stricter validate would reject without writing partial
    // output.
    validate();
    oprot.writeStructBegin(STRUCT_DESC);
    // Fields are written in id order and only when non-null, so a callback with just device set
    // produces one field and then the stop marker.
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    // The nested description is written by its own write, including its own stop marker.
    if (this.callbackService != null) {
      oprot.writeFieldBegin(CALLBACK_SERVICE_FIELD_DESC);
      this.callbackService.write(oprot);
      oprot.writeFieldEnd();
    }
    // A null commChannelId is left off the wire, so the reader also sees null for it.
    if (this.commChannelId != null) {
      oprot.writeFieldBegin(COMM_CHANNEL_ID_FIELD_DESC);
      oprot.writeString(this.commChannelId);
      oprot.writeFieldEnd();
    }
    // connInfo travels with the struct when set, so a receiver also gets the endpoint string.
    if (this.connInfo != null) {
      oprot.writeFieldBegin(CONN_INFO_FIELD_DESC);
      oprot.writeString(this.connInfo);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Nested structs appear through their own toString, and null fields as null.
    StringBuilder sb = new StringBuilder("DeviceCallback(");
    sb.append("device:");
    sb.append(this.device);
    sb.append(", ");
    sb.append("callbackService:");
    sb.append(this.callbackService);
    sb.append(", ");
    sb.append("commChannelId:");
    sb.append(this.commChannelId);
    sb.append(", ");
    sb.append("connInfo:");
    sb.append(this.connInfo);
    sb.append(")");
    return sb.toString();
  }
}
