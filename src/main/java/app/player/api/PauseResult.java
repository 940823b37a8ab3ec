/*
 * Holds the reply of a pause call, which carries at most one value: a SimplePlayerException in
 * field 1. read walks the incoming fields until the stop marker and keeps field 1 only when its
 * wire type is struct (12). write emits field 1 only when ue is non-null, so an empty struct means
 * the call succeeded.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class PauseResult implements Serializable
{
	/**
	 * Null after a successful call; read replaces it only when a field 1 of struct type arrives.
	 */
	public SimplePlayerException ue;
	private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12,
			(short) 1);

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
			case 1:
				if (field.type == 12)
				{
					this.ue = new SimplePlayerException();
					this.ue.read(iprot);
					break;
				}
				// a field of the wrong type falls through and is skipped
			case 0:
			default:
				TProtocolUtil.skip(iprot, field.type);
				break;
			}
			iprot.readFieldEnd();
		}
	}

	public void write(TProtocol oprot) throws TException
	{
		TStruct struct = new TStruct("pause_result");
		oprot.writeStructBegin(struct);
		TField fieldDesc;
		if (this.ue != null)
		{
			fieldDesc = UE_FIELD_DESC;
			oprot.writeFieldBegin(fieldDesc);
			this.ue.write(oprot);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
}
