/*
 * Wraps a single DeviceCallback as field 1 of the deregisterCallback arguments. read allocates a
 * new DeviceCallback and lets it parse its own nested struct. write delegates to the callback's
 * write between field markers and skips the field entirely when cb is null.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of the registrar call deregisterCallback.
 */
public final class DeregisterCallbackArgs implements Serializable {
  private static final TStruct STRUCT_DESC = new TStruct("deregisterCallback_args");
  private static final TField CB_FIELD_DESC = new TField("cb", TType.STRUCT, (short)1);

  public DeviceCallback cb;

  public DeregisterCallbackArgs() {
  }

  public DeregisterCallbackArgs(
      DeviceCallback cb)
  {
    this();
    this.cb = cb;
  }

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
        case 1: // CB
          if (__field.type == TType.STRUCT) {
            // A fresh object is created each time, so a repeated field 1 on the wire replaces the
            // earlier value rather than merging into it.
            this.cb = new DeviceCallback();
            this.cb.read(iprot);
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
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(STRUCT_DESC);
    // With cb null the struct holds only the stop marker, and a reader gets back null.
    if (this.cb != null) {
      oprot.writeFieldBegin(CB_FIELD_DESC);
      this.cb.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
