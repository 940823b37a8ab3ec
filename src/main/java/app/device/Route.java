/*
 * Holds one network route as four optional strings (hardware address, IPv4, IPv6, URI) and two
 * optional int ports, and encodes it as a Thrift struct. Strings count as present when non-null;
 * the ports, being primitives, rely on the __isset_vector flags, which the port setters and read
 * turn on. matches, equals, hashCode, compareTo, toString and write all use the same presence
 * test, so an unflagged port is ignored by them even if its public int holds a value. copy gives a
 * separate Route whose flags and fields equal this one's.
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

/**
 * Route - Represents a route to a device.
 */
public class Route implements TBase, Serializable {
    /**
     * Index into __isset_vector for the unsecurePort presence flag; index 1 below is for
     * securePort.
     */
    private static final int __UNSECUREPORT_ISSET_ID = 0;
    private static final int __SECUREPORT_ISSET_ID = 1;
    public String hardwareAddr;
    public String ipv4;
    public String ipv6;
    public String uri;
    public int unsecurePort;
    public int securePort;
    /**
     * Presence flags for the two ports, since an int of 0 cannot tell unset from set to 0; nothing
     * in this class sets a flag back to false.
     */
    private boolean[] __isset_vector = new boolean[2];
    /**
     * Wire descriptors giving each field's name, Thrift type (11 string, 8 i32) and id 1 to 6;
     * read and write must use the same ids.
     */
    private static final TField HARDWARE_ADDR_FIELD_DESC = new TField("hardwareAddr", (byte) 11, (short) 1);
    private static final TField IPV4_FIELD_DESC = new TField("ipv4", (byte) 11, (short) 2);
    private static final TField IPV6_FIELD_DESC = new TField("ipv6", (byte) 11, (short) 3);
    private static final TField URI_FIELD_DESC = new TField("uri", (byte) 11, (short) 4);
    private static final TField UNSECURE_PORT_FIELD_DESC = new TField("unsecurePort", (byte) 8, (short) 5);
    private static final TField SECURE_PORT_FIELD_DESC = new TField("securePort", (byte) 8, (short) 6);

    public Route() {
    }

    /**
     * Copies the flag array first, then each field; the strings are shared references, which is
     * enough because String is immutable, and copying into this object's own array keeps the two
     * Routes' flags separate. A null route throws NullPointerException at the arraycopy.
     */
    public Route(Route route) {
        System.arraycopy(route.__isset_vector, 0, this.__isset_vector, 0, route.__isset_vector.length);
        if (route.hardwareAddr != null) {
            this.hardwareAddr = route.hardwareAddr;
        }
        if (route.ipv4 != null) {
            this.ipv4 = route.ipv4;
        }
        if (route.ipv6 != null) {
            this.ipv6 = route.ipv6;
        }
        if (route.uri != null) {
            this.uri = route.uri;
        }
        this.unsecurePort = route.unsecurePort;
        this.securePort = route.securePort;
    }

    public Route copy() {
        return new Route(this);
    }

    /**
     * Setting the value also marks it present, so it will be written, compared and hashed; setting
     * 0 still counts as set.
     */
    public void setSecurePort(int value) {
        this.securePort = value;
        this.__isset_vector[1] = true;
    }

    /**
     * String setters keep no flag: passing null is how a string field becomes absent.
     */
    public void setHardwareAddr(String value) {
        this.hardwareAddr = value;
    }

    /**
     * Compares field by field in id order and returns false at the first difference; a field
     * differs if it is present on only one side or present on both with unequal values, while
     * absent on both counts as equal. Example: both Routes have unsecurePort 0, but only one had
     * setUnsecurePort(0) called, so the flags differ and the result is false.
     */
    public boolean matches(Route route) {
        if (route == null) {
            return false;
        }
        boolean this_present_hardwareAddr = this.hardwareAddr != null;
        boolean that_present_hardwareAddr = route.hardwareAddr != null;
        if (this_present_hardwareAddr || that_present_hardwareAddr) {
            if (!this_present_hardwareAddr || !that_present_hardwareAddr) {
                return false;
            }
            if (!this.hardwareAddr.equals(route.hardwareAddr)) {
                return false;
            }
        }
        boolean this_present_ipv4 = this.ipv4 != null;
        boolean that_present_ipv4 = route.ipv4 != null;
        if (this_present_ipv4 || that_present_ipv4) {
            if (!this_present_ipv4 || !that_present_ipv4) {
                return false;
            }
            if (!this.ipv4.equals(route.ipv4)) {
                return false;
            }
        }
        boolean this_present_ipv6 = this.ipv6 != null;
        boolean that_present_ipv6 = route.ipv6 != null;
        if (this_present_ipv6 || that_present_ipv6) {
            if (!this_present_ipv6 || !that_present_ipv6) {
                return false;
            }
            if (!this.ipv6.equals(route.ipv6)) {
                return false;
            }
        }
        boolean this_present_uri = this.uri != null;
        boolean that_present_uri = route.uri != null;
        if (this_present_uri || that_present_uri) {
            if (!this_present_uri || !that_present_uri) {
                return false;
            }
            if (!this.uri.equals(route.uri)) {
                return false;
            }
        }
        // Port presence comes from the flags, not the int values, because an unset port still
        // holds 0.
        boolean this_present_unsecurePort = this.__isset_vector[0];
        boolean that_present_unsecurePort = route.__isset_vector[0];
        if (this_present_unsecurePort || that_present_unsecurePort) {
            if (!this_present_unsecurePort || !that_present_unsecurePort) {
                return false;
            }
            if (this.unsecurePort != route.unsecurePort) {
                return false;
            }
        }
        boolean this_present_securePort = this.__isset_vector[1];
        boolean that_present_securePort = route.__isset_vector[1];
        if (this_present_securePort || that_present_securePort) {
            if (!this_present_securePort || !that_present_securePort) {
                return false;
            }
            if (this.securePort != route.securePort) {
                return false;
            }
        }
        return true;
    }

    public String getHardwareAddr() {
        return this.hardwareAddr;
    }

    public void setUnsecurePort(int value) {
        this.unsecurePort = value;
        this.__isset_vector[0] = true;
    }

    public void setIpv4(String value) {
        this.ipv4 = value;
    }

    public String getIpv4() {
        return this.ipv4;
    }

    public void setIpv6(String value) {
        this.ipv6 = value;
    }

    /**
     * Orders Routes by the same six fields in id order; for each, presence is compared first, then
     * the value only when present. TBaseHelper compares the booleans with Boolean ordering, so
     * absent sorts before present: once hardwareAddr ties, a Route with null ipv4 comes before one
     * with ipv4 set, whatever the later fields hold. A non-Route argument is ordered by class
     * name, and a null argument throws NullPointerException at getClass.
     */
    public int compareTo(Object obj) {
        if (!Route.class.equals(obj.getClass())) {
            return Route.class.getName().compareTo(obj.getClass().getName());
        }
        Route typedOther = (Route) obj;
        int hardwareAddrComparison = TBaseHelper.compareTo(this.hardwareAddr != null, typedOther.hardwareAddr != null);
        if (hardwareAddrComparison != 0) {
            return hardwareAddrComparison;
        }
        // Only the left side is checked for null because the presence comparison above already
        // returned unless both sides agree.
        if (this.hardwareAddr != null && (hardwareAddrComparison = TBaseHelper.compareTo(this.hardwareAddr, typedOther.hardwareAddr)) != 0) {
            return hardwareAddrComparison;
        }
        int ipv4Comparison = TBaseHelper.compareTo(this.ipv4 != null, typedOther.ipv4 != null);
        if (ipv4Comparison != 0) {
            return ipv4Comparison;
        }
        if (this.ipv4 != null && (ipv4Comparison = TBaseHelper.compareTo(this.ipv4, typedOther.ipv4)) != 0) {
            return ipv4Comparison;
        }
        int ipv6Comparison = TBaseHelper.compareTo(this.ipv6 != null, typedOther.ipv6 != null);
        if (ipv6Comparison != 0) {
            return ipv6Comparison;
        }
        if (this.ipv6 != null && (ipv6Comparison = TBaseHelper.compareTo(this.ipv6, typedOther.ipv6)) != 0) {
            return ipv6Comparison;
        }
        int uriComparison = TBaseHelper.compareTo(this.uri != null, typedOther.uri != null);
        if (uriComparison != 0) {
            return uriComparison;
        }
        if (this.uri != null && (uriComparison = TBaseHelper.compareTo(this.uri, typedOther.uri)) != 0) {
            return uriComparison;
        }
        int unsecurePortComparison = TBaseHelper.compareTo(this.__isset_vector[0], typedOther.__isset_vector[0]);
        if (unsecurePortComparison != 0) {
            return unsecurePortComparison;
        }
        if (this.__isset_vector[0] && (unsecurePortComparison = TBaseHelper.compareTo(this.unsecurePort, typedOther.unsecurePort)) != 0) {
            return unsecurePortComparison;
        }
        int securePortComparison = TBaseHelper.compareTo(this.__isset_vector[1], typedOther.__isset_vector[1]);
        if (securePortComparison != 0) {
            return securePortComparison;
        }
        if (this.__isset_vector[1] && (securePortComparison = TBaseHelper.compareTo(this.securePort, typedOther.securePort)) != 0) {
            return securePortComparison;
        }
        return 0;
    }

    /**
     * Returns 0 when the port was never set; use isSecurePortSet to tell that apart from a real 0.
     */
    public int getSecurePort() {
        return this.securePort;
    }

    public void setUri(String value) {
        this.uri = value;
    }

    /**
     * Like getSecurePort, an unset port reads as 0.
     */
    public int getUnsecurePort() {
        return this.unsecurePort;
    }

    /**
     * Any non-Route, including null, is unequal; otherwise the result is that of matches.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof Route) {
            return matches((Route) that);
        }
        return false;
    }

    public String getUri() {
        return this.uri;
    }

    /**
     * Presence of a string field is just a non-null check.
     */
    public boolean isIpv4Set() {
        return this.ipv4 != null;
    }

    public boolean isSecurePortSet() {
        return this.__isset_vector[1];
    }

    /**
     * Appends each field's presence flag and, only when present, its value, in the same order and
     * with the same presence rules as matches, so Routes that match give the same hash. Appending
     * the flag means an absent field and a present one feed different inputs to the builder.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_hardwareAddr = this.hardwareAddr != null;
        builder.append(present_hardwareAddr);
        if (present_hardwareAddr) {
            builder.append(this.hardwareAddr);
        }
        boolean present_ipv4 = this.ipv4 != null;
        builder.append(present_ipv4);
        if (present_ipv4) {
            builder.append(this.ipv4);
        }
        boolean present_ipv6 = this.ipv6 != null;
        builder.append(present_ipv6);
        if (present_ipv6) {
            builder.append(this.ipv6);
        }
        boolean present_uri = this.uri != null;
        builder.append(present_uri);
        if (present_uri) {
            builder.append(this.uri);
        }
        boolean present_unsecurePort = this.__isset_vector[0];
        builder.append(present_unsecurePort);
        if (present_unsecurePort) {
            builder.append(this.unsecurePort);
        }
        boolean present_securePort = this.__isset_vector[1];
        builder.append(present_securePort);
        if (present_securePort) {
            builder.append(this.securePort);
        }
        return builder.toHashCode();
    }

    public boolean isUnsecurePortSet() {
        return this.__isset_vector[0];
    }

    /**
     * Setting uri to null is all it takes to make it absent for write, matches and toString.
     */
    public void unsetUri() {
        this.uri = null;
    }

    /**
     * Performs no checks, so read and write accept a Route with any fields absent.
     */
    public void validate() throws TException {
    }

    /**
     * Decodes fields until the type-0 stop marker, then ends the struct and validates. Each id is
     * stored only when its wire type matches (11 for the strings, 8 for the ports) and is
     * otherwise skipped, as are unknown ids. Fields missing from the stream keep whatever this
     * object held before, so reading into a reused Route can mix old and new values.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type != 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.hardwareAddr = iprot.readString();
                        break;
                    }
                case 2:
                    if (field.type != 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.ipv4 = iprot.readString();
                        break;
                    }
                case 3:
                    if (field.type != 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.ipv6 = iprot.readString();
                        break;
                    }
                case 4:
                    if (field.type != 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.uri = iprot.readString();
                        break;
                    }
                case 5:
                    if (field.type != 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.unsecurePort = iprot.readI32();
                        // Reading a port marks it present, the same as setUnsecurePort does.
                        this.__isset_vector[0] = true;
                        break;
                    }
                case 6:
                    if (field.type != 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.securePort = iprot.readI32();
                        this.__isset_vector[1] = true;
                        break;
                    }
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        validate();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer("Route(");
        boolean first = true;
        if (this.hardwareAddr != null) {
            buf.append("hardwareAddr:");
            if (this.hardwareAddr == null) {
                buf.append("null");
            } else {
                buf.append(this.hardwareAddr);
            }
            first = false;
        }
        if (this.ipv4 != null) {
            if (!first) {
                buf.append(", ");
            }
            buf.append("ipv4:");
            if (this.ipv4 == null) {
                buf.append("null");
            } else {
                buf.append(this.ipv4);
            }
            first = false;
        }
        if (this.ipv6 != null) {
            if (!first) {
                buf.append(", ");
            }
            buf.append("ipv6:");
            if (this.ipv6 == null) {
                buf.append("null");
            } else {
                buf.append(this.ipv6);
            }
            first = false;
        }
        if (this.uri != null) {
            if (!first) {
                buf.append(", ");
            }
            buf.append("uri:");
            if (this.uri == null) {
                buf.append("null");
            } else {
                buf.append(this.uri);
            }
            first = false;
        }
        if (this.__isset_vector[0]) {
            if (!first) {
                buf.append(", ");
            }
            buf.append("unsecurePort:");
            buf.append(this.unsecurePort);
            first = false;
        }
        if (this.__isset_vector[1]) {
            if (!first) {
                buf.append(", ");
            }
            buf.append("securePort:");
            buf.append(this.securePort);
        }
        buf.append(")");
        return buf.toString();
    }

    /**
     * Validates, then writes present fields in id order followed by the stop marker; absent
     * strings and unset ports are left out entirely, so a reader sees them absent rather than as
     * null or 0.
     */
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("Route"));
        if (this.hardwareAddr != null && this.hardwareAddr != null) {
            oprot.writeFieldBegin(HARDWARE_ADDR_FIELD_DESC);
            oprot.writeString(this.hardwareAddr);
            oprot.writeFieldEnd();
        }
        if (this.ipv4 != null && this.ipv4 != null) {
            oprot.writeFieldBegin(IPV4_FIELD_DESC);
            oprot.writeString(this.ipv4);
            oprot.writeFieldEnd();
        }
        if (this.ipv6 != null && this.ipv6 != null) {
            oprot.writeFieldBegin(IPV6_FIELD_DESC);
            oprot.writeString(this.ipv6);
            oprot.writeFieldEnd();
        }
        if (this.uri != null && this.uri != null) {
            oprot.writeFieldBegin(URI_FIELD_DESC);
            oprot.writeString(this.uri);
            oprot.writeFieldEnd();
        }
        // Assigning the public port field directly leaves the flag false, so the value is not
        // written; setUnsecurePort sets both.
        if (this.__isset_vector[0]) {
            oprot.writeFieldBegin(UNSECURE_PORT_FIELD_DESC);
            oprot.writeI32(this.unsecurePort);
            oprot.writeFieldEnd();
        }
        if (this.__isset_vector[1]) {
            oprot.writeFieldBegin(SECURE_PORT_FIELD_DESC);
            oprot.writeI32(this.securePort);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
