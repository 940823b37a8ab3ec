/*
 * Represents a whisperlinkConsumerInit result that carries no fields. Reading consumes and
 * discards whatever fields the stream holds, and writing emits an empty struct named
 * whisperlinkConsumerInit_result.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class WhisperlinkConsumerInitResult implements Serializable {
    public WhisperlinkConsumerInitResult() {
    }

    /**
     * Every incoming field is skipped regardless of id, so the stream is left positioned just past
     * this struct's STOP marker.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField schemeField = iprot.readFieldBegin();
            if(schemeField.type == 0) {
                iprot.readStructEnd();
                return;
            }

            short id = schemeField.id;
            TProtocolUtil.skip(iprot, schemeField.type);
            iprot.readFieldEnd();
        }
    }

    /**
     * Writes only the header and the stop marker, which the read loop above treats as an empty
     * struct.
     */
    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("whisperlinkConsumerInit_result"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
