/*
 * An exception that can also travel over a Thrift protocol, carrying an optional error kind (field
 * id 1, sent as its int code) and an optional message (field id 2). read and write move only the
 * fields that are present, skip unknown field ids, and both call validate, which checks nothing
 * here. Equality, ordering and the string form all treat each field as present or absent first,
 * and compare values only when both sides have one.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class SimplePlayerException extends Exception implements TBase, Serializable {
  
  private static final TField ERROR_FIELD_DESC = new TField("error", TType.I32, (short)1);
  private static final TField MESSAGE_FIELD_DESC = new TField("message", TType.STRING, (short)2);
  
  /**
   * Stays null after read when field 1 was missing, or when its code was outside 0 to 2, because
   * findByValue returns null for unknown codes.
   */
  public PlayerErrorType error;
  public String message;
  
  public SimplePlayerException() {
  }
  
  public SimplePlayerException(
    PlayerErrorType error,
    String message)
  {
    this();
    this.error = error;
    this.message = message;
  }
  
  public PlayerErrorType getError() {
    return this.error;
  }

  public boolean deepEquals(SimplePlayerException other) {
    if (other == null) {
      return false;
    }
    
    // Two absent errors count as equal, and one present with one absent do not. The values are
    // compared only when both are present; PlayerErrorType does not override equals here, so that
    // comparison is by instance identity.
    int this_present_error = this.error != null ? 1 : 0;
    int other_present_error = other.error != null ? 1 : 0;
    if ((this_present_error != 0) || (other_present_error != 0)) {
      if (! ((this_present_error != 0) && (other_present_error != 0))) {
        return false;
      }
      if (!this.error.equals(other.error)) {
        return false;
      }
    }
    
    int this_present_message = this.message != null ? 1 : 0;
    int other_present_message = other.message != null ? 1 : 0;
    if ((this_present_message != 0) || (other_present_message != 0)) {
      if (! ((this_present_message != 0) && (other_present_message != 0))) {
        return false;
      }
      if (!this.message.equals(other.message)) {
        return false;
      }
    }
    
    return true;
  }

  public    void validate() throws TException {
  }

  /**
   * When otherObject is of another class, the two class names decide the order. Otherwise the
   * fields are compared in id order: an absent field sorts before a present one, since TBaseHelper
   * orders false before true, and the first field that differs decides the result.
   */
  public int compareTo(Object otherObject) {
    if (!SimplePlayerException.class.equals(otherObject.getClass())) {
      return SimplePlayerException.class.getName().compareTo(otherObject.getClass().getName());
    }

    SimplePlayerException other = (SimplePlayerException) otherObject;
    int lastComparison = 0;
    
    lastComparison = TBaseHelper.compareTo(this.error != null, other.error != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.error != null) {
      lastComparison = TBaseHelper.compareTo(this.error, other.error);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(this.message != null, other.message != null);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (this.message != null) {
      lastComparison = TBaseHelper.compareTo(this.message, other.message);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public    void read(TProtocol iprot) throws TException {
    TField fld;
    iprot.readStructBegin();
    while (true)
    {
      fld = iprot.readFieldBegin();
      if (fld.type == TType.STOP) { 
        break;
      }
      switch (fld.id)
      {
        case 1:
          if (fld.type == TType.I32) {
            error = PlayerErrorType.findByValue(iprot.readI32());
          } else { 
            TProtocolUtil.skip(iprot, fld.type);
          }
          break;
        case 2:
          if (fld.type == TType.STRING) {
            message = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, fld.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, fld.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    validate();
  }

  public    void write(TProtocol oprot) throws TException {
    validate();
    TStruct struct = new TStruct("SimplePlayerException");
    oprot.writeStructBegin(struct);
    
    if (this.error != null) {
      oprot.writeFieldBegin(ERROR_FIELD_DESC);
      oprot.writeI32(this.error.getValue());
      oprot.writeFieldEnd();
    }
    if (this.message != null) {
      oprot.writeFieldBegin(MESSAGE_FIELD_DESC);
      oprot.writeString(this.message);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Returns the field instead of Throwable's own message, so a message read from the wire shows up
   * in logs and stack traces. It is null when none was sent.
   */
  public String getMessage() {
    return this.message;
  }

  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof SimplePlayerException) {
      return this.deepEquals((SimplePlayerException)that);
    }
    return false;
  }

  /**
   * A constant keeps any two instances that equals accepts on the same hash value.
   */
  public int hashCode() {
    return 0;
  }

  /**
   * Absent fields print as the word null. For example, a null message ends the text with
   * "message:null)".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("SimplePlayerException(");
    sb.append("error:");
    if (this.error == null) {
      sb.append("null");
    } else {
      sb.append(this.error);
    }
    sb.append(", ");
    sb.append("message:");
    if (this.message == null) {
      sb.append("null");
    } else {
      sb.append(this.message);
    }
    sb.append(")");
    return sb.toString();
  }

}
