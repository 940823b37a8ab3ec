/*
 * Holds a 16-bit version and an optional string-to-string map, and turns them to and from the
 * Thrift struct named "Dictionary" through read and write. The version has a set flag in
 * __isset_vector, which setVersion and read raise; entries counts as present when it is non-null.
 * read fills fields by id and skips unknown or mistyped ones, and write always emits the version
 * but emits entries only when non-null. equals and hashCode look at the version value and at
 * entries, while compareTo also orders by the version's set flag.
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
import org.apache.thrift.protocol.TType;

/**
 * Thrift struct "Dictionary": a versioned map of string entries.
 */
public class DeviceCapabilities implements TBase, Serializable {
    /**
     * Field id 1 with wire type I16; write always emits it, set flag or not.
     */
    private static final TField VERSION_FIELD_DESC = new TField("version", TType.I16, (short) 1);
    private static final TField ENTRIES_FIELD_DESC = new TField("entries", TType.MAP, (short) 2);

    public short version;
    public Map<String, String> entries;

    // isset id assignments
    private static final int __VERSION_ISSET_ID = 0;
    /**
     * One flag per primitive field, because a short cannot be null to mark absence; index 0
     * (__VERSION_ISSET_ID) is the version flag used by setVersion, read and compareTo.
     */
    private boolean[] __isset_vector = new boolean[] { false };

    public DeviceCapabilities() {
    }

    /**
     * Copies the set flags and the version, and copies entries into a new HashMap, so later puts
     * or removes on either object leave the other alone; the String keys and values themselves are
     * shared. A null source map leaves this entries null.
     */
    public DeviceCapabilities(DeviceCapabilities deviceCapabilities) {
        System.arraycopy(deviceCapabilities.__isset_vector, 0, this.__isset_vector, 0, deviceCapabilities.__isset_vector.length);
        this.version = deviceCapabilities.version;
        if (deviceCapabilities.entries != null) {
            HashMap hashMap = new HashMap();
            for (Map.Entry<String, String> entry : deviceCapabilities.entries.entrySet()) {
                hashMap.put(entry.getKey(), entry.getValue());
            }
            this.entries = hashMap;
        }
    }

    /**
     * Returns the live map, not a copy, so changes made through it show in this object; it is null
     * until set, put or read.
     */
    public Map<String, String> getEntries() {
        return this.entries;
    }

    /**
     * Creates the map lazily, so the first put on a null entries yields a one-entry map; a key
     * already present has its value replaced.
     */
    public void putEntry(String key, String value) {
        if (this.entries == null) {
            this.entries = new HashMap();
        }
        this.entries.put(key, value);
    }

    public void setEntries(Map<String, String> map) {
        this.entries = map;
    }

    /**
     * Also raises the version set flag, which compareTo checks; assigning the public field
     * directly leaves the flag as it was.
     */
    public void setVersion(short newVersion) {
        this.version = newVersion;
        this.__isset_vector[0] = true;
    }

    /**
     * Only clears entries when isSet is false; passing true does nothing and cannot create a map.
     */
    public void resetEntriesIfUnset(boolean isSet) {
        if (!isSet) {
            this.entries = null;
        }
    }

    /**
     * A null argument or a different version gives false. Entries match when both are null, or
     * both are non-null and Map.equals holds; one null and one not gives false. The version's set
     * flag is not compared, so an unset version 0 equals a set version 0.
     */
    public boolean isEqualTo(DeviceCapabilities deviceCapabilities) {
        if (deviceCapabilities == null || this.version != deviceCapabilities.version) {
            return false;
        }
        boolean thisHasEntries = this.entries != null;
        boolean otherHasEntries = deviceCapabilities.entries != null;
        if (thisHasEntries || otherHasEntries) {
            if (!thisHasEntries || !otherHasEntries || !this.entries.equals(deviceCapabilities.entries)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DeviceCapabilities)) {
            return false;
        }
        return isEqualTo((DeviceCapabilities) obj);
    }

    /**
     * Hashes a constant true, the version, a presence flag for entries, and the map only when
     * present, so a null map and an empty map hash differently, matching how isEqualTo tells them
     * apart.
     */
    @Override // java.lang.Object
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        boolean hasEntries = true;
        hashCodeBuilder.append(true);
        hashCodeBuilder.append(this.version);
        if (this.entries == null) {
            hasEntries = false;
        }
        hashCodeBuilder.append(hasEntries);
        if (hasEntries) {
            hashCodeBuilder.append(this.entries);
        }
        return hashCodeBuilder.toHashCode();
    }

    /**
     * Loops over fields until one of type 0 (STOP) arrives, then calls validate. Field 1 is
     * accepted only as type 6 (I16) and field 2 only as type 13 (MAP); any other id or type is
     * skipped, and a field absent from the stream keeps its current value.
     */
    public void read(TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            TField field = tProtocol.readFieldBegin();
            int i = 0;
            if (field.type == 0) {
                tProtocol.readStructEnd();
                validate();
                return;
            }
            switch (field.id) {
                case 1:
                    if (field.type != 6) {
                        TProtocolUtil.skip(tProtocol, field.type);
                        break;
                    } else {
                        this.version = tProtocol.readI16();
                        this.__isset_vector[0] = true;
                        break;
                    }
                case 2:
                    if (field.type != 13) {
                        TProtocolUtil.skip(tProtocol, field.type);
                        break;
                    } else {
                        TMap mapHeader = tProtocol.readMapBegin();
                        // Requesting twice the count keeps the map under HashMap's default 0.75
                        // load factor while filling: 3 entries ask for capacity 6, rounded up to 8
                        // buckets with room for 6, so no resize happens. Each pair is read key
                        // first, then value; a repeated key keeps the later value, and any earlier
                        // map is replaced.
                        this.entries = new HashMap(mapHeader.size * 2);
                        while (i < mapHeader.size) {
                            this.entries.put(tProtocol.readString(), tProtocol.readString());
                            i++;
                        }
                        tProtocol.readMapEnd();
                        break;
                    }
                default:
                    TProtocolUtil.skip(tProtocol, field.type);
                    break;
            }
            tProtocol.readFieldEnd();
        }
    }

    public void write(TProtocol tProtocol) throws TException {
        validate();
        tProtocol.writeStructBegin(new TStruct("Dictionary"));
        tProtocol.writeFieldBegin(VERSION_FIELD_DESC);
        tProtocol.writeI16(this.version);
        tProtocol.writeFieldEnd();
        if (this.entries != null) {
            tProtocol.writeFieldBegin(ENTRIES_FIELD_DESC);
            // Header gives key type 11 (STRING), value type 11 and the pair count; a reader loops
            // exactly that many times, so the map must not change while being written.
            tProtocol.writeMapBegin(new TMap((byte) 11, (byte) 11, this.entries.size()));
            for (Map.Entry<String, String> entry : this.entries.entrySet()) {
                tProtocol.writeString(entry.getKey());
                tProtocol.writeString(entry.getValue());
            }
            tProtocol.writeMapEnd();
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("Dictionary(");
        stringBuffer.append("version:");
        stringBuffer.append(this.version);
        stringBuffer.append(", ");
        stringBuffer.append("entries:");
        if (this.entries == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.entries);
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    /**
     * Checks nothing, so the validate calls in read and write never fail.
     */
    public void validate() throws TException {
    }

    /**
     * Orders by class name when the classes differ, then unset version before set, then version
     * value, then null entries before non-null, then TBaseHelper's map comparison. obj must not be
     * null, since getClass is called on it.
     */
    public int compareTo(Object obj) {
        if (!DeviceCapabilities.class.equals(obj.getClass())) {
            return DeviceCapabilities.class.getName().compareTo(obj.getClass().getName());
        }
        DeviceCapabilities deviceCapabilities = (DeviceCapabilities) obj;
        int versionComparison = TBaseHelper.compareTo(this.__isset_vector[0], deviceCapabilities.__isset_vector[0]);
        if (versionComparison != 0) {
            return versionComparison;
        }
        // Version values are compared only when both flags are set; the flags were found equal
        // just above.
        if (this.__isset_vector[0] && (versionComparison = TBaseHelper.compareTo(this.version, deviceCapabilities.version)) != 0) {
            return versionComparison;
        }
        int entriesComparison = TBaseHelper.compareTo(this.entries != null, deviceCapabilities.entries != null);
        if (entriesComparison != 0) {
            return entriesComparison;
        }
        Map<String, String> map = this.entries;
        if (map == null || (entriesComparison = TBaseHelper.compareTo(map, deviceCapabilities.entries)) == 0) {
            return 0;
        }
        return entriesComparison;
    }
}
