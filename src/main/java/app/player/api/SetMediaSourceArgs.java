/*
 * Carries the five arguments of a setMediaSource call and converts them to and from the Thrift
 * wire format. read loops over incoming fields until the stop marker. It stores a known field id
 * only when its wire type matches: strings (type 11) for ids 1, 2 and 5, and booleans (type 2) for
 * ids 3 and 4. Everything else is skipped. The two booleans also record their presence in a flag
 * array, because a primitive cannot be null. write always sends both booleans but leaves out null
 * strings.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetMediaSourceArgs implements Serializable {
    private static final TField AUTO_PLAY_FIELD_DESC = new TField("autoPlay", (byte)2, (short)3);
    private static final TField INFO_FIELD_DESC = new TField("info", (byte)11, (short)5);
    private static final TField METADATA_JSON_FIELD_DESC = new TField("metadataJson", (byte)11, (short)2);
    private static final TField PLAY_IN_BG_FIELD_DESC = new TField("playInBg", (byte)2, (short)4);
    private static final TField SOURCE_FIELD_DESC = new TField("source", (byte)11, (short)1);
    /**
     * Index constants for __isset_vector; the constructor and read use the matching literals 0 and
     * 1.
     */
    private static final int __AUTOPLAY_ISSET_ID = 0;
    private static final int __PLAYINBG_ISSET_ID = 1;
    public boolean autoPlay;
    public String info;
    public String metadataJson;
    public boolean playInBg;
    public String source;
    /**
     * One presence flag per boolean: index 0 is autoPlay and index 1 is playInBg. The strings need
     * none, because null marks them as absent.
     */
    private boolean[] __isset_vector = new boolean[2];

    public SetMediaSourceArgs() {
    }

    /**
     * Sets both presence flags, since this constructor is given every boolean explicitly.
     */
    public SetMediaSourceArgs(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info)
    {
        this.source = source;
        this.metadataJson = metadataJson;
        this.autoPlay = autoPlay;
        this.__isset_vector[0] = true;
        this.playInBg = playInBg;
        this.__isset_vector[1] = true;
        this.info = info;
    }

    public void read(TProtocol protocol)
      throws TException
    {
      protocol.readStructBegin();
      for(;;)
      {
        TField field = protocol.readFieldBegin();
        if (field.type == 0)
        {
          protocol.readStructEnd();
          return;
        }
        switch (field.id)
        {
        case 1:
          // A matching id with the wrong wire type is skipped rather than rejected, and the field
          // keeps its previous value.
          if (field.type == 11) {
            this.source = protocol.readString();
          } else {
            TProtocolUtil.skip(protocol, field.type);
          }
          break;
        case 2:
          if (field.type == 11) {
            this.metadataJson = protocol.readString();
          } else {
            TProtocolUtil.skip(protocol, field.type);
          }
          break;
        case 3:
          if (field.type == 2)
          {
            this.autoPlay = protocol.readBool();
            // The flag is set only when a boolean actually arrives, so a request without field 3
            // leaves autoPlay false and its flag unset.
            this.__isset_vector[0] = true;
          }
          else {
            TProtocolUtil.skip(protocol, field.type);
          }
          break;
        case 4:
          if (field.type == 2) {
            this.playInBg = protocol.readBool();
            this.__isset_vector[1] = true;
          } else {
            TProtocolUtil.skip(protocol, field.type);
          }
          break;
        case 5:
          if (field.type == 11)
            this.info = protocol.readString();
          else
            TProtocolUtil.skip(protocol, field.type);
          break;
        // Unknown ids, such as a field 6, are skipped so decoding can continue with the next
        // field.
        default:
          TProtocolUtil.skip(protocol, field.type);
        }
        protocol.readFieldEnd();
      }
    }

    public void write(TProtocol protocol)
      throws TException
    {
      TStruct struct = new TStruct("setMediaSource_args");
      protocol.writeStructBegin(struct);
      if (this.source != null)
      {
        protocol.writeFieldBegin(SOURCE_FIELD_DESC);
        protocol.writeString(this.source);
        protocol.writeFieldEnd();
      }

      if (this.metadataJson != null)
      {
        protocol.writeFieldBegin(METADATA_JSON_FIELD_DESC);
        protocol.writeString(this.metadataJson);
        protocol.writeFieldEnd();
      }

      // The booleans are written whatever the presence flags say, so a default-constructed
      // instance still sends autoPlay=false and playInBg=false.
      protocol.writeFieldBegin(AUTO_PLAY_FIELD_DESC);
      protocol.writeBool(this.autoPlay);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin(PLAY_IN_BG_FIELD_DESC);
      protocol.writeBool(this.playInBg);
      protocol.writeFieldEnd();

      if (this.info != null)
      {
          protocol.writeFieldBegin(INFO_FIELD_DESC);
          protocol.writeString(this.info);
          protocol.writeFieldEnd();
      }

      // The stop marker ends the struct; read on the other side relies on it (type 0) to leave its
      // loop.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
}
