/*
 * Carries the two arguments of the search call, a ServiceDescription and a list of explorer id
 * strings, and converts them to and from the search_args struct as field ids 1 and 2. Both fields
 * are optional on the wire: write omits null fields, and read leaves a field unchanged when it is
 * absent.
 */
package app.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of the search call.
 */
public final class SearchArgs implements Serializable {

	private static final TStruct STRUCT_DESC = new TStruct("search_args");
	private static final TField SD_FIELD_DESC = new TField("sd", TType.STRUCT, (short) 1);
	private static final TField EXPLORER_IDS_FIELD_DESC = new TField("explorerIds", TType.LIST, (short) 2);

	public ServiceDescription sd;
	public List<String> explorerIds;

	public SearchArgs() {
	}

	public SearchArgs(ServiceDescription sd, List<String> explorerIds) {
		this();
		this.sd = sd;
		this.explorerIds = explorerIds;
	}

	public void read(TProtocol tProtocol) throws TException {
		tProtocol.readStructBegin();
		while (true) {
			TField readFieldBegin = tProtocol.readFieldBegin();
			if (readFieldBegin.type == 0) {
				tProtocol.readStructEnd();
				return;
			}
			// Field 1 must have type 12 (STRUCT) and field 2 type 15 (LIST); a known id with
			// another type, or an unknown id, is skipped.
			short s = readFieldBegin.id;
			if (s != 1) {
				if (s != 2) {
					TProtocolUtil.skip(tProtocol, readFieldBegin.type);
				} else if (readFieldBegin.type == 15) {
					TList readListBegin = tProtocol.readListBegin();
					// Presized to the count in the list header, and the loop reads exactly that
					// many strings; any earlier list is replaced, not appended to.
					this.explorerIds = new ArrayList(readListBegin.size);
					int i = 0;
					while (i < readListBegin.size) {
						this.explorerIds.add(tProtocol.readString());
						i++;
					}
					tProtocol.readListEnd();
				} else {
					TProtocolUtil.skip(tProtocol, readFieldBegin.type);
				}
			} else if (readFieldBegin.type == 12) {
				// A new ServiceDescription is created on each read, replacing any earlier value.
				this.sd = new ServiceDescription();
				this.sd.read(tProtocol);
			} else {
				TProtocolUtil.skip(tProtocol, readFieldBegin.type);
			}
			tProtocol.readFieldEnd();
		}
	}

	/**
	 * Fields go out in id order, sd then explorerIds, each only when non-null; sd serializes
	 * itself through its own write.
	 */
	public void write(TProtocol tProtocol) throws TException {
		tProtocol.writeStructBegin(STRUCT_DESC);
		if (this.sd != null) {
			tProtocol.writeFieldBegin(SD_FIELD_DESC);
			this.sd.write(tProtocol);
			tProtocol.writeFieldEnd();
		}
		if (this.explorerIds != null) {
			tProtocol.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
			// Header holds element type 11 (STRING) and the current size; a reader trusts that
			// count, so the list must not change while being written.
			tProtocol.writeListBegin(new TList((byte) 11, this.explorerIds.size()));
			for (String writeString : this.explorerIds) {
				tProtocol.writeString(writeString);
			}
			tProtocol.writeListEnd();
			tProtocol.writeFieldEnd();
		}
		tProtocol.writeFieldStop();
		tProtocol.writeStructEnd();
	}

}
