/*
 * Carries the four arguments of registerCallback as Thrift fields 1 to 4: two strings, an i32
 * accessLevel and an i16 version. The strings use null for absent and are written only when set,
 * while the two primitives are always written and track presence in a two-slot boolean vector.
 * read assigns each field from the matching id and type, marks the isset slot for the primitives,
 * and skips anything else.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RegisterCallbackArgs
  implements Serializable
{

  /**
   * Indexes into __isset_vector: 0 tracks accessLevel and 1 tracks version.
   */
  private static final int __ACCESSLEVEL_ISSET_ID = 0;
  private static final int __VERSION_ISSET_ID = 1;
  private static final TField CB_ID_PREFIX_FIELD_DESC = new TField("cbIdPrefix", (byte)11, (short)1);
  private static final TField INTERNAL_TRANSPORT_FIELD_DESC = new TField("internalTransport", (byte)11, (short)2);
  /**
   * Types 8 and 6 are Thrift i32 and i16, matching readI32 and readI16 in read.
   */
  private static final TField ACCESS_LEVEL_FIELD_DESC = new TField("accessLevel", (byte)8, (short)3);
  private static final TField VERSION_FIELD_DESC = new TField("version", (byte)6, (short)4);
  /**
   * Primitives cannot be null, so this array records whether accessLevel and version were
   * assigned; the no-argument constructor leaves both false.
   */
  private boolean __isset_vector[];
  public String cbIdPrefix;
  public String internalTransport;
  public int accessLevel;
  public short version;

  public RegisterCallbackArgs()
  {
    __isset_vector = new boolean[2];
  }

  /**
   * Marks both primitive slots as set, since the caller supplied values for them.
   */
  public RegisterCallbackArgs(String cbIdPrefix, String internalTransport, int accessLevel, short version)
  {
    __isset_vector = new boolean[2];
    this.cbIdPrefix = cbIdPrefix;
    this.internalTransport = internalTransport;
    this.accessLevel = accessLevel;
    __isset_vector[0] = true;
    this.version = version;
    __isset_vector[1] = true;
  }

  public void read(TProtocol tprotocol)
    throws TException
  {
    tprotocol.readStructBegin();
    do
    {
      TField tfield = tprotocol.readFieldBegin();
      if(tfield.type == 0)
      {
        tprotocol.readStructEnd();
        return;
      }
      switch(tfield.id)
      {
      case 1: // '\001'
        if(tfield.type == 11)
          cbIdPrefix = tprotocol.readString();
        else
          TProtocolUtil.skip(tprotocol, tfield.type);
        break;

      case 2: // '\002'
        if(tfield.type == 11)
          internalTransport = tprotocol.readString();
        else
          TProtocolUtil.skip(tprotocol, tfield.type);
        break;

      // Only a type 8 field sets accessLevel and flips slot 0; a mismatched type is skipped and
      // the slot keeps its prior value.
      case 3: // '\003'
        if(tfield.type == 8)
        {
          accessLevel = tprotocol.readI32();
          __isset_vector[0] = true;
        } else
        {
          TProtocolUtil.skip(tprotocol, tfield.type);
        }
        break;

      case 4: // '\004'
        if(tfield.type == 6)
        {
          version = tprotocol.readI16();
          __isset_vector[1] = true;
        } else
        {
          TProtocolUtil.skip(tprotocol, tfield.type);
        }
        break;

      default:
        TProtocolUtil.skip(tprotocol, tfield.type);
        break;
      }
      tprotocol.readFieldEnd();
    } while(true);
  }

  public void write(TProtocol tprotocol)
    throws TException
  {
    TStruct tstruct = new TStruct("registerCallback_args");
    tprotocol.writeStructBegin(tstruct);
    if(cbIdPrefix != null)
    {
      tprotocol.writeFieldBegin(CB_ID_PREFIX_FIELD_DESC);
      tprotocol.writeString(cbIdPrefix);
      tprotocol.writeFieldEnd();
    }
    if(internalTransport != null)
    {
      tprotocol.writeFieldBegin(INTERNAL_TRANSPORT_FIELD_DESC);
      tprotocol.writeString(internalTransport);
      tprotocol.writeFieldEnd();
    }
    // Unlike the strings, accessLevel and version are written unconditionally, so a default 0 is
    // sent even when their isset slots are false.
    tprotocol.writeFieldBegin(ACCESS_LEVEL_FIELD_DESC);
    tprotocol.writeI32(accessLevel);
    tprotocol.writeFieldEnd();
    tprotocol.writeFieldBegin(VERSION_FIELD_DESC);
    tprotocol.writeI16(version);
    tprotocol.writeFieldEnd();
    tprotocol.writeFieldStop();
    tprotocol.writeStructEnd();
  }
}
