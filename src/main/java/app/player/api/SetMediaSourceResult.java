/*
 * Carries the reply to setMediaSource, whose only content is an optional SimplePlayerException in
 * field 1. read fills ue only when field 1 arrives as a struct and skips every other field until
 * the stop marker. write emits ue only when it is non-null, so a successful call is serialized as
 * an empty struct.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetMediaSourceResult implements Serializable {
    private static final TField USER_EXCEPTION_FIELD_DESC = new TField("ue", (byte)12, (short)1);
    public SimplePlayerException ue;

    public void read(TProtocol protocol)
      throws TException
    {
      protocol.readStructBegin();
      TField field;
      while (true)
      {
        field = protocol.readFieldBegin();
        if (field.type == 0) {
          protocol.readStructEnd();
          return;
        }
          if (field.id == 1 && field.type == 12)
          {
              // A new exception object is built for each occurrence, so if field 1 repeats, the
              // last one read is kept.
              this.ue = new SimplePlayerException();
              this.ue.read(protocol);
          }
        else
          TProtocolUtil.skip(protocol, field.type);

        protocol.readFieldEnd();
      }
    }

    public void write(TProtocol protocol)
      throws TException
    {
      TStruct struct = new TStruct("setMediaSource_result");
      protocol.writeStructBegin(struct);
      if (this.ue != null)
      {
        protocol.writeFieldBegin(USER_EXCEPTION_FIELD_DESC);
        this.ue.write(protocol);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
}
