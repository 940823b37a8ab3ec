/*
 * Holds the reply body of a sendCommand call: either empty, meaning success, or a
 * SimplePlayerException under field id 1.
 */
package app.player.api;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class SendCommandResult implements Serializable {
	/**
	 * Null after read means the server reported no error; PlayerServiceClient throws it when it is
	 * set.
	 */
	public SimplePlayerException ue;

	private static final TStruct STRUCT_DESC = new TStruct("sendCommand_result");

	private static final TField EXCEPTION_FIELD_DESC = new TField("ue", TType.STRUCT, (short) 1);

	public void read(TProtocol iprot) throws TException {
		TField field;
		iprot.readStructBegin();

		while (true) {
			field = iprot.readFieldBegin();
			// Loops until the STOP field; unknown ids and wrong types are skipped so the stream
			// stays aligned.
			if (field.type == TType.STOP != true) {
				switch (field.id) {
				case 1: // ue (SimplePlayerException)
					if (field.type == TType.STRUCT) {
						// A fresh exception object is built and filled from the nested struct.
						ue = new SimplePlayerException();
						ue.read(iprot);
					} else {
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

		// Omitting a null ue leaves the struct empty, which the reader treats as success.
		if (this.ue != null) {
			oprot.writeFieldBegin(EXCEPTION_FIELD_DESC);
			ue.write(oprot);
			oprot.writeFieldEnd();
		}

		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
}
