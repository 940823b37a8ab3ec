/*
 * Argument struct of onStatusChanged, holding a device id string (field 1, type 11), a nested
 * PlayerStatus (field 2, type 12) and a position (field 3, type 10). The client builds one and
 * calls write; the Processor builds an empty one, calls read and passes the three fields to the
 * listener. deviceUuid and status go out only when non-null, while position is always written.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class StatusChangedArgs implements Serializable
{
	public String deviceUuid;
	private static final TField DEVICE_UUID_FIELD_DESC = new TField(
			"deviceUuid", (byte) 11, (short) 1);
	public PlayerStatus status;
	private static final TField STATUS_FIELD_DESC = new TField("status",
			(byte) 12, (short) 2);
	public long position;
	private static final TField POSITION_FIELD_DESC = new TField("position",
			(byte) 10, (short) 3);
	private static final int POSITION_ISSET_ID = 0;
	/**
	 * Slot 0 marks the position as set; the constructor sets it even for 0, and write does not
	 * consult it.
	 */
	private boolean[] issetVector = new boolean[1];

	public StatusChangedArgs()
	{
	}

	public StatusChangedArgs(String deviceUuid, PlayerStatus status,
			long position)
	{
		this.deviceUuid = deviceUuid;
		this.status = status;
		this.position = position;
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
				if (field.type == 11)
				{
					this.deviceUuid = iprot.readString();
					break;
				}
				TProtocolUtil.skip(iprot, field.type);
				break;
			case 2:
				if (field.type == 12)
				{
					// The nested status is read in full, including its own stop marker, before the
					// outer loop reads the next field header.
					this.status = new PlayerStatus();
					this.status.read(iprot);
					break;
				}
				TProtocolUtil.skip(iprot, field.type);
				break;
			case 3:
				if (field.type == 10)
				{
					this.position = iprot.readI64();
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
		TStruct struct = new TStruct("onStatusChanged_args");
		oprot.writeStructBegin(struct);
		TField fieldDesc;
		if (this.deviceUuid != null)
		{
			fieldDesc = DEVICE_UUID_FIELD_DESC;
			oprot.writeFieldBegin(fieldDesc);
			oprot.writeString(this.deviceUuid);
			oprot.writeFieldEnd();
		}
		if (this.status != null)
		{
			fieldDesc = STATUS_FIELD_DESC;
			oprot.writeFieldBegin(fieldDesc);
			this.status.write(oprot);
			oprot.writeFieldEnd();
		}
		// Written with no presence test, so a default-built StatusChangedArgs sends position 0.
		fieldDesc = POSITION_FIELD_DESC;
		oprot.writeFieldBegin(fieldDesc);
		oprot.writeI64(this.position);
		oprot.writeFieldEnd();
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
}
