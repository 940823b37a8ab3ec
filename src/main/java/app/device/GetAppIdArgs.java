/*
 * Carries the single string argument sid of the getAppId call and converts it to and from the
 * Thrift struct getAppId_args, where sid is field id 1.
 */
package app.device;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Arguments of the getAppId call.
 */
public final class GetAppIdArgs implements Serializable {

    private static final TStruct STRUCT_DESC = new TStruct("getAppId_args");
    private static final TField SID_FIELD_DESC = new TField("sid", TType.STRING, (short)1);

    public String sid;

    public GetAppIdArgs() {
    }

    public GetAppIdArgs(
            String sid) {
        this();
        this.sid = sid;
    }

    /**
     * Reads until a STOP field; sid is taken only when field 1 arrives as a string, every other id
     * or type is skipped, and sid keeps its prior value if no such field appears.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true)
        {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) { 
                break;
            }
            switch (field.id)
            {
                case 1: // SID
                    if (field.type == TType.STRING) {
                        this.sid = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type); 
                    }
                    break;
                default: 
                    TProtocolUtil.skip(iprot, field.type); 
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

    }

    /**
     * A null sid is left out of the stream entirely, so a reader sees only the stop marker and its
     * sid stays null.
     */
    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
