/*
 * Holds one service description as a Thrift struct and converts it to and from a Thrift protocol
 * stream. The three string fields count as present when non-null, while the five numeric fields
 * pair with the boolean array __isset_vector, whose flags are raised by the numeric setters, the
 * full constructor and read. equalsDescription, hashCode and write treat accessLevel, security,
 * flags and version as always present, whereas compareTo orders them by their flags first. read
 * calls validate after the stop marker and write calls it before any output. The static block
 * builds the field descriptors whose ids and type codes read expects and write emits.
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

public class ServiceDescription implements TBase, Serializable {
    /**
     * Slot indices into __isset_vector: accessLevel 0, security 1, flags 2, version 3,
     * minSupportedVersion 4; the methods below index the array with these same numbers written as
     * literals.
     */
    private static final int __ACCESSLEVEL_ISSET_ID = 0;
    private static final int __FLAGS_ISSET_ID = 2;
    private static final int __MINSUPPORTEDVERSION_ISSET_ID = 4;
    private static final int __SECURITY_ISSET_ID = 1;
    private static final int __VERSION_ISSET_ID = 3;
    private static final TField ACCESS_LEVEL_FIELD_DESC;
    private static final TField APP_DATA_FIELD_DESC;
    private static final TField FLAGS_FIELD_DESC;
    private static final TField FRIENDLY_NAME_FIELD_DESC;
    private static final TField MIN_SUPPORTED_VERSION_FIELD_DESC;
    private static final TField SECURITY_FIELD_DESC;
    private static final TField SID_FIELD_DESC;
    private static final TField VERSION_FIELD_DESC;
    public int accessLevel;
    public String appData;
    /**
     * Presence flags for the five primitive fields, which have no null to mark absence; its length
     * of 5 covers slots 0 to 4.
     */
    private boolean[] __isset_vector;
    public int flags;
    public String friendlyName;
    public short minSupportedVersion;
    public int security;
    public String sid;
    public short version;

    /**
     * Every presence flag starts false; minSupportedVersion is not assigned here and keeps Java's
     * default 0.
     */
    public ServiceDescription() {
        this.__isset_vector = new boolean[5];
        this.accessLevel = 0;
        this.security = 0;
        this.flags = 0;
        this.version = 0;
    }

    /**
     * Marks accessLevel, security, flags and version present but not minSupportedVersion, and
     * leaves appData null; for example new ServiceDescription("s", "n", 1, 0, 0, (short) 2) writes
     * neither field 8 nor field 9.
     */
    public ServiceDescription(String sid, String friendlyName, int accessLevel, int security, int flags, short version) {
        this();
        this.sid = sid;
        this.friendlyName = friendlyName;
        this.accessLevel = accessLevel;
        this.__isset_vector[0] = true;
        this.security = security;
        this.__isset_vector[1] = true;
        this.flags = flags;
        this.__isset_vector[2] = true;
        this.version = version;
        this.__isset_vector[3] = true;
    }

    /**
     * Copies the presence flags and every value; the strings are shared by reference, and since
     * Java strings are immutable a later setter on either copy only replaces that copy's
     * reference.
     */
    public ServiceDescription(ServiceDescription other) {
        this.__isset_vector = new boolean[5];
        System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
        if (other.sid != null) {
            this.sid = other.sid;
        }
        if (other.friendlyName != null) {
            this.friendlyName = other.friendlyName;
        }
        this.accessLevel = other.accessLevel;
        this.security = other.security;
        this.flags = other.flags;
        this.version = other.version;
        this.minSupportedVersion = other.minSupportedVersion;
        if (other.appData != null) {
            this.appData = other.appData;
        }
    }

    /**
     * Delegates to the copy constructor, so flags and values match the source.
     */
    public ServiceDescription deepCopy() {
        return new ServiceDescription(this);
    }

    public String getSid() {
        return this.sid;
    }

    /**
     * The string setters raise no flag because a null value itself marks the field as absent.
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public int getAccessLevel() {
        return this.accessLevel;
    }

    /**
     * The numeric setters also raise the field's presence flag, which compareTo reads for all five
     * and equalsDescription, hashCode, write and toString read for minSupportedVersion.
     */
    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
        this.__isset_vector[0] = true;
    }

    public int getSecurity() {
        return this.security;
    }

    public void setSecurity(int security) {
        this.security = security;
        this.__isset_vector[1] = true;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
        this.__isset_vector[2] = true;
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short version) {
        this.version = version;
        this.__isset_vector[3] = true;
    }

    public short getMinSupportedVersion() {
        return this.minSupportedVersion;
    }

    /**
     * Setting this even to 0 makes write emit field 8 and makes equalsDescription tell this
     * instance apart from one where it was never set.
     */
    public void setMinSupportedVersion(short minSupportedVersion) {
        this.minSupportedVersion = minSupportedVersion;
        this.__isset_vector[4] = true;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    @Override
    public boolean equals(Object that) {
        if (that != null) {
            return that instanceof ServiceDescription ? equalsDescription((ServiceDescription) that) : false;
        } else {
            return false;
        }
    }

    /**
     * Returns false at the first difference; each string must be null on both sides or non-null
     * and equal on both.
     */
    public boolean equalsDescription(ServiceDescription that) {
        if (that == null) {
            return false;
        }
        boolean this_present_sid = this.sid != null;
        boolean that_present_sid = that.sid != null;
        if ((this_present_sid || that_present_sid) && !(this_present_sid && that_present_sid && this.sid.equals(that.sid))) {
            return false;
        }
        boolean this_present_friendlyName = this.friendlyName != null;
        boolean that_present_friendlyName = that.friendlyName != null;
        if ((this_present_friendlyName || that_present_friendlyName) && !(this_present_friendlyName && that_present_friendlyName && this.friendlyName.equals(that.friendlyName))) {
            return false;
        }
        // These four ints are compared by value alone, ignoring their flags, so a fresh instance
        // and one given setAccessLevel(0) match here.
        if (this.accessLevel != that.accessLevel) {
            return false;
        }
        if (this.security != that.security) {
            return false;
        }
        if (this.flags != that.flags) {
            return false;
        }
        if (this.version != that.version) {
            return false;
        }
        // minSupportedVersion counts only when flagged: unset on both sides matches whatever
        // values are stored, while set on one side only never matches, even if both hold 0.
        boolean this_present_minSupportedVersion = this.__isset_vector[4];
        boolean that_present_minSupportedVersion = that.__isset_vector[4];
        if ((this_present_minSupportedVersion || that_present_minSupportedVersion) && !(this_present_minSupportedVersion && that_present_minSupportedVersion && this.minSupportedVersion == that.minSupportedVersion)) {
            return false;
        }
        // appData is checked last, so its outcome decides the result once every earlier field has
        // matched.
        boolean this_present_appData = this.appData != null;
        boolean that_present_appData = that.appData != null;
        if (this_present_appData || that_present_appData) {
            return this_present_appData && that_present_appData && this.appData.equals(that.appData);
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // A presence boolean precedes each value so that instances equalsDescription calls equal
        // feed identical sequences to the builder.
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_sid = this.sid != null;
        builder.append(present_sid);
        if (present_sid) {
            builder.append(this.sid);
        }
        boolean present_friendlyName = this.friendlyName != null;
        builder.append(present_friendlyName);
        if (present_friendlyName) {
            builder.append(this.friendlyName);
        }
        // The constant true stands in for the four ints' presence, in line with equalsDescription
        // ignoring their flags, and their values are always appended.
        builder.append(true);
        builder.append(this.accessLevel);
        builder.append(true);
        builder.append(this.security);
        builder.append(true);
        builder.append(this.flags);
        builder.append(true);
        builder.append(this.version);
        // An unset minSupportedVersion contributes only false, so its stored value cannot split
        // the hashes of instances equalsDescription treats as equal.
        boolean present_minSupportedVersion = this.__isset_vector[4];
        builder.append(present_minSupportedVersion);
        if (present_minSupportedVersion) {
            builder.append(this.minSupportedVersion);
        }
        boolean present_appData = this.appData != null;
        builder.append(present_appData);
        if (present_appData) {
            builder.append(this.appData);
        }
        return builder.toHashCode();
    }

    @Override
    public int compareTo(Object other) {
        if (!ServiceDescription.class.equals(other.getClass())) {
            return ServiceDescription.class.getName().compareTo(other.getClass().getName());
        }
        int lastComparison;
        ServiceDescription typedOther = (ServiceDescription) other;
        lastComparison = TBaseHelper.compareTo(this.sid != null, typedOther.sid != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.sid != null) {
            lastComparison = TBaseHelper.compareTo(this.sid, typedOther.sid);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.friendlyName != null, typedOther.friendlyName != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.friendlyName != null) {
            lastComparison = TBaseHelper.compareTo(this.friendlyName, typedOther.friendlyName);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Presence here comes from the flags, so a fresh instance sorts before one given
        // setAccessLevel(0), although equals returns true for the pair.
        lastComparison = TBaseHelper.compareTo(this.__isset_vector[0], typedOther.__isset_vector[0]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.__isset_vector[0]) {
            lastComparison = TBaseHelper.compareTo(this.accessLevel, typedOther.accessLevel);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.__isset_vector[1], typedOther.__isset_vector[1]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.__isset_vector[1]) {
            lastComparison = TBaseHelper.compareTo(this.security, typedOther.security);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.__isset_vector[2], typedOther.__isset_vector[2]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.__isset_vector[2]) {
            lastComparison = TBaseHelper.compareTo(this.flags, typedOther.flags);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.__isset_vector[3], typedOther.__isset_vector[3]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.__isset_vector[3]) {
            lastComparison = TBaseHelper.compareTo(this.version, typedOther.version);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.__isset_vector[4], typedOther.__isset_vector[4]);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.__isset_vector[4]) {
            lastComparison = TBaseHelper.compareTo(this.minSupportedVersion, typedOther.minSupportedVersion);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = TBaseHelper.compareTo(this.appData != null, typedOther.appData != null);
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.appData != null) {
            lastComparison = TBaseHelper.compareTo(this.appData, typedOther.appData);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type != (byte) 0) {
                switch (field.id) {
                    case 1:
                        if (field.type != (byte) 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.sid = iprot.readString();
                            break;
                        }
                    case 2:
                        if (field.type != (byte) 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.friendlyName = iprot.readString();
                            break;
                        }
                    case 3:
                        if (field.type != (byte) 8) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.accessLevel = iprot.readI32();
                            this.__isset_vector[0] = true;
                            break;
                        }
                    case 4:
                        if (field.type != (byte) 6) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.version = iprot.readI16();
                            this.__isset_vector[3] = true;
                            break;
                        }
                    case 6:
                        if (field.type != (byte) 8) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.security = iprot.readI32();
                            this.__isset_vector[1] = true;
                            break;
                        }
                    case 7:
                        if (field.type != (byte) 8) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.flags = iprot.readI32();
                            this.__isset_vector[2] = true;
                            break;
                        }
                    case 8:
                        if (field.type != (byte) 6) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.minSupportedVersion = iprot.readI16();
                            this.__isset_vector[4] = true;
                            break;
                        }
                    case 9:
                        if (field.type != (byte) 11) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            this.appData = iprot.readString();
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                // Each field is closed before the next header is read, whether its value was read
                // or skipped.
                iprot.readFieldEnd();
            } else {
                iprot.readStructEnd();
                // validate runs only once the whole struct, including the stop marker, has been
                // consumed.
                validate();
                return;
            }
        }
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Validation comes first so a failing check would throw before any bytes are written;
        // fields are then emitted in ascending id order 1, 2, 3, 4, 6, 7, 8, 9.
        validate();
        oprot.writeStructBegin(new TStruct("Description"));
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        if (this.friendlyName != null) {
            oprot.writeFieldBegin(FRIENDLY_NAME_FIELD_DESC);
            oprot.writeString(this.friendlyName);
            oprot.writeFieldEnd();
        }
        // The four ints are written whatever their flags, so a default instance still emits
        // accessLevel, version, security and flags as 0.
        oprot.writeFieldBegin(ACCESS_LEVEL_FIELD_DESC);
        oprot.writeI32(this.accessLevel);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(VERSION_FIELD_DESC);
        oprot.writeI16(this.version);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SECURITY_FIELD_DESC);
        oprot.writeI32(this.security);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(FLAGS_FIELD_DESC);
        oprot.writeI32(this.flags);
        oprot.writeFieldEnd();
        // minSupportedVersion is written only when flagged, and appData below only when non-null.
        if (this.__isset_vector[4]) {
            oprot.writeFieldBegin(MIN_SUPPORTED_VERSION_FIELD_DESC);
            oprot.writeI16(this.minSupportedVersion);
            oprot.writeFieldEnd();
        }
        if (!(this.appData == null || this.appData == null)) {
            oprot.writeFieldBegin(APP_DATA_FIELD_DESC);
            oprot.writeString(this.appData);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * sid through version always appear, with null printed for absent strings, while
     * minSupportedVersion and appData appear only when present; a default instance gives
     * Description(sid:null, friendlyName:null, accessLevel:0, security:0, flags:0, version:0).
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("Description(");
        sb.append("sid:");
        if (this.sid == null) {
            sb.append("null");
        } else {
            sb.append(this.sid);
        }
        sb.append(", ");
        sb.append("friendlyName:");
        if (this.friendlyName == null) {
            sb.append("null");
        } else {
            sb.append(this.friendlyName);
        }
        sb.append(", ");
        sb.append("accessLevel:");
        sb.append(this.accessLevel);
        sb.append(", ");
        sb.append("security:");
        sb.append(this.security);
        sb.append(", ");
        sb.append("flags:");
        sb.append(this.flags);
        sb.append(", ");
        sb.append("version:");
        sb.append(this.version);
        if (this.__isset_vector[4]) {
            sb.append(", ");
            sb.append("minSupportedVersion:");
            sb.append(this.minSupportedVersion);
        }
        if (this.appData != null) {
            sb.append(", ");
            sb.append("appData:");
            if (this.appData == null) {
                sb.append("null");
            } else {
                sb.append(this.appData);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Called at the end of read and the start of write; its body is empty, so no combination of
     * fields is rejected.
     */
    public void validate() throws TException {
    }

    static {
        // Each descriptor pairs a name with a Thrift type code and field id; write emits these
        // pairs and read's switch expects the same ones, with id 5 not assigned to any field.
        SID_FIELD_DESC = new TField("sid", (byte) 11, (short) 1);
        FRIENDLY_NAME_FIELD_DESC = new TField("friendlyName", (byte) 11, (short) 2);
        ACCESS_LEVEL_FIELD_DESC = new TField("accessLevel", (byte) 8, (short) 3);
        SECURITY_FIELD_DESC = new TField("security", (byte) 8, (short) 6);
        FLAGS_FIELD_DESC = new TField("flags", (byte) 8, (short) 7);
        VERSION_FIELD_DESC = new TField("version", (byte) 6, (short) 4);
        MIN_SUPPORTED_VERSION_FIELD_DESC = new TField("minSupportedVersion", (byte) 6, (short) 8);
        APP_DATA_FIELD_DESC = new TField("appData", (byte) 11, (short) 9);
    }
}
