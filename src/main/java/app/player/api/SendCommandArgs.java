/*
 * Holds the single argument of a sendCommand call and converts it to and from Thrift's struct
 * encoding; PlayerServiceClient writes it as the request body.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class SendCommandArgs implements Serializable {
	/**
	 * May be null, in which case write omits the field.
	 */
	public String command;

	private static final TStruct STRUCT_DESC = new TStruct("sendCommand_args");

	/**
	 * read expects id 1 here, so both sides must agree on it.
	 */
	private static final TField COMMAND_FIELD_DESC = new TField("command", TType.STRING, (short) 1);

	public SendCommandArgs() {
	}

	public SendCommandArgs(String command) {
		this.command = command;
	}

	public void read(TProtocol iprot) throws TException {
		TField field;
		iprot.readStructBegin();

		while (true) {
			field = iprot.readFieldBegin();
			// Parses as (field.type == TType.STOP) != true, so the loop keeps reading until the
			// STOP marker that write emits.
			if (field.type == TType.STOP != true) {
				switch (field.id) {
				case 1: // command (String)
					if (field.type == TType.STRING) {
						command = iprot.readString();
					} else {
						// A field 1 of the wrong type is skipped, and command keeps its previous
						// value.
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
				}

				iprot.readFieldEnd();
			} else {
				break;
			}
		}
		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);

		if (command != null) {
			oprot.writeFieldBegin(COMMAND_FIELD_DESC);
			oprot.writeString(command);
			oprot.writeFieldEnd();
		}

		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
