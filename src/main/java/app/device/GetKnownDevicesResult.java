/*
 * Result struct for getKnownDevices, holding the returned Device list in field 0, success. write
 * emits the list as a list of structs when it is non-null, and read rebuilds it one element at a
 * time. Both sides must therefore agree on field id 0 and list type 15.
 */
package app.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetKnownDevicesResult implements Serializable {
    /**
     * Id 0 is the slot Thrift result structs use for a method's return value.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 15, (short) 0);
    public List<Device> success;

    public GetKnownDevicesResult() {
    }

    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();

        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }

            readField:
            switch (field.id) {
                case 0:
                    // A field 0 of any other type falls through to default and is skipped, leaving
                    // success null.
                    if (field.type == 15) {
                        TList list = iprot.readListBegin();
                        // Capacity comes from the declared size; a list header of size 0 yields an
                        // empty but non-null list.
                        this.success = new ArrayList<>(list.size);

                        // Reads exactly list.size Device structs in stream order, and each one
                        // reads its own fields.
                        for (int i = 0; i < list.size; ++i) {
                            Device element = new Device();
                            element.read(iprot);
                            this.success.add(element);
                        }

                        iprot.readListEnd();
                        break readField;
                    }
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("getKnownDevices_result");
        oprot.writeStructBegin(struct);
        // A null list is not written, so the reader sees no field 0 and keeps success null. An
        // empty list is written with size 0 and reads back as empty.
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeListBegin(new TList((byte) 12, this.success.size()));
            Iterator<Device> iterator = this.success.iterator();

            while (iterator.hasNext()) {
                Device device = iterator.next();
                device.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
