/*
 * Carries the single string argument of a getDataExporterFor call and moves it to and from a
 * Thrift protocol stream. read fills dataProvider from field 1, and write emits it under the
 * struct name getDataExporterFor_args.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetDataExporterForArgs implements Serializable {
    public String dataProvider;
    private static final TField DATA_PROVIDER_FIELD_DESC = new TField("dataProvider", (byte)11, (short)1);

    public GetDataExporterForArgs() {
    }

    public GetDataExporterForArgs(String dataProvider) {
        this();
        this.dataProvider = dataProvider;
    }

    /**
     * Loops until the STOP field (type 0). Field 1 is accepted only as a STRING (type 11), and
     * anything else is skipped. dataProvider keeps its prior value if field 1 is absent or has the
     * wrong type.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField schemeField = iprot.readFieldBegin();
            if(schemeField.type == 0) {
                iprot.readStructEnd();
                return;
            }

            switch(schemeField.id) {
            case 1:
                if(schemeField.type == 11) {
                    this.dataProvider = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, schemeField.type);
                }
                break;
            default:
                TProtocolUtil.skip(iprot, schemeField.type);
            }

            iprot.readFieldEnd();
        }
    }

    /**
     * A null dataProvider is omitted, so the output is just the struct header and the stop marker,
     * and a reader then leaves its own field untouched.
     */
    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("getDataExporterFor_args"));
        if(this.dataProvider != null) {
            oprot.writeFieldBegin(DATA_PROVIDER_FIELD_DESC);
            oprot.writeString(this.dataProvider);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
