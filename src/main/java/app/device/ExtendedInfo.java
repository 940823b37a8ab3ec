/*
 * Holds descriptive device details: six optional strings and an optional nested capabilities
 * struct. It serializes to and from a Thrift protocol stream, in which each field has a numeric id
 * from 1 to 7. Throughout the class, null means a field is absent. read and write skip or omit
 * absent fields, and equality, hashing, ordering and toString all treat null as "not present"
 * rather than as a value. Field ids come in a fixed order, and hashCode, compareTo and write all
 * walk the fields in that same order.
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

public class ExtendedInfo implements TBase, Serializable {
    /**
     * Every public field may be null, and null is the class's only notion of "unset"; assigning
     * directly bypasses the setters with the same effect.
     */
    public String deviceClassMajor;
    public String deviceClassMinor;
    public String manufacturer;
    public String model;
    public String OSMajor;
    public String OSMinor;
    /**
     * Nested struct sent as field 7. It is the only field the six-argument constructor leaves
     * untouched.
     */
    public DeviceCapabilities capabilities;
    /**
     * Each descriptor holds the wire name, the Thrift type code (11 is STRING) and the field id.
     * write emits these, while read matches on the raw id and type numbers instead of these
     * constants.
     */
    private static final TField DEVICE_CLASS_MAJOR_FIELD_DESC = new TField("deviceClassMajor", (byte)11, (short)1);
    private static final TField DEVICE_CLASS_MINOR_FIELD_DESC = new TField("deviceClassMinor", (byte)11, (short)2);
    private static final TField MANUFACTURER_FIELD_DESC = new TField("manufacturer", (byte)11, (short)3);
    private static final TField MODEL_FIELD_DESC = new TField("model", (byte)11, (short)4);
    private static final TField OSMAJOR_FIELD_DESC = new TField("OSMajor", (byte)11, (short)5);
    private static final TField OSMINOR_FIELD_DESC = new TField("OSMinor", (byte)11, (short)6);
    /**
     * Type code 12 is STRUCT, so this field is written as a nested struct rather than a string.
     */
    private static final TField CAPABILITIES_FIELD_DESC = new TField("capabilities", (byte)12, (short)7);

    /**
     * Leaves every field null. Writing such an instance emits only the struct header and the field
     * stop.
     */
    public ExtendedInfo() {
    }

    /**
     * capabilities stays null here and must be set separately if needed.
     */
    public ExtendedInfo(String deviceClassMajor, String deviceClassMinor, String manufacturer, String model, String OSMajor, String OSMinor) {
        this();
        this.deviceClassMajor = deviceClassMajor;
        this.deviceClassMinor = deviceClassMinor;
        this.manufacturer = manufacturer;
        this.model = model;
        this.OSMajor = OSMajor;
        this.OSMinor = OSMinor;
    }

    /**
     * other must be non-null because its fields are dereferenced directly. Strings are shared,
     * being immutable, but capabilities gets a new DeviceCapabilities built from the other's, so
     * the copy does not hold the same capabilities object. Null fields in other leave the matching
     * field here null.
     */
    public ExtendedInfo(ExtendedInfo other) {
        String __this__deviceClassMajor = null;
        if (other.deviceClassMajor != null) {
            __this__deviceClassMajor = other.deviceClassMajor;
            this.deviceClassMajor = __this__deviceClassMajor;
        }

        String __this__deviceClassMinor = null;
        if (other.deviceClassMinor != null) {
            __this__deviceClassMinor = other.deviceClassMinor;
            this.deviceClassMinor = __this__deviceClassMinor;
        }

        String __this__manufacturer = null;
        if (other.manufacturer != null) {
            __this__manufacturer = other.manufacturer;
            this.manufacturer = __this__manufacturer;
        }

        String __this__model = null;
        if (other.model != null) {
            __this__model = other.model;
            this.model = __this__model;
        }

        String __this__OSMajor = null;
        if (other.OSMajor != null) {
            __this__OSMajor = other.OSMajor;
            this.OSMajor = __this__OSMajor;
        }

        String __this__OSMinor = null;
        if (other.OSMinor != null) {
            __this__OSMinor = other.OSMinor;
            this.OSMinor = __this__OSMinor;
        }

        DeviceCapabilities __this__capabilities = null;
        if (other.capabilities != null) {
            __this__capabilities = new DeviceCapabilities(other.capabilities);
            this.capabilities = __this__capabilities;
        }

    }

    public String getDeviceClassMajor() {
        return this.deviceClassMajor;
    }

    public void setDeviceClassMajor(String deviceClassMajor) {
        this.deviceClassMajor = deviceClassMajor;
    }

    public String getDeviceClassMinor() {
        return this.deviceClassMinor;
    }

    public void setDeviceClassMinor(String deviceClassMinor) {
        this.deviceClassMinor = deviceClassMinor;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Passing false clears manufacturer to null. Passing true changes nothing, because presence is
     * defined purely by the field being non-null.
     */
    public void setManufacturerIsSet(boolean value) {
        if(!value) {
            this.manufacturer = null;
        }

    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Same rule as setManufacturerIsSet: false nulls the model, true is a no-op.
     */
    public void setModelIsSet(boolean value) {
        if(!value) {
            this.model = null;
        }

    }

    public String getOSMajor() {
        return this.OSMajor;
    }

    public void setOSMajor(String OSMajor) {
        this.OSMajor = OSMajor;
    }

    public String getOSMinor() {
        return this.OSMinor;
    }

    public void setOSMinor(String OSMinor) {
        this.OSMinor = OSMinor;
    }

    public DeviceCapabilities getCapabilities() {
        return this.capabilities;
    }

    public void setCapabilities(DeviceCapabilities capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * false drops the nested capabilities struct; true does not create one.
     */
    public void setCapabilitiesIsSet(boolean value) {
        if(!value) {
            this.capabilities = null;
        }

    }

    /**
     * Returns false for null or for any object that is not an ExtendedInfo (subclasses pass the
     * instanceof test); otherwise all comparison is done by isEqualTo.
     */
    public boolean equals(Object that) {
        return that == null?false:(that instanceof ExtendedInfo?this.isEqualTo((ExtendedInfo)that):false);
    }

    /**
     * Compares field by field. Both null counts as equal, exactly one null makes them unequal, and
     * otherwise strings use String.equals and capabilities uses its own isEqualTo. For example,
     * model null on both sides passes, but "X" against null returns false at once.
     */
    public boolean isEqualTo(ExtendedInfo that) {
        if(that == null) {
            return false;
        } else {
            boolean this_present_deviceClassMajor = this.deviceClassMajor != null;
            boolean that_present_deviceClassMajor = that.deviceClassMajor != null;
            if(this_present_deviceClassMajor || that_present_deviceClassMajor) {
                if(!this_present_deviceClassMajor || !that_present_deviceClassMajor) {
                    return false;
                }

                if(!this.deviceClassMajor.equals(that.deviceClassMajor)) {
                    return false;
                }
            }

            boolean this_present_deviceClassMinor = this.deviceClassMinor != null;
            boolean that_present_deviceClassMinor = that.deviceClassMinor != null;
            if(this_present_deviceClassMinor || that_present_deviceClassMinor) {
                if(!this_present_deviceClassMinor || !that_present_deviceClassMinor) {
                    return false;
                }

                if(!this.deviceClassMinor.equals(that.deviceClassMinor)) {
                    return false;
                }
            }

            boolean this_present_manufacturer = this.manufacturer != null;
            boolean that_present_manufacturer = that.manufacturer != null;
            if(this_present_manufacturer || that_present_manufacturer) {
                if(!this_present_manufacturer || !that_present_manufacturer) {
                    return false;
                }

                if(!this.manufacturer.equals(that.manufacturer)) {
                    return false;
                }
            }

            boolean this_present_model = this.model != null;
            boolean that_present_model = that.model != null;
            if(this_present_model || that_present_model) {
                if(!this_present_model || !that_present_model) {
                    return false;
                }

                if(!this.model.equals(that.model)) {
                    return false;
                }
            }

            boolean this_present_OSMajor = this.OSMajor != null;
            boolean that_present_OSMajor = that.OSMajor != null;
            if(this_present_OSMajor || that_present_OSMajor) {
                if(!this_present_OSMajor || !that_present_OSMajor) {
                    return false;
                }

                if(!this.OSMajor.equals(that.OSMajor)) {
                    return false;
                }
            }

            boolean this_present_OSMinor = this.OSMinor != null;
            boolean that_present_OSMinor = that.OSMinor != null;
            if(this_present_OSMinor || that_present_OSMinor) {
                if(!this_present_OSMinor || !that_present_OSMinor) {
                    return false;
                }

                if(!this.OSMinor.equals(that.OSMinor)) {
                    return false;
                }
            }

            boolean this_present_capabilities = this.capabilities != null;
            boolean that_present_capabilities = that.capabilities != null;
            if(this_present_capabilities || that_present_capabilities) {
                if(!this_present_capabilities || !that_present_capabilities) {
                    return false;
                }

                if(!this.capabilities.isEqualTo(that.capabilities)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Mirrors isEqualTo's presence rule: for each field in id order it appends a presence boolean,
     * then the value only when present. An absent field and a present one therefore feed different
     * inputs into the builder.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_deviceClassMajor = this.deviceClassMajor != null;
        builder.append(present_deviceClassMajor);
        if(present_deviceClassMajor) {
            builder.append(this.deviceClassMajor);
        }

        boolean present_deviceClassMinor = this.deviceClassMinor != null;
        builder.append(present_deviceClassMinor);
        if(present_deviceClassMinor) {
            builder.append(this.deviceClassMinor);
        }

        boolean present_manufacturer = this.manufacturer != null;
        builder.append(present_manufacturer);
        if(present_manufacturer) {
            builder.append(this.manufacturer);
        }

        boolean present_model = this.model != null;
        builder.append(present_model);
        if(present_model) {
            builder.append(this.model);
        }

        boolean present_OSMajor = this.OSMajor != null;
        builder.append(present_OSMajor);
        if(present_OSMajor) {
            builder.append(this.OSMajor);
        }

        boolean present_OSMinor = this.OSMinor != null;
        builder.append(present_OSMinor);
        if(present_OSMinor) {
            builder.append(this.OSMinor);
        }

        boolean present_capabilities = this.capabilities != null;
        builder.append(present_capabilities);
        if(present_capabilities) {
            builder.append(this.capabilities);
        }

        return builder.toHashCode();
    }

    /**
     * that_untyped must be non-null, because getClass is called on it. For an object of another
     * class, the result is the order of the two class names. Otherwise fields are compared in id
     * order, and the first nonzero comparison decides.
     */
    public int compareTo(Object that_untyped) {
        if(!ExtendedInfo.class.equals(that_untyped.getClass())) {
            return ExtendedInfo.class.getName().compareTo(that_untyped.getClass().getName());
        } else {
            ExtendedInfo typedThat = (ExtendedInfo)that_untyped;
            // Presence is compared before value. Through TBaseHelper's boolean comparison an
            // absent field (false) sorts before a present one (true). For example, a null
            // deviceClassMajor against "A" yields a negative result, and the strings are never
            // compared.
            int lastComparison = TBaseHelper.compareTo(this.deviceClassMajor != null, typedThat.deviceClassMajor != null);
            if(lastComparison != 0) {
                return lastComparison;
            } else {
                if(this.deviceClassMajor != null) {
                    // Reached only when both sides are present, since the presence comparison
                    // above returned 0 and this side is non-null.
                    lastComparison = TBaseHelper.compareTo(this.deviceClassMajor, typedThat.deviceClassMajor);
                    if(lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = TBaseHelper.compareTo(this.deviceClassMinor != null, typedThat.deviceClassMinor != null);
                if(lastComparison != 0) {
                    return lastComparison;
                } else {
                    if(this.deviceClassMinor != null) {
                        lastComparison = TBaseHelper.compareTo(this.deviceClassMinor, typedThat.deviceClassMinor);
                        if(lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    lastComparison = TBaseHelper.compareTo(this.manufacturer != null, typedThat.manufacturer != null);
                    if(lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if(this.manufacturer != null) {
                            lastComparison = TBaseHelper.compareTo(this.manufacturer, typedThat.manufacturer);
                            if(lastComparison != 0) {
                                return lastComparison;
                            }
                        }

                        lastComparison = TBaseHelper.compareTo(this.model != null, typedThat.model != null);
                        if(lastComparison != 0) {
                            return lastComparison;
                        } else {
                            if(this.model != null) {
                                lastComparison = TBaseHelper.compareTo(this.model, typedThat.model);
                                if(lastComparison != 0) {
                                    return lastComparison;
                                }
                            }

                            lastComparison = TBaseHelper.compareTo(this.OSMajor != null, typedThat.OSMajor != null);
                            if(lastComparison != 0) {
                                return lastComparison;
                            } else {
                                if(this.OSMajor != null) {
                                    lastComparison = TBaseHelper.compareTo(this.OSMajor, typedThat.OSMajor);
                                    if(lastComparison != 0) {
                                        return lastComparison;
                                    }
                                }

                                lastComparison = TBaseHelper.compareTo(this.OSMinor != null, typedThat.OSMinor != null);
                                if(lastComparison != 0) {
                                    return lastComparison;
                                } else {
                                    if(this.OSMinor != null) {
                                        lastComparison = TBaseHelper.compareTo(this.OSMinor, typedThat.OSMinor);
                                        if(lastComparison != 0) {
                                            return lastComparison;
                                        }
                                    }

                                    lastComparison = TBaseHelper.compareTo(this.capabilities != null, typedThat.capabilities != null);
                                    if(lastComparison != 0) {
                                        return lastComparison;
                                    } else {
                                        if(this.capabilities != null) {
                                            // Delegates to the nested struct's compareTo.
                                            // typedThat.capabilities is non-null here because the
                                            // presence check already matched.
                                            lastComparison = this.capabilities.compareTo(typedThat.capabilities);
                                            if(lastComparison != 0) {
                                                return lastComparison;
                                            }
                                        }

                                        // All seven fields matched in presence and value, so the
                                        // two instances order as equal.
                                        return 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads fields until the STOP marker, then calls validate. Fields that do not appear in the
     * stream keep whatever value this object held before the call, so reading into a reused
     * instance can combine old and new data.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField schemeField = iprot.readFieldBegin();
            // Type 0 marks the end of the struct. It is the only exit from the loop, so a stream
            // without a STOP marker keeps reading.
            if(schemeField.type == 0) {
                iprot.readStructEnd();
                this.validate();
                return;
            }

            // Dispatches on field id. A known id arriving with an unexpected type is skipped and
            // leaves the field unchanged, and unknown ids are consumed and ignored, so the stream
            // stays aligned on the next field.
            switch(schemeField.id) {
            case 1:
                if(schemeField.type == 11) {
                    this.deviceClassMajor = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;
            case 2:
                if(schemeField.type == 11) {
                    this.deviceClassMinor = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;
            case 3:
                if(schemeField.type == 11) {
                    this.manufacturer = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;
            case 4:
                if(schemeField.type == 11) {
                    this.model = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;
            case 5:
                if(schemeField.type == 11) {
                    this.OSMajor = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;
            case 6:
                if(schemeField.type == 11) {
                    this.OSMinor = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;
            case 7:
                // A fresh DeviceCapabilities replaces any previous one before the nested struct is
                // read into it.
                if(schemeField.type == 12) {
                    this.capabilities = new DeviceCapabilities();
                    this.capabilities.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;
            default:
                TProtocolUtil.skip(iprot, schemeField.type);
            }

            // Called after every field, including skipped ones, to keep begin/end calls paired.
            iprot.readFieldEnd();
        }
    }

    /**
     * Calls validate before writing anything. Null fields are omitted entirely rather than written
     * as empty, so a reader sees them as absent. Fields go out in id order.
     */
    public void write(TProtocol oprot) throws TException {
        this.validate();
        oprot.writeStructBegin(new TStruct("ExtendedInfo"));
        if(this.deviceClassMajor != null) {
            oprot.writeFieldBegin(DEVICE_CLASS_MAJOR_FIELD_DESC);
            oprot.writeString(this.deviceClassMajor);
            oprot.writeFieldEnd();
        }

        if(this.deviceClassMinor != null) {
            oprot.writeFieldBegin(DEVICE_CLASS_MINOR_FIELD_DESC);
            oprot.writeString(this.deviceClassMinor);
            oprot.writeFieldEnd();
        }

        if(this.manufacturer != null) {
            oprot.writeFieldBegin(MANUFACTURER_FIELD_DESC);
            oprot.writeString(this.manufacturer);
            oprot.writeFieldEnd();
        }

        if(this.model != null) {
            oprot.writeFieldBegin(MODEL_FIELD_DESC);
            oprot.writeString(this.model);
            oprot.writeFieldEnd();
        }

        if(this.OSMajor != null) {
            oprot.writeFieldBegin(OSMAJOR_FIELD_DESC);
            oprot.writeString(this.OSMajor);
            oprot.writeFieldEnd();
        }

        if(this.OSMinor != null) {
            oprot.writeFieldBegin(OSMINOR_FIELD_DESC);
            oprot.writeString(this.OSMinor);
            oprot.writeFieldEnd();
        }

        if(this.capabilities != null && this.capabilities != null) {
            oprot.writeFieldBegin(CAPABILITIES_FIELD_DESC);
            this.capabilities.write(oprot);
            oprot.writeFieldEnd();
        }

        // The STOP marker is what the reader's type-0 check waits for; without it the reader would
        // not know the struct had ended.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * String fields always appear, printed as "null" when absent, while capabilities appears only
     * when non-null. An empty instance prints as "ExtendedInfo(deviceClassMajor:null,
     * deviceClassMinor:null, manufacturer:null, model:null, OSMajor:null, OSMinor:null)".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("ExtendedInfo(");
        sb.append("deviceClassMajor:");
        if(this.deviceClassMajor == null) {
            sb.append("null");
        } else {
            sb.append(this.deviceClassMajor);
        }

        sb.append(", ");
        sb.append("deviceClassMinor:");
        if(this.deviceClassMinor == null) {
            sb.append("null");
        } else {
            sb.append(this.deviceClassMinor);
        }

        sb.append(", ");
        sb.append("manufacturer:");
        if(this.manufacturer == null) {
            sb.append("null");
        } else {
            sb.append(this.manufacturer);
        }

        sb.append(", ");
        sb.append("model:");
        if(this.model == null) {
            sb.append("null");
        } else {
            sb.append(this.model);
        }

        sb.append(", ");
        sb.append("OSMajor:");
        if(this.OSMajor == null) {
            sb.append("null");
        } else {
            sb.append(this.OSMajor);
        }

        sb.append(", ");
        sb.append("OSMinor:");
        if(this.OSMinor == null) {
            sb.append("null");
        } else {
            sb.append(this.OSMinor);
        }

        if(this.capabilities != null) {
            sb.append(", ");
            sb.append("capabilities:");
            if(this.capabilities == null) {
                sb.append("null");
            } else {
                sb.append(this.capabilities);
            }
        }

        sb.append(")");
        return sb.toString();
    }

    // No required fields to check.
    public void validate() throws TException {
    }
}
