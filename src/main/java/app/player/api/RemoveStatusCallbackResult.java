/*
 * Empty reply of a removeStatusCallback call: read discards every field until the stop marker, and
 * write sends a struct with no fields, so its arrival is the only information it gives.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RemoveStatusCallbackResult implements Serializable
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
				// Fields the peer adds are consumed by wire type without error.
				TProtocolUtil.skip(iprot, field.type);
				break;
			}

			iprot.readFieldEnd();
		}
	}

	public void write(TProtocol oprot) throws TException
	{
		TStruct struct = new TStruct("removeStatusCallback_result");
		oprot.writeStructBegin(struct);
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
}
