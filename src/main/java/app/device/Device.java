/*
 * Device holds one device record (name, identifier, type, nested extended info, a string-keyed map
 * of Route values, hints, an id and a protocol version) and moves it to and from a Thrift
 * TProtocol. read consumes fields by numeric id until a stop marker, and write emits them in id
 * order followed by a stop. Object fields count as present when non-null, while the two int fields
 * keep presence in a boolean vector. Equality, hashing, ordering, toString and write all consult
 * that vector for extProtocolVersion. The copy constructor deep-copies the nested ExtendedInfo and
 * every Route so that a copy can be changed independently.
 */
package app.device;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class Device implements TBase, Serializable {
    /**
     * Presence flags for the two int fields, which cannot be null: index 0 is deviceType and index
     * 1 is extProtocolVersion. Without them, an unset version and a version of 0 would look the
     * same.
     */
    private boolean[] __isset_vector = new boolean[2];
    /**
     * Named indexes into __isset_vector; the methods below use the literals 0 and 1, which match
     * these.
     */
    private static final int __DEVICETYPE_ISSET_ID = 0;
    private static final int __EXTPROTOCOLVERSION_ISSET_ID = 1;
    /**
     * Each descriptor pairs a field name with its Thrift wire type code and field id. write emits
     * these, and read's switch matches the same ids and type codes.
     */
    private static final TField ACCOUNT_HINT_FIELD_DESC = new TField("accountHint", (byte) 11, (short) 6);
    private static final TField CDS_ID_FIELD_DESC = new TField("cdsId", (byte) 11, (short) 8);
    private static final TField DEVICE_TYPE_FIELD_DESC = new TField("deviceType", (byte) 8, (short) 3);
    private static final TField EXT_PROTOCOL_VERSION_FIELD_DESC = new TField("extProtocolVersion", (byte) 8, (short) 9);
    private static final TField EX_INFO_FIELD_DESC = new TField("exInfo", (byte) 12, (short) 4);
    private static final TField FAMILY_HINT_FIELD_DESC = new TField("familyHint", (byte) 11, (short) 7);
    private static final TField FRIENDLY_NAME_FIELD_DESC = new TField("friendlyName", (byte) 11, (short) 1);
    private static final TField ROUTES_FIELD_DESC = new TField("routes", (byte) 13, (short) 5);
    private static final TField UUID_FIELD_DESC = new TField("uuid", (byte) 11, (short) 2);
    public String accountHint;
    public String cdsId;
    public int deviceType;
    public int extProtocolVersion;
    public ExtendedInfo exInfo;
    public String familyHint;
    public String friendlyName;
    /**
     * Keyed by the string putRoute calls channel. It is null until putRoute, setRoutes or read
     * creates it.
     */
    public Map<String, Route> routes;
    public String uuid;

    /**
     * Leaves every reference null, both ints at 0 and both presence flags false; read starts from
     * this state.
     */
    public Device() {
    }

    /**
     * Only deviceType's flag is raised here, so extProtocolVersion stays absent until
     * setExtProtocolVersion or read sets it.
     */
    public Device(String name, String deviceUuid, int type) {
        this();
        this.friendlyName = name;
        this.uuid = deviceUuid;
        this.deviceType = type;
        this.__isset_vector[0] = true;
    }

    /**
     * Strings are shared because they are immutable, but exInfo and each Route are rebuilt through
     * their own copy constructors so that edits to the copy do not reach the source.
     */
    public Device(Device device) {
        // Copies the source's presence flags first, so the int fields below keep the same set or
        // unset state as the source.
        System.arraycopy(device.__isset_vector, 0, this.__isset_vector, 0, device.__isset_vector.length);
        if (device.friendlyName != null) {
            this.friendlyName = device.friendlyName;
        }
        if (device.uuid != null) {
            this.uuid = device.uuid;
        }
        this.deviceType = device.deviceType;
        if (device.exInfo != null) {
            this.exInfo = new ExtendedInfo(device.exInfo);
        }
        if (device.routes != null) {
            // A fresh HashMap is built even if the source held another Map type; keys are shared
            // and each value is copied.
            HashMap<String, Route> hashMap = new HashMap<>();
            for (Map.Entry<String, Route> entry : device.routes.entrySet()) {
                hashMap.put(entry.getKey(), new Route(entry.getValue()));
            }
            this.routes = hashMap;
        }
        if (device.accountHint != null) {
            this.accountHint = device.accountHint;
        }
        if (device.familyHint != null) {
            this.familyHint = device.familyHint;
        }
        if (device.cdsId != null) {
            this.cdsId = device.cdsId;
        }
        this.extProtocolVersion = device.extProtocolVersion;
    }

    /**
     * Returns a deep copy through the copy constructor, with the same rules for nested objects.
     */
    public Device copy() {
        return new Device(this);
    }

    public void setDeviceType(int type) {
        this.deviceType = type;
        // Raising flag 0 is what makes compareTo weigh the type value.
        this.__isset_vector[0] = true;
    }

    public void setExInfo(ExtendedInfo extendedInfo) {
        this.exInfo = extendedInfo;
    }

    public void setAccountHint(String hint) {
        this.accountHint = hint;
    }

    /**
     * Creates the map on first use, and a later put with the same channel replaces that channel's
     * Route.
     */
    public void putRoute(String channel, Route route) {
        this.routes = this.routes == null ? new HashMap<String, Route>() : this.routes;
        this.routes.put(channel, route);
    }

    /**
     * Stores the caller's map itself, so later changes made through the caller's reference show up
     * here; passing null makes routes absent.
     */
    public void setRoutes(Map<String, Route> map) {
        this.routes = map;
    }

    /**
     * Compares fields in wire-id order and returns false at the first mismatch. A reference field
     * matches when both sides are null or both are non-null and equal. deviceType is compared by
     * value alone. extProtocolVersion matches only when both flags are clear, or both are set with
     * equal values. For example, a version explicitly set to 0 does not equal an unset version
     * whose value is also 0.
     */
    public boolean isEqualTo(Device device) {
        if (device == null) {
            return false;
        }
        boolean thisPresent = this.friendlyName != null;
        boolean otherPresent = device.friendlyName != null;
        if (thisPresent || otherPresent) {
            if (!(thisPresent && otherPresent && this.friendlyName.equals(device.friendlyName))) {
                return false;
            }
        }
        thisPresent = this.uuid != null;
        otherPresent = device.uuid != null;
        if (thisPresent || otherPresent) {
            if (!(thisPresent && otherPresent && this.uuid.equals(device.uuid))) {
                return false;
            }
        }
        if (this.deviceType != device.deviceType) {
            return false;
        }
        thisPresent = this.exInfo != null;
        otherPresent = device.exInfo != null;
        if (thisPresent || otherPresent) {
            if (!(thisPresent && otherPresent && this.exInfo.isEqualTo(device.exInfo))) {
                return false;
            }
        }
        thisPresent = this.routes != null;
        otherPresent = device.routes != null;
        if (thisPresent || otherPresent) {
            // Map.equals compares the entries, so the result depends on Route's own equals for the
            // values.
            if (!(thisPresent && otherPresent && this.routes.equals(device.routes))) {
                return false;
            }
        }
        thisPresent = this.accountHint != null;
        otherPresent = device.accountHint != null;
        if (thisPresent || otherPresent) {
            if (!(thisPresent && otherPresent && this.accountHint.equals(device.accountHint))) {
                return false;
            }
        }
        thisPresent = this.familyHint != null;
        otherPresent = device.familyHint != null;
        if (thisPresent || otherPresent) {
            if (!(thisPresent && otherPresent && this.familyHint.equals(device.familyHint))) {
                return false;
            }
        }
        thisPresent = this.cdsId != null;
        otherPresent = device.cdsId != null;
        if (thisPresent || otherPresent) {
            if (!(thisPresent && otherPresent && this.cdsId.equals(device.cdsId))) {
                return false;
            }
        }
        // The version check is last, so its outcome is returned directly instead of falling
        // through.
        boolean thisVersionSet = this.__isset_vector[1];
        boolean otherVersionSet = device.__isset_vector[1];
        if (!thisVersionSet && !otherVersionSet) {
            return true;
        }
        if (thisVersionSet && otherVersionSet && this.extProtocolVersion == device.extProtocolVersion) {
            return true;
        }
        return false;
    }

    public String getAccountHint() {
        return this.accountHint;
    }

    public void setExtProtocolVersion(int version) {
        this.extProtocolVersion = version;
        // Raising flag 1 makes write, toString, hashCode and the comparisons include the version.
        this.__isset_vector[1] = true;
    }

    public void setCdsId(String id) {
        this.cdsId = id;
    }

    public String getCdsId() {
        return this.cdsId;
    }

    public void setFamilyHint(String hint) {
        this.familyHint = hint;
    }

    /**
     * Orders objects of another class by class name. For two Devices it orders by each field in id
     * order: first by presence, where TBaseHelper ranks false below true so an absent field sorts
     * first, then by value when this side's field is present. For example, a null friendlyName
     * against "a" returns a negative result before uuid is looked at.
     */
    @Override
    public int compareTo(Object obj) {
        // A null obj throws NullPointerException here, because getClass is called on it.
        if (getClass().equals(obj.getClass())) {
            int comparison;
            Device device = (Device) obj;
            int lastComparison = TBaseHelper.compareTo(this.friendlyName != null, device.friendlyName != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.friendlyName != null) {
                lastComparison = TBaseHelper.compareTo(this.friendlyName, device.friendlyName);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = TBaseHelper.compareTo(this.uuid != null, device.uuid != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.uuid != null) {
                lastComparison = TBaseHelper.compareTo(this.uuid, device.uuid);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            // deviceType takes part through its flag at index 0, and its value is compared only
            // when this side's flag is set.
            lastComparison = TBaseHelper.compareTo(this.__isset_vector[0], device.__isset_vector[0]);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.__isset_vector[0]) {
                lastComparison = TBaseHelper.compareTo(this.deviceType, device.deviceType);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            comparison = TBaseHelper.compareTo(this.exInfo != null, device.exInfo != null);
            if (comparison != 0) {
                return comparison;
            }
            if (this.exInfo != null) {
                // Nested ordering is delegated to ExtendedInfo's compareTo.
                comparison = this.exInfo.compareTo(device.exInfo);
                if (comparison != 0) {
                    return comparison;
                }
            }
            comparison = TBaseHelper.compareTo(this.routes != null, device.routes != null);
            if (comparison != 0) {
                return comparison;
            }
            if (this.routes != null) {
                comparison = TBaseHelper.compareTo(this.routes, device.routes);
                if (comparison != 0) {
                    return comparison;
                }
            }
            comparison = TBaseHelper.compareTo(this.accountHint != null, device.accountHint != null);
            if (comparison != 0) {
                return comparison;
            }
            if (this.accountHint != null) {
                comparison = TBaseHelper.compareTo(this.accountHint, device.accountHint);
                if (comparison != 0) {
                    return comparison;
                }
            }
            comparison = TBaseHelper.compareTo(this.familyHint != null, device.familyHint != null);
            if (comparison != 0) {
                return comparison;
            }
            if (this.familyHint != null) {
                comparison = TBaseHelper.compareTo(this.familyHint, device.familyHint);
                if (comparison != 0) {
                    return comparison;
                }
            }
            comparison = TBaseHelper.compareTo(this.cdsId != null, device.cdsId != null);
            if (comparison != 0) {
                return comparison;
            }
            if (this.cdsId != null) {
                comparison = TBaseHelper.compareTo(this.cdsId, device.cdsId);
                if (comparison != 0) {
                    return comparison;
                }
            }
            // The version is ordered like the reference fields, with its flag standing in for
            // non-null.
            comparison = TBaseHelper.compareTo(this.__isset_vector[1], device.__isset_vector[1]);
            if (comparison != 0) {
                return comparison;
            }
            if (this.__isset_vector[1]) {
                comparison = TBaseHelper.compareTo(this.extProtocolVersion, device.extProtocolVersion);
                if (comparison != 0) {
                    return comparison;
                }
            }
            return 0;
        }
        // Ranks different classes by comparing their fully qualified names as strings.
        return getClass().getName().compareTo(obj.getClass().getName());
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setFriendlyName(String name) {
        this.friendlyName = name;
    }

    public ExtendedInfo getExInfo() {
        return this.exInfo;
    }

    public void setUuid(String deviceUuid) {
        this.uuid = deviceUuid;
    }

    /**
     * Delegates to isEqualTo, so instances of any subclass of Device can compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Device) {
            return isEqualTo((Device) obj);
        }
        return false;
    }

    public int getExtProtocolVersion() {
        return this.extProtocolVersion;
    }

    public String getFamilyHint() {
        return this.familyHint;
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    /**
     * Feeds each field into the builder in the same order and under the same presence rules as
     * isEqualTo: a presence boolean, then the value only when present. An unset version therefore
     * adds only false, and a set version adds true and its value.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        boolean present = this.friendlyName != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.friendlyName);
        }
        present = this.uuid != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.uuid);
        }
        // deviceType is always part of the hash
        hashCodeBuilder.append(true);
        hashCodeBuilder.append(this.deviceType);
        present = this.exInfo != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.exInfo);
        }
        present = this.routes != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.routes);
        }
        present = this.accountHint != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.accountHint);
        }
        present = this.familyHint != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.familyHint);
        }
        present = this.cdsId != null;
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.cdsId);
        }
        present = this.__isset_vector[1];
        hashCodeBuilder.append(present);
        if (present) {
            hashCodeBuilder.append(this.extProtocolVersion);
        }
        return hashCodeBuilder.toHashCode();
    }

    public Map<String, Route> getRoutes() {
        return this.routes;
    }

    /**
     * Reports 0 both for a null map and for an empty one; use hasRoutes to tell those cases apart.
     */
    public int getRoutesSize() {
        return this.routes == null ? 0 : this.routes.size();
    }

    public String getUuid() {
        return this.uuid;
    }

    public boolean hasRoutes() {
        return this.routes != null;
    }

    /**
     * Performs no checks. It runs at the end of read and the start of write, so a check placed
     * here would apply on both paths.
     */
    public void validate() throws TException {
    }

    /**
     * Reads fields until the stop marker. Fields with a known id and the expected type are stored;
     * a mismatched type or unknown id is skipped, so extra or retyped fields do not break
     * decoding. Fields missing from the input keep whatever this object held before, because
     * nothing is reset first.
     */
    @Override
    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            TField field = tProtocol.readFieldBegin();
            // Type 0 is Thrift's stop marker, which write's writeFieldStop produces; validate then
            // runs on the completed object.
            if (field.type == (byte) 0) {
                tProtocol.readStructEnd();
                validate();
                return;
            }
            TMap mapHeader;
            int i;
            String channel;
            Route route;
            switch (field.id) {
                case (short) 1:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(tProtocol, field.type);
                        break;
                    } else {
                        this.friendlyName = tProtocol.readString();
                        break;
                    }
                case (short) 2:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(tProtocol, field.type);
                        break;
                    } else {
                        this.uuid = tProtocol.readString();
                        break;
                    }
                case (short) 3:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(tProtocol, field.type);
                        break;
                    } else {
                        this.deviceType = tProtocol.readI32();
                        // Marks deviceType as present, so a type read from the wire counts as set
                        // even when its value is 0.
                        this.__isset_vector[0] = true;
                        break;
                    }
                case (short) 4:
                    if (field.type != (byte) 12) {
                        TProtocolUtil.skip(tProtocol, field.type);
                        break;
                    } else {
                        // A fresh ExtendedInfo replaces any earlier one and reads its own nested
                        // struct from the same protocol.
                        this.exInfo = new ExtendedInfo();
                        this.exInfo.read(tProtocol);
                        break;
                    }
                case (short) 5:
                    if (field.type != (byte) 13) {
                        TProtocolUtil.skip(tProtocol, field.type);
                        break;
                    } else {
                        mapHeader = tProtocol.readMapBegin();
                        // The initial capacity is twice the entry count, which keeps the map below
                        // HashMap's default 0.75 load threshold. For example, 10 entries ask for
                        // 20, which rounds up to 32 with a threshold of 24, so no rehash occurs. A
                        // repeated key on the wire overwrites the earlier entry.
                        this.routes = new HashMap<>(mapHeader.size * 2);
                        for (i = 0; i < mapHeader.size; i++) {
                            channel = tProtocol.readString();
                            route = new Route();
                            route.read(tProtocol);
                            this.routes.put(channel, route);
                        }
                        tProtocol.readMapEnd();
                        break;
                    }
                case (short) 6:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(tProtocol, field.type);
                        break;
                    } else {
                        this.accountHint = tProtocol.readString();
                        break;
                    }
                case (short) 7:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(tProtocol, field.type);
                        break;
                    } else {
                        this.familyHint = tProtocol.readString();
                        break;
                    }
                case (short) 8:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(tProtocol, field.type);
                        break;
                    } else {
                        this.cdsId = tProtocol.readString();
                        break;
                    }
                case (short) 9:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(tProtocol, field.type);
                        break;
                    } else {
                        this.extProtocolVersion = tProtocol.readI32();
                        // Marks the version present, which is what lets write and equality include
                        // it later.
                        this.__isset_vector[1] = true;
                        break;
                    }
                default:
                    // Unknown ids are skipped whole, using the field's declared type to consume
                    // the right number of bytes.
                    TProtocolUtil.skip(tProtocol, field.type);
                    break;
            }
            // Called after every field, including skipped ones, to keep the protocol positioned
            // for the next header.
            tProtocol.readFieldEnd();
        }
    }

    /**
     * Always prints friendlyName, uuid and deviceType, writing a null string as null. The
     * remaining fields appear only when non-null or, for the version, when its flag is set. For
     * example, a device with name tv, no uuid and type 3 gives Device(friendlyName:tv, uuid:null,
     * deviceType:3).
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("Device(");
        stringBuffer.append("friendlyName:");
        if (this.friendlyName == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.friendlyName);
        }
        stringBuffer.append(", ");
        stringBuffer.append("uuid:");
        if (this.uuid == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.uuid);
        }
        stringBuffer.append(", ");
        stringBuffer.append("deviceType:");
        stringBuffer.append(this.deviceType);
        if (this.exInfo != null) {
            stringBuffer.append(", ");
            stringBuffer.append("exInfo:");
            if (this.exInfo == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.exInfo);
            }
        }
        if (this.routes != null) {
            stringBuffer.append(", ");
            stringBuffer.append("routes:");
            if (this.routes == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.routes);
            }
        }
        if (this.accountHint != null) {
            stringBuffer.append(", ");
            stringBuffer.append("accountHint:");
            if (this.accountHint == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.accountHint);
            }
        }
        if (this.familyHint != null) {
            stringBuffer.append(", ");
            stringBuffer.append("familyHint:");
            if (this.familyHint == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.familyHint);
            }
        }
        if (this.cdsId != null) {
            stringBuffer.append(", ");
            stringBuffer.append("cdsId:");
            if (this.cdsId == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.cdsId);
            }
        }
        if (this.__isset_vector[1]) {
            stringBuffer.append(", ");
            stringBuffer.append("extProtocolVersion:");
            stringBuffer.append(this.extProtocolVersion);
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    /**
     * Writes fields in id order after validate has run. Null references are omitted. deviceType is
     * always written, even when its flag is clear, so an unset type goes out as 0. The version
     * goes out only when flag 1 is set.
     */
    @Override
    public void write(TProtocol tProtocol) throws TException {
        validate();
        tProtocol.writeStructBegin(new TStruct("Device"));
        if (this.friendlyName != null) {
            tProtocol.writeFieldBegin(FRIENDLY_NAME_FIELD_DESC);
            tProtocol.writeString(this.friendlyName);
            tProtocol.writeFieldEnd();
        }
        if (this.uuid != null) {
            tProtocol.writeFieldBegin(UUID_FIELD_DESC);
            tProtocol.writeString(this.uuid);
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldBegin(DEVICE_TYPE_FIELD_DESC);
        tProtocol.writeI32(this.deviceType);
        tProtocol.writeFieldEnd();
        if (this.exInfo != null && this.exInfo != null) {
            tProtocol.writeFieldBegin(EX_INFO_FIELD_DESC);
            this.exInfo.write(tProtocol);
            tProtocol.writeFieldEnd();
        }
        if (this.routes != null && this.routes != null) {
            tProtocol.writeFieldBegin(ROUTES_FIELD_DESC);
            // The map header carries the key and value type codes and the entry count taken from
            // size(). Entries follow in the map's iteration order, each a string key followed by
            // its Route struct.
            tProtocol.writeMapBegin(new TMap((byte) 11, (byte) 12, this.routes.size()));
            for (Map.Entry<String, Route> entry : this.routes.entrySet()) {
                tProtocol.writeString(entry.getKey());
                entry.getValue().write(tProtocol);
            }
            tProtocol.writeMapEnd();
            tProtocol.writeFieldEnd();
        }
        if (this.accountHint != null && this.accountHint != null) {
            tProtocol.writeFieldBegin(ACCOUNT_HINT_FIELD_DESC);
            tProtocol.writeString(this.accountHint);
            tProtocol.writeFieldEnd();
        }
        if (this.familyHint != null && this.familyHint != null) {
            tProtocol.writeFieldBegin(FAMILY_HINT_FIELD_DESC);
            tProtocol.writeString(this.familyHint);
            tProtocol.writeFieldEnd();
        }
        if (this.cdsId != null && this.cdsId != null) {
            tProtocol.writeFieldBegin(CDS_ID_FIELD_DESC);
            tProtocol.writeString(this.cdsId);
            tProtocol.writeFieldEnd();
        }
        if (this.__isset_vector[1]) {
            tProtocol.writeFieldBegin(EXT_PROTOCOL_VERSION_FIELD_DESC);
            tProtocol.writeI32(this.extProtocolVersion);
            tProtocol.writeFieldEnd();
        }
        // The stop marker ends the struct; read's type 0 check depends on it to know where the
        // fields end.
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }
}
