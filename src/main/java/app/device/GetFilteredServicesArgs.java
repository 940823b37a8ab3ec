/*
 * Carries the single DescriptionFilter argument of a getFilteredServices call and moves it to and
 * from a Thrift protocol stream. read builds a new filter from nested struct field 1, and write
 * emits it under the struct name getFilteredServices_args.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetFilteredServicesArgs implements Serializable {
    public DescriptionFilter filter;
    private static final TField FILTER_FIELD_DESC = new TField("filter", (byte)12, (short)1);

    public GetFilteredServicesArgs() {
    }

    public GetFilteredServicesArgs(DescriptionFilter filter) {
        this();
        this.filter = filter;
    }

    /**
     * Reads until the STOP field. Field 1 must have type 12 (STRUCT) to be read into a new
     * DescriptionFilter, and every other field is skipped. If no valid field 1 arrives, filter
     * keeps its previous value.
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
                if(schemeField.type == 12) {
                    this.filter = new DescriptionFilter();
                    this.filter.read(iprot);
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
     * A null filter is left out, so only the struct header and the stop marker are written.
     */
    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("getFilteredServices_args"));
        if(this.filter != null) {
            oprot.writeFieldBegin(FILTER_FIELD_DESC);
            this.filter.write(oprot);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
