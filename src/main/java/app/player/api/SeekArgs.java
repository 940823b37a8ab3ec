/*
 * Argument struct of a seek call: a SeekMode in field 1 (i32) and a position in milliseconds in
 * field 2 (i64). seekMode is written only when non-null, but the position is always written, even
 * when its issetVector flag is false, so a default-built SeekArgs sends position 0 with no mode.
 * read fills each field only when its wire type matches.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SeekArgs implements Serializable
{
	public SeekMode seekMode;
	private static final TField SEEK_MODE_FIELD_DESC = new TField("seekMode",
			(byte) 8, (short) 1);
	public long positionMilliseconds;
	private static final TField POSITION_MILLISECONDS_FIELD_DESC = new TField(
			"positionMilliseconds", (byte) 10, (short) 2);
	private static final int POSITION_MILLISECONDS_ISSET_ID = 0;
	/**
	 * One slot, index 0, tracking whether the position came from the constructor or from read.
	 */
	private boolean[] issetVector = new boolean[1];

	public SeekArgs()
	{
	}

	public SeekArgs(SeekMode seekMode, long positionMilliseconds)
	{
		this.seekMode = seekMode;
		this.positionMilliseconds = positionMilliseconds;
		this.issetVector[0] = true;
	}

	public void read(TProtocol iprot) throws TException
	{
		TField field = null;
		iprot.readStructBegin();
		while (true)
		{
			field = iprot.readFieldBegin();
			if (field.type == 0)
			{
				iprot.readStructEnd();
				return;
			}
			switch (field.id)
			{
			case 0:
			default:
				TProtocolUtil.skip(iprot, field.type);
				break;
			case 1:
				if (field.type == 8)
				{
					// An unknown number such as 5 decodes to a null seekMode, which write then
					// leaves out.
					this.seekMode = SeekMode.findByValue(iprot.readI32());
					break;
				}
				TProtocolUtil.skip(iprot, field.type);
				break;
			case 2:
				if (field.type == 10)
				{
					this.positionMilliseconds = iprot.readI64();
					this.issetVector[0] = true;
					break;
				}
				TProtocolUtil.skip(iprot, field.type);
				break;
			}

			iprot.readFieldEnd();
		}
	}

	public void write(TProtocol oprot) throws TException
	{
		TStruct struct = new TStruct("seek_args");
		oprot.writeStructBegin(struct);
		TField fieldDesc;
		if (this.seekMode != null)
		{
			fieldDesc = SEEK_MODE_FIELD_DESC;
			oprot.writeFieldBegin(fieldDesc);
			oprot.writeI32(this.seekMode.getValue());
			oprot.writeFieldEnd();
		}
		fieldDesc = POSITION_MILLISECONDS_FIELD_DESC;
		oprot.writeFieldBegin(fieldDesc);
		oprot.writeI64(this.positionMilliseconds);
		oprot.writeFieldEnd();
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
}
