/*
 * Holds the string returned by getAppId and reads or writes it as the getAppId_result struct,
 * where the return value uses field id 0.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetAppIdResult implements Serializable {

	private static final TStruct STRUCT_DESC = new TStruct("getAppId_result");
	private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.STRING, (short) 0);

	public String success;

	public GetAppIdResult() {
	}

	/**
	 * Type 0 is STOP and ends the struct. Field 0 is kept only with type 11 (STRING); any other
	 * field is skipped, leaving success null when no usable field 0 arrives.
	 */
	public void read(TProtocol iprot) throws TException {
		iprot.readStructBegin();
		while (true) {
			TField readFieldBegin = iprot.readFieldBegin();
			if (readFieldBegin.type == 0) {
				iprot.readStructEnd();
				return;
			} else if (readFieldBegin.id != 0) {
				TProtocolUtil.skip(iprot, readFieldBegin.type);
			} else if (readFieldBegin.type == 11) {
				this.success = iprot.readString();
			} else {
				TProtocolUtil.skip(iprot, readFieldBegin.type);
			}
			iprot.readFieldEnd();
		}
	}

	/**
	 * success is written only when non-null, so an empty result is just the stop marker.
	 */
	public void write(TProtocol tProtocol) throws TException {
		tProtocol.writeStructBegin(STRUCT_DESC);
		if (this.success != null) {
			tProtocol.writeFieldBegin(SUCCESS_FIELD_DESC);
			tProtocol.writeString(this.success);
			tProtocol.writeFieldEnd();
		}
		tProtocol.writeFieldStop();
		tProtocol.writeStructEnd();
	}

}
