/*
 * Holds a user identifier and two hint strings and gives them value semantics. Equality, hashing
 * and ordering all treat a null field as absent and look at the fields in the order userId,
 * accountHint, familyHint. read and write move the fields through a Thrift protocol under ids 1 to
 * 3 and leave out null ones. Both pass through validate, which checks nothing. toString renders
 * all three fields, nulls included.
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
 * The user signed in on a device, as the device manager reports it. The hints are the same
 * values a Device carries in accountHint and familyHint.
 */
public class UserInfo2 implements TBase, Serializable {
  /**
   * The serialized struct name is UserInfo, not the class name.
   */
  private static final TStruct STRUCT_DESC = new TStruct("UserInfo");
  private static final TField USER_ID_FIELD_DESC = new TField("userId", TType.STRING, (short)1);
  private static final TField ACCOUNT_HINT_FIELD_DESC = new TField("accountHint", TType.STRING, (short)2);
  private static final TField FAMILY_HINT_FIELD_DESC = new TField("familyHint", TType.STRING, (short)3);

  public String userId;
  public String accountHint;
  public String familyHint;

  public UserInfo2() {
  }

  @Override
  public boolean equals(Object that) {
    // Any other type gives false, and so does null, since instanceof is false for null.
    if (that instanceof UserInfo2) {
      return isEqualTo((UserInfo2) that);
    }
    return false;
  }

  /**
   * Null equals only null; otherwise the values must be equal.
   */
  public boolean isEqualTo(UserInfo2 that) {
    if (that == null) {
      return false;
    }
    boolean this_present_userId = this.userId != null;
    boolean that_present_userId = that.userId != null;
    // Example: userId null on both sides passes on to the next field; null on one side and "a" on
    // the other fails, as does "a" against "b".
    if (this_present_userId || that_present_userId) {
      if (!(this_present_userId && that_present_userId && this.userId.equals(that.userId))) {
        return false;
      }
    }
    boolean this_present_accountHint = this.accountHint != null;
    boolean that_present_accountHint = that.accountHint != null;
    if (this_present_accountHint || that_present_accountHint) {
      if (!(this_present_accountHint && that_present_accountHint && this.accountHint.equals(that.accountHint))) {
        return false;
      }
    }
    boolean this_present_familyHint = this.familyHint != null;
    boolean that_present_familyHint = that.familyHint != null;
    if (this_present_familyHint || that_present_familyHint) {
      if (!(this_present_familyHint && that_present_familyHint && this.familyHint.equals(that.familyHint))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each field adds its presence flag before its value, in line with isEqualTo.
    HashCodeBuilder builder = new HashCodeBuilder();
    // Folding in the presence flag keeps a null field distinct from a field set to a value, and
    // objects equal under isEqualTo always produce equal hashes.
    boolean present_userId = this.userId != null;
    builder.append(present_userId);
    if (present_userId) {
      builder.append(this.userId);
    }
    boolean present_accountHint = this.accountHint != null;
    builder.append(present_accountHint);
    if (present_accountHint) {
      builder.append(this.accountHint);
    }
    boolean present_familyHint = this.familyHint != null;
    builder.append(present_familyHint);
    if (present_familyHint) {
      builder.append(this.familyHint);
    }
    return builder.toHashCode();
  }

  @Override
  public int compareTo(Object other) {
    // Objects of different classes are ordered by class name.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }
    UserInfo2 that = (UserInfo2) other;
    int lastComparison;
    // Presence decides first: false sorts before true, so an object with userId null comes before
    // one with userId "a".
    lastComparison = TBaseHelper.compareTo(this.userId != null, that.userId != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Both values are non-null here, because the presence comparison returned 0. The first field
    // that differs decides the result, and later fields are not looked at.
    if (this.userId != null) {
      lastComparison = TBaseHelper.compareTo(this.userId, that.userId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.accountHint != null, that.accountHint != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.accountHint != null) {
      lastComparison = TBaseHelper.compareTo(this.accountHint, that.accountHint);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.familyHint != null, that.familyHint != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.familyHint != null) {
      lastComparison = TBaseHelper.compareTo(this.familyHint, that.familyHint);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // All three fields match in presence and value, which agrees with isEqualTo.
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
    // Fields absent from the input keep their previous values, since nothing is cleared before the
    // loop.
    iprot.readStructBegin();
    while (true)
    {
      __field = iprot.readFieldBegin();
      if (__field.type == TType.STOP) { 
        break;
      }
      switch (__field.id)
      {
        case 1: // USER_ID
          if (__field.type == TType.STRING) {
            this.userId = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2: // ACCOUNT_HINT
          if (__field.type == TType.STRING) {
            this.accountHint = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 3: // FAMILY_HINT
          if (__field.type == TType.STRING) {
            this.familyHint = iprot.readString();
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
    // Runs after the stop marker is consumed; with validate empty, any combination of fields is
    // accepted.
    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // Validation runs before anything is written, so a failing check would leave the protocol
    // untouched.
    validate();
    oprot.writeStructBegin(STRUCT_DESC);
    // Null fields are omitted, and read on the other side then sees them as absent.
    if (this.userId != null) {
      oprot.writeFieldBegin(USER_ID_FIELD_DESC);
      oprot.writeString(this.userId);
      oprot.writeFieldEnd();
    }
    if (this.accountHint != null) {
      oprot.writeFieldBegin(ACCOUNT_HINT_FIELD_DESC);
      oprot.writeString(this.accountHint);
      oprot.writeFieldEnd();
    }
    if (this.familyHint != null) {
      oprot.writeFieldBegin(FAMILY_HINT_FIELD_DESC);
      oprot.writeString(this.familyHint);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("UserInfo2(");
    sb.append("userId:");
    // StringBuilder appends a null field as the text null, so an absent field and the string
    // "null" print alike.
    sb.append(this.userId);
    sb.append(", ");
    sb.append("accountHint:");
    sb.append(this.accountHint);
    sb.append(", ");
    sb.append("familyHint:");
    sb.append(this.familyHint);
    sb.append(")");
    return sb.toString();
  }
}
