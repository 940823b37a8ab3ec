/*
 * Serializes the argument struct of a play call, which has no fields: read discards every field it
 * meets until the stop marker, and write emits an empty struct named play_args.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class PlayArgs implements Serializable
{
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
				// Skipping by wire type consumes the whole value, so an extra field from the peer
				// leaves the stream aligned for the next header.
				TProtocolUtil.skip(iprot, field.type);
				break;
			}

			iprot.readFieldEnd();
		}
	}

	public void write(TProtocol oprot) throws TException
	{
		TStruct struct = new TStruct("play_args");
		oprot.writeStructBegin(struct);
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
}
